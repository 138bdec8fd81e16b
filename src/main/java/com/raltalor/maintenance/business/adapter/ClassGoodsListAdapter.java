/*
 * Lists goods with a name, a price and a quantity stepper, and edits the count of each OrderGoods
 * in place. A tap on add or remove changes num on the item, tells the optional listener registered
 * through OnGoodsCountLitener, and redraws the list. The count and the remove button are hidden
 * while num is zero, so only rows with a positive count offer removal.
 */
package com.raltalor.maintenance.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.OrderGoods;
import com.zongyou.library.volley.RequestManager;

import java.util.List;

public class ClassGoodsListAdapter extends BaseAdapter {
	private Context context;
	private List<OrderGoods> list;
	private LayoutInflater layoutInflater;
	/**
	 * This listener is optional. When it is null, counts still change but nobody is told.
	 */
	private GoodsCountLitener goodsCountLitener;

	public void OnGoodsCountLitener(GoodsCountLitener goodsCountLitener) {
		this.goodsCountLitener = goodsCountLitener;
	}

	/**
	 * Both callbacks receive the item after its num has already changed.
	 */
	public interface GoodsCountLitener {
		void getgoodscount(OrderGoods orderGoods);

		void deletegoodscount(OrderGoods orderGoods);
	}

	public ClassGoodsListAdapter(Context context, List<OrderGoods> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null || list.size() == 0 ? 0 : list.size();
	}

	/**
	 * Keeps the given list reference itself rather than a copy, then redraws from it.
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
	 * Each row is inflated once and then reused through a ViewHolder kept in the view's tag. The
	 * click listeners are set again on every bind, so a recycled row acts on its new position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.class_listgoods_item,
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

		if (list.get(position).num > 0) {
			holder.goods_number_delete.setVisibility(View.VISIBLE);
			holder.goods_number.setVisibility(View.VISIBLE);
			holder.goods_number.setText("" + list.get(position).num);
		} else {
			holder.goods_number_delete.setVisibility(View.GONE);
			holder.goods_number.setVisibility(View.GONE);
		}

		holder.goods_number_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is capped at 99. At 98 a tap makes it 99; at 99 a tap does nothing,
				// and the listener is not told.
				if (list.get(position).num < 99) {
					list.get(position).num = list.get(position).num + 1;
					if (goodsCountLitener != null) {
						goodsCountLitener.getgoodscount(list.get(position));
					}
					notifyDataSetChanged();
				}
			}
		});

		holder.goods_number_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This branch has no bound of its own and relies on the button being hidden at
				// zero. From 1, a tap gives 0, and the redraw then hides the count and this
				// button.
				list.get(position).num = list.get(position).num - 1;
				if (goodsCountLitener != null) {
					goodsCountLitener.deletegoodscount(list.get(position));
				}

				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private void setImageUrl(NetworkImageView view, String url,
			int defaultImageResId) {
		view.setDefaultImageResId(defaultImageResId);
		view.setErrorImageResId(defaultImageResId);
		view.setImageUrl(url, RequestManager.getImageLoader());
	}

	private class ViewHolder {
		public TextView goods_name;
		public TextView goods_number;
		public TextView goods_price;
		public ImageView goods_number_delete;
		public ImageView goods_number_add;

	}
}
