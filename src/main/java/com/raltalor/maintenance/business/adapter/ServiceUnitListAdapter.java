/*
 * Lists service units, showing the name and price of each Goods entry's nested ordergoods.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.Goods;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

public class ServiceUnitListAdapter extends CommonAdapter<Goods> {

	public ServiceUnitListAdapter(Activity context, List<Goods> list) {
		super(context, list, R.layout.item_service_unit);
	}

	/**
	 * Replaces the list reference without notifying. The rows change only after a later
	 * notifyDataSetChanged.
	 */
	public void setListData(List<Goods> list) {
		mDatas = list;
	}

	@Override
	public void convert(ViewHolder helper, final Goods item, int position) {
		helper.setText(R.id.tv_name, item.ordergoods.name);
		// The price carries the same fixed prefix and suffix as the order lists.
		helper.setText(R.id.tv_price, "\uffe5" + item.ordergoods.price + "\u5143");
	}
}
