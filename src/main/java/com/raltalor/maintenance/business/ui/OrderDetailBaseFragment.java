package com.raltalor.maintenance.business.ui;

import com.zongyou.library.app.BaseFragment;

/**
 * Base for order detail fragments. It holds an optional listener, set through
 * setStateChangeListener, that subclasses can notify when an order completes.
 */
public abstract class OrderDetailBaseFragment extends BaseFragment {
	protected StateChangeListener mStateChangeListener;

	public void setStateChangeListener(StateChangeListener listener) {
		mStateChangeListener = listener;
	}

	public interface StateChangeListener {
		void onOrderComplete();
	}
}
