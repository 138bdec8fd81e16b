/*
 * Lists staff work-log entries, showing each log's content and its creation time formatted by
 * TimestampUtil.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.StaffLog;
import com.raltalor.maintenance.business.util.TimestampUtil;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

public class WorkLogsListAdapter extends CommonAdapter<StaffLog> {

	public WorkLogsListAdapter(Activity context, List<StaffLog> list) {
		super(context, list, R.layout.item_work_logs);
	}

	/**
	 * Replaces the list reference without notifying. The rows change only after a later
	 * notifyDataSetChanged.
	 */
	public void setListData(List<StaffLog> list) {
		mDatas = list;
	}

	@Override
	public void convert(ViewHolder helper, final StaffLog item, int position) {
		helper.setText(R.id.tv_content, item.content);
		// createTime goes to TimestampUtil as it is, so any unit conversion happens there.
		helper.setText(R.id.tv_time, TimestampUtil.getFormatStringJia8(item.createTime));
	}
}
