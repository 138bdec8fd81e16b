/*
 * Binds history rows from StatisticsdetailInfo, showing the goods name, image and price along with
 * the service end time.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.StatisticsdetailInfo;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.volley.RequestManager;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

public class OrderListAdapter extends CommonAdapter<StatisticsdetailInfo> {

	private boolean mbEditAble = false;

	public OrderListAdapter(Context context, List<StatisticsdetailInfo> datas) {
		super(context, datas, R.layout.history_list_item);
	}

	/**
	 * Clears the held entries and then adds the new ones, so the result holds only the passed
	 * entries.
	 */
	public void setList(List<StatisticsdetailInfo> list) {
		mDatas.clear();
		addAll(list);
	}

	@Override
	public void convert(ViewHolder helper, final StatisticsdetailInfo item,
			int position) {
		if (item.goods != null && item.goods.name != null) {
			helper.setText(R.id.name_text, item.goods.name);
		} else
			helper.setText(R.id.name_text, "");
		// Without goods the image and price are reset, so a recycled row keeps nothing of the
		// previous row.
		helper.setImageUrl(R.id.imageview, item.goods != null ? item.goods.image : null,
				RequestManager.getImageLoader(),
				R.drawable.ic_default_head);
		// serviceEndTime is taken as seconds. Multiplying by 1000L does the arithmetic in long, so
		// 1,500,000,000 becomes 1,500,000,000,000 milliseconds instead of overflowing int.
		helper.setText(R.id.time_text,
				DateUtil.UTC2GMT("yyyy-MM-dd HH:mm", item.serviceEndTime * 1000L));
		// Without goods the price is blank. Otherwise it is the price wrapped in fixed prefix and
		// suffix characters.
		helper.setText(R.id.price_text, item.goods != null ? "\uffe5" + item.goods.price + "\u5143" : "");
	}
}
