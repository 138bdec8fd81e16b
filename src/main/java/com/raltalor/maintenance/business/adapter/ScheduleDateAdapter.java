/*
 * Turns each day's second timestamp into a weekday name and an MM-dd date; the cell at
 * mLastPositon is drawn white on pink, the rest in normal text on white, and the caller moves the
 * mark with setLastPositon.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.ScheduleDayInfo;
import com.raltalor.maintenance.business.util.TimestampUtil;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The schedule's day grid: weekday and date of each day, the selected day marked.
 */
public class ScheduleDateAdapter extends CommonAdapter<ScheduleDayInfo.TimeInfo> {

	/**
	 * -1 matches no position, so no day is marked until setLastPositon is called.
	 */
	private int mLastPositon = -1;

	public ScheduleDateAdapter(Activity context, List<ScheduleDayInfo.TimeInfo> list) {
		super(context, list, R.layout.item_schedule_date);
	}

	public int getLastPositon() {
		return mLastPositon;
	}

	public void setLastPositon(int position) {
		mLastPositon = position;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, ScheduleDayInfo.TimeInfo item, int position) {
		// The weekday is read in GMT+8 so that a day's midnight in that zone is not taken as the
		// previous day, as it would be in UTC.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(item.date * 1000L);
		String[] weeks = mContext.getResources().getStringArray(R.array.adapter_weeks);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so a Wednesday gives weeks[3].
		helper.setText(R.id.schedule_date_week, weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
		helper.setText(R.id.schedule_date_day, TimestampUtil.getFormatStringJia8(item.date, "MM-dd"));

		boolean selected = position == mLastPositon;
		int textColor = mContext.getResources().getColor(selected ? R.color.white : R.color.adapter_text);
		((TextView) helper.getView(R.id.schedule_date_week)).setTextColor(textColor);
		((TextView) helper.getView(R.id.schedule_date_day)).setTextColor(textColor);
		helper.getView(R.id.schedule_date_item).setBackgroundColor(
				mContext.getResources().getColor(selected ? R.color.pink : R.color.white));
	}
}
