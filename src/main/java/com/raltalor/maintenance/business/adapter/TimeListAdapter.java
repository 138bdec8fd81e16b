/*
 * Turns each entry's weekday codes into names joined with 、 and its hours into a space-separated
 * line; the edit button gathers the weekdays of all other entries and sends them with the entry to
 * the editor, whose result returns to the hosting activity.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.StimelistsInfo;
import com.raltalor.maintenance.business.ui.TimesettingsActivity;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff's service times: each entry's days and hours, with an edit button that opens
 * TimesettingsActivity for it (request code REQUEST_EDIT, RESULT_OK after a save).
 */
public class TimeListAdapter extends CommonAdapter<StimelistsInfo> {

	public static final int REQUEST_EDIT = 1;

	/**
	 * Kept as an Activity because startActivityForResult is only available on one.
	 */
	private Activity context;

	public TimeListAdapter(Activity context, List<StimelistsInfo> list) {
		super(context, list, R.layout.item_time_list);
		this.context = context;
	}

	/**
	 * Swaps the adapter's data list, which the edit button also scans, and redraws.
	 */
	public void setnotifyDataSetChanged(List<StimelistsInfo> list) {
		mDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, final StimelistsInfo item, int position) {
		String[] names = context.getResources().getStringArray(R.array.adapter_weeks);
		List<String> weeks = new ArrayList<String>();
		if (item.week != null) {
			for (int i = 0; i < item.week.size(); i++) {
				// Each week value is a digit string used as an index into adapter_weeks, index 0
				// being Sunday as in ScheduleDateAdapter; e.g. "3" shows names[3].
				weeks.add(names[Integer.parseInt(item.week.get(i))]);
			}
		}
		helper.setText(R.id.time_list_weeks, context.getString(R.string.adapter_time_weeks, TextUtils.join("、", weeks)));
		helper.setText(R.id.time_list_hours, context.getString(R.string.adapter_time_hours,
				item.hours == null ? "" : TextUtils.join(" ", item.hours)));

		helper.getView(R.id.time_list_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The days the other entries use cannot be picked again for this one.
				ArrayList<String> allweeks = new ArrayList<String>();
				for (int i = 0; i < mDatas.size(); i++) {
					StimelistsInfo other = mDatas.get(i);
					// Compared by reference, so only the edited entry itself is skipped; days
					// shared by several other entries are added more than once.
					if (other != item && other.week != null) {
						allweeks.addAll(other.week);
					}
				}
				Intent intent = new Intent(context, TimesettingsActivity.class);
				intent.putExtra("weekstime", item);
				intent.putStringArrayListExtra("allweeks", allweeks);
				context.startActivityForResult(intent, REQUEST_EDIT);
			}
		});
	}
}
