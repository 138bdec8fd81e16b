/*
 * Binds title and formatted send time on each draw; because the box is set from the item every
 * time, a recycled view shows its current message's check state.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.MessageInfo;
import com.raltalor.maintenance.business.util.TimestampUtil;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * Message rows: title, send time and a check box kept in MessageInfo.isChick for deleting.
 */
public class MessageAdapter extends CommonAdapter<MessageInfo> {

	public MessageAdapter(Context context, List<MessageInfo> list) {
		super(context, list, R.layout.item_message);
	}

	@Override
	public void convert(ViewHolder helper, final MessageInfo item, int position) {
		helper.setText(R.id.message_title, item.title);
		helper.setText(R.id.message_time, TimestampUtil.getFormatStringJia8(item.sendTime));
		final CheckBox check = helper.getView(R.id.message_check);
		check.setChecked(item.isChick);
		// The listener is set again on each bind so it writes to this row's current item; a
		// CheckBox has already toggled when onClick runs, so isChecked() is the new state.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.isChick = check.isChecked();
			}
		});
	}
}
