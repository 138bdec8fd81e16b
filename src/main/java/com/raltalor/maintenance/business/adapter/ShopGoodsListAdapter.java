/*
 * Lists shop goods with a quantity stepper. Its taps change num on the OrderGoods in place and
 * report each change to an optional listener set through OnGoodsCountLitener. The count label is
 * written only when a row is bound, so after a tap the shown number stays the same until something
 * else redraws the list, such as setList.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.OrderGoods;

import java.util.List;

/**
 * Like the class goods adapter, but without an upper limit, hiding or redraw on count changes.
 */
public class ShopGoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderGoods> list;
	private LayoutInflater layoutInflater;
	/**
	 * This listener is optional. Without it the count still changes, but nobody is told.
	 */
	private GoodsCountLitener goodsCountLitener;

	public void OnGoodsCountLitener(GoodsCountLitener goodsCountLitener) {
		this.goodsCountLitener = goodsCountLitener;
	}

	/**
	 * Both callbacks get the item after num has changed, so a handler can read the new count.
	 */
	public interface GoodsCountLitener {
		void getgoodscount(OrderGoods orderGoods);

		void deletegoodscount(OrderGoods orderGoods);
	}

	public ShopGoodsListAdapter(Context context, List<OrderGoods> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty and shows no rows.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	/**
	 * Keeps the given list itself rather than a copy, then redraws from it.
	 */
	public void setList(List<OrderGoods> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every bind gives the row new click listeners tied to its current position, so a tap always
	 * edits the item now shown there.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.shop_listgoods_item,
					null);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goods_price = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goods_number = (TextView) convertView
					.findViewById(R.id.goods_number);
			holder.goods_number_add = (ImageView) convertView
					.findViewById(R.id.goods_number_add);
			holder.goods_number_delete = (ImageView) convertView
					.findViewById(R.id.goods_number_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.get(position).name != null
				&& !"".equals(list.get(position).name)) {
			holder.goods_name.setText(list.get(position).name);
		} else {
			holder.goods_name.setText("");
		}
		holder.goods_price.setText("\uffe5" + list.get(position).price);

		holder.goods_number_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no upper limit: each tap adds one, e.g. 99 becomes 100.
				list.get(position).num = list.get(position).num + 1;
				if (goodsCountLitener != null) {
					goodsCountLitener.getgoodscount(list.get(position));
				}
			}
		});

		holder.goods_number_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap at zero changes nothing and does not notify the listener.
				if (list.get(position).num > 0) {
					list.get(position).num = list.get(position).num - 1;
					if (goodsCountLitener != null) {
						goodsCountLitener.deletegoodscount(list.get(position));
					}
				}
			}
		});

		// Count is always shown, even at zero.
		holder.goods_number.setText("" + list.get(position).num);

		return convertView;
	}

	private class ViewHolder {
		public TextView goods_name;
		public TextView goods_number;
		public TextView goods_price;
		public ImageView goods_number_delete;
		public ImageView goods_number_add;

	}

}
