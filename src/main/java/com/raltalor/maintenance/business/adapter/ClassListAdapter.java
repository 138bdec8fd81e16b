/*
 * Marks the selected row with a white background and pink name and the others with gray background
 * and normal text, and sums the num of each category's goods into a badge that is hidden at zero.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.GoodsType;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

/**
 * Goods categories; the selected one is marked, and each shows how many of its goods are picked.
 */
public class ClassListAdapter extends CommonAdapter<GoodsType> {

	/**
	 * Starts at 0, so the first category is marked before any selection is made.
	 */
	private int mSelectedPosition = 0;

	public ClassListAdapter(Activity context, List<GoodsType> list) {
		super(context, list, R.layout.item_class_list);
	}

	/**
	 * Moves the mark and redraws every row, so the previously marked row loses its colours.
	 */
	public void setchickType(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, GoodsType item, int position) {
		boolean selected = position == mSelectedPosition;
		helper.getView(R.id.class_item).setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.white : R.color.adapter_bg_gray));
		TextView name = helper.getView(R.id.class_name);
		name.setText(item.name);
		name.setTextColor(mContext.getResources().getColor(selected ? R.color.pink : R.color.adapter_text));

		int count = 0;
		// A null goods list counts as zero; e.g. goods with num 2 and 1 give a badge of 3.
		if (item.goods != null) {
			for (int i = 0; i < item.goods.size(); i++) {
				count += item.goods.get(i).num;
			}
		}
		helper.setText(R.id.class_count, String.valueOf(count));
		helper.setViewVisible(R.id.class_count, count > 0 ? View.VISIBLE : View.GONE);
	}
}
