package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.zongyou.library.app.ViewFinder;

/**
 * Base of the app's screens: the window's custom title bar (requested here, filled by
 * setCustomTitle/setTitleListener) and a view finder over the whole window, title included.
 */
public abstract class BaseActivity extends FragmentActivity {

	public interface TitleListener {
		void setTitle(TextView title, ImageButton left, View right);
	}

	protected ViewFinder mViewFinder;
	protected View mTitleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate and setContentView. Requesting a window feature
		// after content is added throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		// Built after super.onCreate, so subclasses can use it once they call super.
		mViewFinder = new ViewFinder(this);
	}

	public void setCustomTitle(int layout) {
		// This works only after setContentView, and only because FEATURE_CUSTOM_TITLE was
		// requested in onCreate.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, layout);
	}

	public void setTitleListener(TitleListener listener) {
		setTitleListener(listener, R.layout.titlebar_default);
	}

	// The left button goes back; the listener fills the title and may use the right view.
	public void setTitleListener(TitleListener listener, int titleLayout) {
		// The title views exist only once the title layout is set, so the lookups must follow it.
		setCustomTitle(titleLayout);
		TextView title = mViewFinder.find(R.id.title);
		ImageButton left = mViewFinder.find(R.id.title_left);
		// Kept in a field, so the right view stays reachable after the title is built.
		mTitleRight = mViewFinder.find(R.id.title_right);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through finishActivity, so overriding that method also changes what this
				// button does.
				finishActivity();
			}
		});
		listener.setTitle(title, left, mTitleRight);
	}

	public void setViewText(int id, int res) {
		mViewFinder.setText(id, res);
	}

	public void setViewText(int id, CharSequence text) {
		mViewFinder.setText(id, text);
	}

	public void setViewClickListener(int id, OnClickListener listener) {
		mViewFinder.onClick(id, listener);
	}

	public void setViewVisible(int id, int visibility) {
		mViewFinder.find(id).setVisibility(visibility);
	}

	public void finishActivity() {
		finish();
	}
}
