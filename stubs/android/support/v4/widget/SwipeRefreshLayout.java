// Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 has none): only the members this app calls.
// It wraps one scrollable child; pulling down while the child is at its top starts a refresh.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener mListener;
	private boolean mRefreshing;
	private ProgressBar mProgress;
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private float mDownY;

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = 64 * context.getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** Shows or hides the progress bar along the top edge; does not call the listener. */
	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		if (mProgress == null) {
			if (!refreshing) {
				return;
			}
			mProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
			mProgress.setIndeterminate(true);
			addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}

	private boolean canChildScrollUp() {
		return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN || canChildScrollUp()) {
			// The pull is measured from where the child reached its top.
			mDownY = ev.getY();
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && !mRefreshing
				&& ev.getY() - mDownY > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled() || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (canChildScrollUp()) {
				mDownY = ev.getY();
			} else if (ev.getY() - mDownY > mTriggerDistance) {
				setRefreshing(true);
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallow) {
		// The child list asks this once it scrolls; the pull must still be seen, so only the parents are told.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(disallow);
		}
	}
}
