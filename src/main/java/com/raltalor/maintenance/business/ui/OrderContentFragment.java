/*
 * Shows one order's details: status, customer, service address, amounts, payment, work logs, the
 * customer's rating and replies, and the cancel reason. Buttons let the user dial the customer,
 * open a map, write a reply or add a work log. The order arrives as the "data" argument, and
 * initViewData binds every view from it. When the reply or log screen returns an updated OrderInfo
 * under "data", initViewData runs again with it.
 */
package com.raltalor.maintenance.business.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.adapter.WorkLogsListAdapter;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.BaseFragment;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.ToastUtils;

/**
 * 订单基本信息Fragment
 */
public class OrderContentFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Both the reply and work-log screens use this one code, so their results are handled the same
	 * way.
	 */
	private final int REQUEST_CODE = 0x0101;
	private OrderInfo mOrderInfo;
	private WorkLogsListAdapter mWorkLogsListAdapter;
	private ListView mLogsListView;

	public static OrderContentFragment newInstance(OrderInfo orderInfo) {
		OrderContentFragment fragment = new OrderContentFragment();
		Bundle args = new Bundle();
		// Stored under "data", which initView reads back.
		args.putSerializable("data", orderInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_order_content, container, false);
	}

	@Override
	protected void initView() {
		mOrderInfo = (OrderInfo) getArguments().getSerializable("data");
		initViewData(mOrderInfo);
	}

	/**
	 * May run again with a new order. Each run rebinds the click listeners and replaces the log
	 * adapter.
	 */
	public void initViewData(OrderInfo orderInfo) {
		mOrderInfo = orderInfo;
		mViewFinder.setText(R.id.tv_order_status, mOrderInfo.orderStatusStr);
		mViewFinder.setText(R.id.tv_order_sn, mOrderInfo.sn);
		mViewFinder.setText(R.id.tv_service_time, mOrderInfo.serviceTime);
		mViewFinder.setText(R.id.tv_customer_name, mOrderInfo.userName);
		mViewFinder.setText(R.id.tv_customer_tel, mOrderInfo.mobile);
		mViewFinder.setText(R.id.tv_service_addr, mOrderInfo.address);
		mViewFinder.setText(R.id.tv_buy_remark, mOrderInfo.buyRemark);
		mViewFinder.onClick(R.id.btn_call, this);
		mViewFinder.onClick(R.id.btn_map, this);
		mViewFinder.onClick(R.id.btn_reply, this);
		mViewFinder.onClick(R.id.btn_write_log, this);

		// Amounts get a currency sign before and a unit after. For example, totalFee 120 shows as
		// "￥120元".
		mViewFinder.setText(R.id.tv_order_all_amount, "￥" + mOrderInfo.totalFee + "元");
		mViewFinder.setText(R.id.tv_order_pay_amount, "￥" + mOrderInfo.payFee + "元");
		// payStatus 0 hides the payment-method rows and shows the no_pay_status text. Any other
		// value shows the method, an optional promotion name, and the pay_status text.
		if(mOrderInfo.payStatus==0) {
			mViewFinder.find(R.id.line_pay_way).setVisibility(View.GONE);
			mViewFinder.find(R.id.ll_pay_way).setVisibility(View.GONE);
			mViewFinder.setText(R.id.tv_pay_state, R.string.no_pay_status);
		}else{
			mViewFinder.find(R.id.line_pay_way).setVisibility(View.VISIBLE);
			mViewFinder.find(R.id.ll_pay_way).setVisibility(View.VISIBLE);
			mViewFinder.setText(R.id.tv_pay_way, mOrderInfo.payment);
			// With no promotion, tv_promotion keeps whatever text it already had.
			if(mOrderInfo.promotion!=null){
				mViewFinder.setText(R.id.tv_promotion,"("+mOrderInfo.promotion.promotionName+")");
			}
			mViewFinder.setText(R.id.tv_pay_state, R.string.pay_status);
		}

		mLogsListView = mViewFinder.find(R.id.lv_list);
		// The empty view appears when the staffLog list has no entries.
		mLogsListView.setEmptyView(mViewFinder.find(R.id.ll_logs_empty));
		mWorkLogsListAdapter = new WorkLogsListAdapter(getActivity(), mOrderInfo.staffLog);
		mLogsListView.setAdapter(mWorkLogsListAdapter);

		if(mOrderInfo.orderRate!=null){
			mViewFinder.find(R.id.ll_evaluation).setVisibility(View.VISIBLE);
			mViewFinder.setText(R.id.tv_evaluation, mOrderInfo.orderRate.content);
			// Each threshold lights one more star, so a score of 3 turns on stars 1 to 3. Stars
			// are only switched on here.
			if(mOrderInfo.orderRate.score>0){
				mViewFinder.setDrawable(R.id.iv_order_star1, R.drawable.ic_star_on);
			}
			if(mOrderInfo.orderRate.score>1){
				mViewFinder.setDrawable(R.id.iv_order_star2, R.drawable.ic_star_on);
			}
			if(mOrderInfo.orderRate.score>2){
				mViewFinder.setDrawable(R.id.iv_order_star3, R.drawable.ic_star_on);
			}
			if(mOrderInfo.orderRate.score>3){
				mViewFinder.setDrawable(R.id.iv_order_star4, R.drawable.ic_star_on);
			}
			if(mOrderInfo.orderRate.score>4){
				mViewFinder.setDrawable(R.id.iv_order_star5, R.drawable.ic_star_on);
			}
			// With no reply yet, the reply button shows and the reply section is hidden. Once a
			// reply exists, it is shown and the button is hidden.
			if(TextUtils.isEmpty(mOrderInfo.orderRate.reply)){
				mViewFinder.find(R.id.ll_my_reply).setVisibility(View.GONE);
				mViewFinder.find(R.id.line_my_reply).setVisibility(View.GONE);
				mViewFinder.find(R.id.btn_reply).setVisibility(View.VISIBLE);
			}else{
				mViewFinder.find(R.id.ll_my_reply).setVisibility(View.VISIBLE);
				mViewFinder.find(R.id.line_my_reply).setVisibility(View.VISIBLE);
				mViewFinder.setText(R.id.tv_my_reply, mOrderInfo.orderRate.reply);
				mViewFinder.find(R.id.btn_reply).setVisibility(View.GONE);
			}
			// The seller's reply section and its divider show only when sellerReply has text.
			if(TextUtils.isEmpty(mOrderInfo.orderRate.sellerReply)) {
				mViewFinder.find(R.id.ll_bg_reply).setVisibility(View.GONE);
				mViewFinder.find(R.id.line_bg_reply).setVisibility(View.GONE);
			}else{
				mViewFinder.setText(R.id.tv_bg_reply, mOrderInfo.orderRate.sellerReply);
				mViewFinder.find(R.id.ll_bg_reply).setVisibility(View.VISIBLE);
				mViewFinder.find(R.id.line_bg_reply).setVisibility(View.VISIBLE);
			}
		}else{
			mViewFinder.find(R.id.ll_evaluation).setVisibility(View.GONE);
		}
		// For status 300 the cancel reason replaces the work-log section. An empty reason shows
		// "无".
		if(mOrderInfo.status== 300){
			if(TextUtils.isEmpty(mOrderInfo.buyerCancelContent)){
				mViewFinder.setText(R.id.tv_cancel_reason, "无");
			}else{
				mViewFinder.setText(R.id.tv_cancel_reason, mOrderInfo.buyerCancelContent);
			}
			mViewFinder.find(R.id.ll_work_logs).setVisibility(View.GONE);
			mViewFinder.find(R.id.ll_cancel_reason).setVisibility(View.VISIBLE);
		}else{
			mViewFinder.find(R.id.ll_cancel_reason).setVisibility(View.GONE);
			mViewFinder.find(R.id.ll_work_logs).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 拨打电话
			case R.id.btn_call:
				// A failure to start dialing is shown as a toast.
				try {
					IntentUtils.dial(getActivity(), mOrderInfo.mobile);
				} catch (Exception err) {
					ToastUtils.show(getActivity(), R.string.err_dial);
				}
				break;
			case R.id.btn_reply:
				Intent intent = new Intent(getActivity(), ReplyAddActivity.class);
				intent.putExtra("data", mOrderInfo.id);
				startActivityForResult(intent, REQUEST_CODE);
				break;
			// 调用地图
			case R.id.btn_map:
				try {
					// A map point with no address borrows the order's address. Any exception,
					// including a missing mapPoint, becomes a toast.
					if(TextUtils.isEmpty(mOrderInfo.mapPoint.address)){
						mOrderInfo.mapPoint.address = mOrderInfo.address;
					}
					O2OUtils.openSysMap(getActivity(), mOrderInfo.mapPoint);
				}catch(Exception err){
					ToastUtils.show(getActivity(), R.string.err_map_info);
				}
				break;
			case R.id.btn_write_log:
				intent = new Intent(getActivity(), WorkLogAddActivity.class);
				intent.putExtra("data", mOrderInfo.id);
				startActivityForResult(intent, REQUEST_CODE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE:
					// The view is rebuilt only when the result carries a non-null OrderInfo under
					// "data".
					if (data != null) {
						OrderInfo info = (OrderInfo) data.getSerializableExtra("data");
						if (info != null) {
							initViewData(info);
						}
					}
					break;
			}
		}
	}
}
