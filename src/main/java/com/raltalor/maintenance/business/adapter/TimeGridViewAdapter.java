/*
 * Colours each slot cell from its isChick flag, white on pink when picked and normal text on gray
 * otherwise, and flips the flag on tap.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.SeverceTimeInfo;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * One cell per half hour; a tap picks or unpicks the slot (SeverceTimeInfo.isChick).
 */
public class TimeGridViewAdapter extends CommonAdapter<SeverceTimeInfo> {

	public TimeGridViewAdapter(Context context, List<SeverceTimeInfo> list) {
		super(context, list, R.layout.item_time_grid);
	}

	@Override
	public void convert(ViewHolder helper, final SeverceTimeInfo item, int position) {
		TextView cell = helper.getView(R.id.time_grid_hours);
		cell.setText(item.hours);
		cell.setTextColor(mContext.getResources().getColor(item.isChick ? R.color.white : R.color.adapter_text));
		cell.setBackgroundColor(mContext.getResources().getColor(item.isChick ? R.color.pink : R.color.adapter_bg_gray));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag lives on the item, so the pick survives row recycling; redrawing the
				// whole grid recolours this cell, e.g. a tap on an unpicked cell turns it pink.
				item.isChick = !item.isChick;
				notifyDataSetChanged();
			}
		});
	}
}
