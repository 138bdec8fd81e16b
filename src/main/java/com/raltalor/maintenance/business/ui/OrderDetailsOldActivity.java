/*
 * Shows one order's fields in two panels toggled by their headers, with a single action label that
 * either names the next step or counts down the remaining service time. onCreate takes the order
 * id from the intent and loads the details; every successful response, from the load, the
 * receive/start and refuse requests or a rating reply, replaces orderInfo and reruns setViewData.
 * setViewData refills every field and cancels any running TimeCount before deciding whether to
 * start a new one, and onDestroy cancels it too, so a redraw or teardown stops the previous tick
 * loop. The receive/start and refuse requests post only the intent's order id.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.PointInfo;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.DateUtil;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

public class OrderDetailsOldActivity extends BaseActivity implements View.OnClickListener, BaseActivity.TitleListener {
    private RelativeLayout order_confirmation, service_content;
    private LinearLayout order_confirmation_layout;
    private RelativeLayout service_content_layout;
    private ImageView service_content_image, order_confirmation_image;
    private TextView order_confirmation_text, service_content_text;
    private TextView detail_date, detail_username, detail_mobile, detail_address_text, detail_price_text,
            detail_price_type, detail_buyRemark, detail_code, detail_status;
    private TextView start_service, cancel_service;
    private TextView detail_deal_mobile, detail_deal_address;
    private TextView text_detail;// 服务内容
    /**
     * Null until the first successful load; the dialing and start branches of onClick check it,
     * while the map branch relies on its try block.
     */
    private OrderInfo orderInfo;

    /**
     * Copied from the order's rating in setViewData only when the order has one; otherwise it
     * keeps its previous value, which starts at 0.
     */
    private int orderRateId;
    private int orderId = 0;
    /**
     * Null until a countdown starts, and kept so that setViewData and onDestroy can cancel it.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getIntent().getIntExtra("orderId", 0);
        initView();
        loadData();
        setTitleListener(this);
    }

    private void initView() {
        setContentView(R.layout.order_details_layout);
        order_confirmation = (RelativeLayout) findViewById(R.id.order_confirmation);
        order_confirmation_layout = (LinearLayout) findViewById(R.id.order_confirmation_layout);
        service_content = (RelativeLayout) findViewById(R.id.service_content);
        service_content_layout = (RelativeLayout) findViewById(R.id.service_content_layout);
        service_content_image = (ImageView) findViewById(R.id.service_content_image);
        order_confirmation_image = (ImageView) findViewById(R.id.order_confirmation_image);
        order_confirmation_text = (TextView) findViewById(R.id.order_confirmation_text);
        service_content_text = (TextView) findViewById(R.id.service_content_text);
        start_service = (TextView) findViewById(R.id.start_service);
        text_detail = (TextView) findViewById(R.id.text_detail);
        cancel_service = (TextView) findViewById(R.id.cancel_service);
        detail_username = (TextView) findViewById(R.id.detail_username);
        detail_status = (TextView) findViewById(R.id.detail_status);
        detail_date = (TextView) findViewById(R.id.detail_date);
        detail_mobile = (TextView) findViewById(R.id.detail_mobile);
        detail_deal_mobile = (TextView) findViewById(R.id.detail_deal_mobile);
        detail_address_text = (TextView) findViewById(R.id.detail_address_text);
        detail_deal_address = (TextView) findViewById(R.id.detail_deal_address);
        detail_code = (TextView) findViewById(R.id.detail_code);
        detail_buyRemark = (TextView) findViewById(R.id.detail_buyRemark);
        detail_price_type = (TextView) findViewById(R.id.detail_price_type);
        detail_price_text = (TextView) findViewById(R.id.detail_price_text);

        // Both panel headers, both actions, the phone number and the address all route to onClick.
        detail_deal_mobile.setOnClickListener(this);
        order_confirmation.setOnClickListener(this);
        service_content.setOnClickListener(this);
        start_service.setOnClickListener(this);
        cancel_service.setOnClickListener(this);
        detail_deal_address.setOnClickListener(this);
    }

    protected void loadData() {
        // Without a network only a toast appears; otherwise a loading dialog is shown before
        // posting and either callback dismisses it.
        if (NetworkUtils.isNetworkAvaiable(this)) {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading,
                    OrderDetailsOldActivity.class.getName());
            ApiUtils.post(this, "https://api.repair-service.example/staff/v1/order.details", getLoadParams(), OrderInfoResult.class,
                    new Response.Listener<OrderInfoResult>() {
                        @Override
                        public void onResponse(OrderInfoResult response) {
                            CustomDialogFragment.dismissDialog();
                            // Only a checked response with non-null data fills the views; any
                            // other result leaves the layout's own contents.
                            if (O2OUtils.checkResponse(OrderDetailsOldActivity.this, response)) {
                                orderInfo = response.data;
                                if (orderInfo != null) {
                                    setViewData();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomDialogFragment.dismissDialog();
                            ToastUtils.show(OrderDetailsOldActivity.this, R.string.label_check_mobile);
                        }
                    });

        } else {
            ToastUtils.show(this, R.string.label_check_mobile);
        }
    }

    /**
     * Body for the details request: the intent's order id as decimal text.
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", String.valueOf(orderId));
        return data;
    }

    /**
     * 按钮点击
     */
    protected HashMap<String, String> getupLoadParams() {
        // Same body as getLoadParams, posted by the receive/start and refuse requests; it carries
        // the intent's id, not one read from the loaded order.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", String.valueOf(orderId));
        return data;
    }

    /**
     * Shows the order; a serving order (106) counts down to its end time, StaffEndTime in seconds
     * shifted by 8 hours as HousekeepingOrderDetailFragment does.
     */
    private void setViewData() {
        // Every field is set on each call, so a refreshed order overwrites everything shown
        // before.
        detail_status.setText(orderInfo.orderStatusStr);
        detail_date.setText(orderInfo.serviceTime);
        detail_username.setText(orderInfo.userName);
        detail_mobile.setText(orderInfo.mobile);
        detail_address_text.setText(orderInfo.address);
        detail_code.setText(orderInfo.sn);
        detail_buyRemark.setText(orderInfo.buyRemark);
        detail_price_type.setText(orderInfo.payment);
        // The price is wrapped in the currency sign and unit, so a payFee that prints as 80 shows
        // as ￥80元.
        detail_price_text.setText("￥" + orderInfo.payFee + "元");
        text_detail.setText(orderInfo.goodsName);
        if (orderInfo.orderRate != null) {
            orderRateId = orderInfo.orderRate.id;
        }
        // Cancelling first keeps a timer from an earlier order from writing to start_service after
        // the redraw.
        if (timeCount != null) {
            timeCount.cancel();
        }
        if (orderInfo.status == 106) {
            // StaffEndTime is taken as epoch seconds: adding 8*60*60 = 28800 and multiplying by
            // 1000 gives the end in milliseconds, and subtracting the current time gives what is
            // left. Example: if StaffEndTime + 28800 is 600 seconds past now, the countdown runs
            // 600000 ms, ten minutes.
            downTimer((orderInfo.StaffEndTime + 8 * 60 * 60) * 1000L - System.currentTimeMillis());
        } else {
            // The button's action as onClick takes it: receive at 101, none while serving (105),
            // start service otherwise.
            start_service.setText(orderInfo.status == 101 ? R.string.detail_receive_service
                    : orderInfo.status == 105 ? R.string.detail_keeping_service : R.string.start_service);
        }
    }

    /**
     * 大于0时开始倒计时，否则显示服务中
     */
    private void downTimer(long remainingMillis) {
        // A remaining time of zero or less means the end has passed, so the in-service label is
        // shown and no new timer is started.
        if (remainingMillis > 0L) {
            // Ticks every 1000 ms; onTick rewrites the label each second and onFinish swaps in the
            // finished label.
            timeCount = new TimeCount(remainingMillis, 1000);
            timeCount.start();
        } else {
            start_service.setText(R.string.detail_keeping_service);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_confirmation:
                // The two panels are mutually exclusive: each header shows its own layout and
                // marker, hides the other's, and highlights its own text in pink.
                order_confirmation_layout.setVisibility(View.VISIBLE);
                service_content_layout.setVisibility(View.GONE);
                service_content_image.setVisibility(View.GONE);
                order_confirmation_image.setVisibility(View.VISIBLE);
                order_confirmation_text.setTextColor(getResources().getColor(R.color.pink));
                service_content_text.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.service_content:
                order_confirmation_layout.setVisibility(View.GONE);
                service_content_layout.setVisibility(View.VISIBLE);
                service_content_image.setVisibility(View.VISIBLE);
                order_confirmation_image.setVisibility(View.GONE);
                order_confirmation_text.setTextColor(getResources().getColor(R.color.gray_text));
                service_content_text.setTextColor(getResources().getColor(R.color.pink));
                break;
            case R.id.detail_deal_mobile:
                // 拨打客户电话
                if (orderInfo != null && !TextUtils.isEmpty(orderInfo.mobile)) {
                    // A dial failure is logged and reported by toast, and the screen stays as it
                    // is.
                    try {
                        IntentUtils.dial(this, orderInfo.mobile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(this, R.string.err_dial);
                    }
                }
                break;
            case R.id.detail_deal_address:
                // Any exception here, including a null orderInfo or a null mapPoint, ends in the
                // map error toast.
                try {
                    PointInfo mapPoint = orderInfo.mapPoint;
                    if (TextUtils.isEmpty(mapPoint.address)) {
                        // Fills an empty map address from the order's text address; this writes
                        // into the order's PointInfo, so it stays until orderInfo is replaced.
                        mapPoint.address = orderInfo.address;
                    }
                    O2OUtils.openSysMap(this, mapPoint);
                } catch (Exception e) {
                    ToastUtils.show(this, getResources().getString(R.string.err_map_info));
                }
                break;
            case R.id.cancel_service:// 取消服务
                // Refusal posts whatever the status is, and even before the order has loaded.
                cancelService();
                break;
            case R.id.start_service:
                // Nothing happens before the order has loaded. Statuses 105 and 106 make no call.
                if (orderInfo != null && orderInfo.status != 106 && orderInfo.status != 105) {
                    postupdatestatus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick writes to the label once the activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        title.setText(R.string.order_detail);
    }

    /**
     * 根据订单状态接收或开始服务
     */
    private void postupdatestatus() {
        // Status 101 posts to the receive endpoint; every other status that reaches here (onClick
        // excludes 105 and 106) posts to start service.
        String url;
        if (orderInfo.status == 101) {
            url = "https://api.repair-service.example/staff/v1/order.receiveservice";
        } else {
            url = "https://api.repair-service.example/staff/v1/order.startservice";
        }
        // No loading dialog for this call; a checked success with data shows the server's message
        // and redraws, which starts a countdown if the new status is 106.
        ApiUtils.post(this, url, getupLoadParams(), OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
            @Override
            public void onResponse(OrderInfoResult response) {
                if (O2OUtils.checkResponse(OrderDetailsOldActivity.this, response)) {
                    if (response.data != null) {
                        orderInfo = response.data;
                        ToastUtils.show(OrderDetailsOldActivity.this, response.msg);
                        setViewData();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.show(OrderDetailsOldActivity.this, R.string.label_check_mobile);
            }
        });
    }

    private void cancelService() {
        // Handled like postupdatestatus: a checked success with data shows the message and
        // redraws, and an error shows the network toast.
        ApiUtils.post(this, "https://api.repair-service.example/staff/v1/order.refuseservice", getupLoadParams(), OrderInfoResult.class,
                new Response.Listener<OrderInfoResult>() {

                    @Override
                    public void onResponse(OrderInfoResult response) {
                        if (O2OUtils.checkResponse(OrderDetailsOldActivity.this, response)) {
                            if (response.data != null) {
                                orderInfo = response.data;
                                ToastUtils.show(OrderDetailsOldActivity.this, response.msg);
                                setViewData();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(OrderDetailsOldActivity.this, R.string.label_check_mobile);
                    }
                });
    }

    /**
     * Counts down from the remaining milliseconds given to it, writing the time left to
     * start_service on each tick and the finished label at the end; it runs until it finishes or
     * cancel is called.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            start_service.setText(R.string.detail_finsh_service);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            start_service.setText("剩余时间：" + DateUtil.UTC2GMT("mm:ss", millisUntilFinished));

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with result code 100 and a non-null intent leads to a reply, whose
        // text is the intent's "content" extra.
        if (data != null) {
            switch (requestCode) {
                case 101:
                    if (resultCode == 100) {
                        replyService(data.getStringExtra("content"));
                    }
                    break;
            }
        }
    }

    /**
     * 回复顾客评价
     */
    private void replyService(String content) {
        // Reply body with the rating id, the intent's order id and the reply text; unlike the
        // receive and refuse calls, this one shows a loading dialog that both callbacks dismiss.
        HashMap<String, String> data = new HashMap<String, String>();
        // orderRateId comes from the order's rating in setViewData; 0 when the order has none.
        data.put("id", String.valueOf(orderRateId));
        data.put("orderId", String.valueOf(orderId));
        data.put("content", content);
        CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading,
                OrderDetailsOldActivity.class.getName());
        ApiUtils.post(this, "https://api.repair-service.example/staff/v1/rate.staff.reply", data, OrderInfoResult.class,
                new Response.Listener<OrderInfoResult>() {
                    @Override
                    public void onResponse(OrderInfoResult response) {
                        CustomDialogFragment.dismissDialog();
                        // A checked success with data redraws the order, with no message toast,
                        // unlike the receive and refuse calls.
                        if (O2OUtils.checkResponse(OrderDetailsOldActivity.this, response)) {
                            if (response.data != null) {
                                orderInfo = response.data;
                                setViewData();
                            }
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CustomDialogFragment.dismissDialog();
                        ToastUtils.show(OrderDetailsOldActivity.this, R.string.label_check_mobile);
                    }
                });
    }

}
