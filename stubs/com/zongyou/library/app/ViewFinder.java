// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Finds views under a root view or in an activity's window. */
public class ViewFinder {
	private View mView;
	private Activity mActivity;

	public ViewFinder(View root) {
		mView = root;
	}

	public ViewFinder(Activity activity) {
		mActivity = activity;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T find(int id) {
		return (T) (mView != null ? mView.findViewById(id) : mActivity.findViewById(id));
	}

	public void setText(int id, CharSequence text) {
		TextView tv = find(id);
		tv.setText(text);
	}

	public void setText(int id, int resId) {
		TextView tv = find(id);
		tv.setText(resId);
	}

	public void onClick(int id, View.OnClickListener listener) {
		find(id).setOnClickListener(listener);
	}

	public void setDrawable(int id, int drawableRes) {
		ImageView iv = find(id);
		iv.setImageResource(drawableRes);
	}
}
