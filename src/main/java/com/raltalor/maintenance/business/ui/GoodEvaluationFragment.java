package com.raltalor.maintenance.business.ui;

import com.raltalor.maintenance.business.Hand.InterFace;

/**
 * The good-rating list: EvaluationMiddleListFragment's list with rate type 1.
 */
public class GoodEvaluationFragment extends EvaluationMiddleListFragment {

	@Override
	protected String getRateType() {
		return InterFace.EVALUATE_STATE.UP.code;
	}
}
