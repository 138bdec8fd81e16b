package com.raltalor.maintenance.business.fragment;

import android.support.v4.app.FragmentManager;

/**
 * The app's loading dialog: the library's one dialog, shown with a message resource. Either
 * class's dismissDialog() closes it.
 */
public class CustomDialogFragment extends com.zongyou.library.app.CustomDialogFragment {

	public static void show(FragmentManager fm, int messageRes, String tag) {
		// The argument order is swapped here: the library takes the tag before the message
		// resource.
		showDialog(fm, tag, messageRes);
	}
}
