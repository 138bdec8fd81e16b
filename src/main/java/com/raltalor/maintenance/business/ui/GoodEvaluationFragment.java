package com.raltalor.maintenance.business.ui;

/**
 * The good-rating list: EvaluationMiddleListFragment's list with rate type 1.
 */
public class GoodEvaluationFragment extends EvaluationMiddleListFragment {

	@Override
	protected String getRateType() {
		return "1"; // 1:好评
	}
}
