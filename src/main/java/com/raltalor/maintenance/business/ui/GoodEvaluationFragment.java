package com.raltalor.maintenance.business.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zongyou.library.app.BaseFragment;

public class GoodEvaluationFragment extends BaseFragment {


	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		// Returns no view, so this fragment has no layout of its own.
		return null;
	}

	@Override
	protected void initView() {

	}
}
