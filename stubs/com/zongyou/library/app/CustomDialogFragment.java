// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * One loading dialog at a time. Subclasses show theirs through showDialog, so dismissDialog closes
 * whichever was shown last. Shown and removed with commitAllowingStateLoss (support r7 has no
 * dismissAllowingStateLoss; removing the fragment dismisses its dialog).
 */
public class CustomDialogFragment extends DialogFragment {
	private static CustomDialogFragment sInstance;

	public CustomDialogFragment() {
	}

	public static CustomDialogFragment getInstance(FragmentManager fm, String tag) {
		return showDialog(fm, tag, (CharSequence) null);
	}

	/** Shows the loading dialog with the given message (null: a default one), replacing any shown one. */
	protected static CustomDialogFragment showDialog(FragmentManager fm, String tag, CharSequence message) {
		Bundle args = new Bundle();
		args.putCharSequence("message", message);
		return showWith(fm, tag, args);
	}

	protected static CustomDialogFragment showDialog(FragmentManager fm, String tag, int messageRes) {
		Bundle args = new Bundle();
		args.putInt("messageRes", messageRes);
		return showWith(fm, tag, args);
	}

	private static CustomDialogFragment showWith(FragmentManager fm, String tag, Bundle args) {
		dismissDialog();
		CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setArguments(args);
		sInstance = dialog;
		fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
		return dialog;
	}

	public static void dismissDialog() {
		CustomDialogFragment dialog = sInstance;
		sInstance = null;
		if (dialog != null && dialog.getFragmentManager() != null) {
			dialog.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		CharSequence message = getArguments().getCharSequence("message");
		if (getArguments().getInt("messageRes") != 0) {
			message = getActivity().getText(getArguments().getInt("messageRes"));
		}
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(message != null ? message : "加载中...");
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (sInstance == this) {
			sInstance = null;
		}
	}
}
