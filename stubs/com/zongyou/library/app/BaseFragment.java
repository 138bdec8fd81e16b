// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Fragment whose view comes from inflateView and is set up in initView. */
public abstract class BaseFragment extends Fragment {
	protected ViewFinder mViewFinder;
	protected FragmentActivity mFragmentActivity;

	protected abstract View inflateView(LayoutInflater inflater, ViewGroup container);

	protected abstract void initView();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mFragmentActivity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflateView(inflater, container);
		mViewFinder = new ViewFinder(v);
		initView();
		return v;
	}

	public void setViewText(int id, CharSequence text) {
		mViewFinder.setText(id, text);
	}

	public void setViewText(int id, int resId) {
		mViewFinder.setText(id, resId);
	}

	public void setViewClickListener(int id, View.OnClickListener click) {
		mViewFinder.onClick(id, click);
	}

	public void setViewVisible(int id, int visibility) {
		mViewFinder.find(id).setVisibility(visibility);
	}
}
