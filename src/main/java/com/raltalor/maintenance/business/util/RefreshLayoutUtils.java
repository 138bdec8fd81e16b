/*
 * Wires a pull-to-refresh layout in one call: the listener gets each pull, and enabled false turns
 * the pull gesture off.
 */
package com.raltalor.maintenance.business.util;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Common set-up of the pull-to-refresh containers.
 */
public class RefreshLayoutUtils {

	public static void initSwipeRefreshLayout(Context context, SwipeRefreshLayout layout,
			SwipeRefreshLayout.OnRefreshListener listener, boolean enabled) {
		layout.setOnRefreshListener(listener);
		layout.setEnabled(enabled);
	}
}
