/*
 * Shows order cards with status, address, customer, order number, amount and service time. Two
 * parts of each card respond to taps: one dials the customer's mobile, and the other opens the
 * system map at the order's point.
 */
package com.raltalor.maintenance.business.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.PointInfo;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.widget.adapter.CommonAdapter;
import com.zongyou.library.widget.adapter.ViewHolder;

import java.util.List;

public class OrderListContainerAdapter extends CommonAdapter<OrderInfo> {

    private Activity context;

	public OrderListContainerAdapter(Activity context, List<OrderInfo> list) {
		super(context, list, R.layout.order_list_items);
        this.context = context;
	}

	/**
	 * Swaps the list reference without notifying, so the new orders appear only after a later
	 * notifyDataSetChanged.
	 */
	public void setListData(List<OrderInfo> list) {
		mDatas = list;
	}

	@Override
	public void convert(ViewHolder helper, final OrderInfo item, int position) {
		helper.setText(R.id.tv_order_status, item.orderStatusStr);
		helper.setText(R.id.tv_service_addr, item.address);
		helper.setText(R.id.tv_customer_name, item.userName);
		helper.setText(R.id.tv_customer_tel, item.mobile);
		helper.setText(R.id.tv_order_sn, item.sn);
		helper.setText(R.id.tv_order_amount, "\uffe5" + item.payFee + "\u5143");
		helper.setText(R.id.tv_service_time, item.serviceTime);

        helper.getView(R.id.item_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null mobile makes the tap do nothing. A failure while dialing is
                // only printed.
                if (!TextUtils.isEmpty(item.mobile)) {
                    try {
                        IntentUtils.dial(context, item.mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        helper.getView(R.id.item_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PointInfo mapPoint = item.mapPoint;
                    // A point without its own address borrows the order address. This writes into
                    // the item's mapPoint, so the filled-in address stays for later taps.
                    if (TextUtils.isEmpty(mapPoint.address)) {
                        mapPoint.address = item.address;
                    }
                    O2OUtils.openSysMap(context, item.mapPoint);
                } catch (Exception e) {
                    // A null mapPoint, or any error from opening the map, ends here and shows a
                    // toast instead of crashing.
                    ToastUtils.show(context, R.string.err_map_info);
                }
            }
        });
	}

}
