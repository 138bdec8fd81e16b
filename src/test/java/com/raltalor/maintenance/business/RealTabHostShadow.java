package com.raltalor.maintenance.business;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's TabHost shadow, which keeps tabs to itself and never adds their indicators to the
 * TabWidget, so that the framework's own TabHost code runs as on a device (with its TabSpec shadow too).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/**
	 * With nothing shadowed, the framework's own TabSpec code runs.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
