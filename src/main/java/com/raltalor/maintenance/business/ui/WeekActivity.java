/*
 * Shows the seven weekdays as a multiple-choice list where days already used by other entries are
 * greyed out and cannot be tapped, then returns the checked free days. NAMES and VALUES are
 * parallel arrays indexed by list position, so position 6 (Sunday) maps to "0".
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the days of a service time. Days in "allweeks" belong to other entries and cannot be
 * picked; the picked days go back as "weeks", "1" to "6" for Monday to Saturday and "0" for Sunday.
 */
public class WeekActivity extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

	/**
	 * Must keep the same order and length as VALUES.
	 */
	private static final String[] NAMES = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private static final String[] VALUES = {"1", "2", "3", "4", "5", "6", "0"};

	private ListView mListView;
	private List<String> mTaken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_week);
		setTitleListener(this);
		mTaken = getIntent().getStringArrayListExtra("allweeks");
		if (mTaken == null) {
			mTaken = new ArrayList<String>();
		}
		mListView = mViewFinder.find(R.id.week_list);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, NAMES) {
			@Override
			public boolean isEnabled(int position) {
				// A disabled row ignores taps, so a taken day cannot be checked.
				return !mTaken.contains(VALUES[position]);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// isEnabled alone does not grey the row's view; since rows are reused, the state
				// is set on every bind.
				view.setEnabled(isEnabled(position));
				return view;
			}
		});
		setViewClickListener(R.id.btn_confirm, this);
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.week_title);
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> weeks = new ArrayList<String>();
		for (int i = 0; i < VALUES.length; i++) {
			// Taken days are skipped even if checked, so only free days go back; with none checked
			// an empty list is returned.
			if (mListView.isItemChecked(i) && !mTaken.contains(VALUES[i])) {
				weeks.add(VALUES[i]);
			}
		}
		Intent intent = new Intent();
		intent.putStringArrayListExtra("weeks", weeks);
		setResult(RESULT_OK, intent);
		finish();
	}
}
