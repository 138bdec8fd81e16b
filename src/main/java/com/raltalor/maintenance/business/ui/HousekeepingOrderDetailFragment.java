/*
 * Shows one housekeeping order and lets staff move it to its next status by tapping the state
 * area. initView reads the OrderInfo from the "data" argument, and initViewData draws it and
 * decides from the status whether the state area can be tapped. commitData posts the next status
 * and redraws from the order the server returns. For status 106 a CountDownTimer shows the time
 * left until the end time, then serviceFinished makes the state area tappable again. setLoadState
 * shows a loading dialog before each request and dismisses it in both callbacks.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.IntentUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.Date;
import java.util.HashMap;

public class HousekeepingOrderDetailFragment extends OrderDetailBaseFragment implements View.OnClickListener{

    /**
     * The order currently shown; replaced by each server response through initViewData.
     */
    private OrderInfo mOrderInfo;

    /**
     * At most one countdown runs, because initTimeCount and onDestroyView cancel the earlier one.
     */
    private TimeCount mTimeCount;

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.housekeeping_detail_layout, container, false);
    }

    @Override
    protected void initView() {
        mOrderInfo = (OrderInfo) getArguments().getSerializable("data");
        initViewData(mOrderInfo);

    }

    /**
     * Also called with server responses, so every view field and the enabled state are set again
     * each time.
     */
    private void initViewData(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        setViewText(R.id.tv_user_name, getString(R.string.detail_contact_person) + orderInfo.userName);
        setViewText(R.id.tv_method, orderInfo.goodsName);
        setViewText(R.id.tv_order_code, getString(R.string.detail_order_code) + orderInfo.sn);
        setViewClickListener(R.id.iv_call, this);
        setViewClickListener(R.id.iv_map, this);
        setViewClickListener(R.id.ll_state_container, this);
        // Re-enabled on every refresh of the data, because the 106 and default branches may disable it
        // for an earlier status.
        mViewFinder.find(R.id.ll_state_container).setEnabled(true);
        // Only statuses 102, 103 and 104 leave the state area tappable; 106 waits for the
        // countdown, and any other status shows the server's status text and stays disabled.
        switch (orderInfo.status){
            case 102:
            case 103:
                setViewText(R.id.tv_service_state, "人员出发");
                setViewVisible(R.id.tv_service_notice, View.GONE);
                break;
            case 104:
                setViewText(R.id.tv_service_state, getString(R.string.start_service));
                setViewVisible(R.id.tv_service_notice, View.GONE);
                break;
            case 106:
                setViewText(R.id.tv_service_state, "");
                setViewVisible(R.id.tv_service_notice, View.VISIBLE);
                // not tappable until serviceFinished, when the countdown ends
                mViewFinder.find(R.id.ll_state_container).setEnabled(false);
                initTimeCount();
                break;
            default:
                setViewText(R.id.tv_service_state, mOrderInfo.orderStatusStr);
                setViewVisible(R.id.tv_service_notice, View.GONE);
                mViewFinder.find(R.id.ll_state_container).setEnabled(false);
                break;
        }
    }

    /**
     * Sends nothing without a network or for a status outside the switch below.
     */
    protected void commitData() {
        if(checkLoadState())
        {
            int state;
            // next order status for the current one
            switch (mOrderInfo.status){
                case 102:
                case 103:
                    state = 104;
                    break;
                case 104:
                    state = 106;
                    break;
                case 106:
                    state = 109;
                    break;
                // Other statuses have no next step, so no request is made.
                default :
                    return;
            }
            final HashMap<String,String> data = new HashMap<String, String>();
            data.put("orderId", String.valueOf(mOrderInfo.id));
            data.put("status", String.valueOf(state));
            // The dialog stays up until one of the callbacks dismisses it.
            setLoadState(false);
            ApiUtils.post(mFragmentActivity, "https://api.service.example/staff/v1/order.updatestatus", data, OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {
                @Override
                public void onResponse(final OrderInfoResult response) {
                    setLoadState(true);
                    if (O2OUtils.checkResponse(mFragmentActivity, response))
                    {
                        if(response.data!=null)
                        {
                            // The returned order carries its new status, so the screen and the
                            // enabled state follow the server.
                            initViewData(response.data);
                        }
                        else
                        {
                            ToastUtils.show(mFragmentActivity, R.string.msg_error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    setLoadState(true);
                }
            });
        }
    }

    /**
     * Posts the getLoadParams body and redraws from the response, like commitData.
     */
    protected void startService() {
        if(checkLoadState())
        {
            setLoadState(false);
            ApiUtils.post(mFragmentActivity,"https://api.service.example/staff/v1/order.startservice",getLoadParams(),OrderInfoResult.class,new Response.Listener<OrderInfoResult>() {
                @Override
                public void onResponse(OrderInfoResult response) {
                    setLoadState(true);
                    if(O2OUtils.checkResponse(mFragmentActivity,response))
                    {
                        if(response.data != null)
                        {
                            initViewData(response.data);
                        }
                        else
                        {
                            ToastUtils.show(mFragmentActivity,R.string.common_not_more);
                        }
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    setLoadState(true);
                }
            });
        }
    }

    /**
     * true dismisses the loading dialog; false shows it.
     */
    protected void setLoadState(boolean bStop)
    {
        if(bStop)
        {
            CustomDialogFragment.dismissDialog();
        }
        else
        {
            CustomDialogFragment.show(getFragmentManager() ,R.string.msg_loading,LeaveTimeActivity.class.getName());
        }
    }

    /**
     * Builds a body with the fixed status 106 and the current order id.
     */
    protected HashMap<String,String> getLoadParams()
    {
        HashMap<String,String> data = new HashMap<String,String>();
        data.put("status", String.valueOf(106));
        data.put("orderId",String.valueOf(mOrderInfo.id));
        return  data;
    }

    /**
     * Shows a network toast and returns false when offline; callers then send nothing.
     */
    protected boolean checkLoadState()
    {
        if (!NetworkUtils.isNetworkAvaiable(mFragmentActivity)) {
            ToastUtils.show(mFragmentActivity, R.string.msg_error_network);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * geo is passed into the geo: URI as it is; the catch shows a toast when no app can open it.
     */
    private void openSysMap(String geo , String addr) {
        try {
            if (!TextUtils.isEmpty(geo)) {
                // The address is encoded after q=; nothing opens when geo is empty.
                Uri uri = Uri.parse("geo:" + geo + "?q=" + Uri.encode(addr));
                Intent intent = new Intent(Intent.ACTION_VIEW , uri);
                getActivity().startActivity(intent);
            }
        }catch(Exception e) {
            ToastUtils.show(getActivity() , "请先安装地图APP");
        }

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_call:
                // A failure to start the dialer is shown as a toast.
                try{
                    IntentUtils.dial(mFragmentActivity, mOrderInfo.mobile);
                }
                catch (Exception e)
                {
                    ToastUtils.show(mFragmentActivity, R.string.err_dial);
                }
                break;
            case R.id.iv_map:
                openSysMap(mOrderInfo.mapPointStr, mOrderInfo.address);
                break;
            case R.id.ll_state_container:
                // Checked because commitData reads mOrderInfo.status.
                if(mOrderInfo != null)
                {
                    commitData();
                }
                break;
        }
    }

    /**
     * Counts down to StaffEndTime plus 8*60*60 = 28800 seconds, with both times compared in whole
     * seconds.
     */
    private void initTimeCount()
    {
        if(mTimeCount!=null)
        {
            mTimeCount.cancel();
        }
        if(mOrderInfo!=null)
        {
            long endTime = mOrderInfo.StaffEndTime + 8*60*60;
            // Date.getTime is in milliseconds, so dividing by 1000 matches the seconds of endTime.
            long nowTime = (new Date()).getTime()/1000;
            if(endTime > nowTime)
            {
                long differenceTime = endTime - nowTime;
                // The difference is turned back into milliseconds, with one tick per second; for
                // example, 125 s gives a 125000 ms timer.
                mTimeCount = new TimeCount(differenceTime*1000,1000);
                mTimeCount.start();
            }
            else
            {
                // An end time already reached skips the timer and enables the state area at once.
                serviceFinished();
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        // The countdown writes to this view; a new view starts it again through initView.
        if(mTimeCount!=null)
        {
            mTimeCount.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Makes the state area tappable for the 106 to 109 step and shows the finish label.
     */
    private void serviceFinished()
    {
        mViewFinder.find(R.id.ll_state_container).setEnabled(true);
        setViewText(R.id.tv_service_state, getString(R.string.finish_service));
        setViewVisible(R.id.tv_service_notice, View.GONE);
    }

    /**
     * Inner class so its callbacks can write to this fragment's views.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            // Runs when the countdown reaches zero, with the same effect as an end time already
            // past.
            serviceFinished();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Minutes are not capped at 60 and seconds are zero-padded, so 125 s left shows
            // 2:05.
            long minUntil = (millisUntilFinished / 1000)/ 60;
            long secUntil = (millisUntilFinished / 1000)% 60;
            setViewText(R.id.tv_service_state, getString(R.string.surplus_time) + (minUntil)+":"+(secUntil < 10 ? "0" : "")+secUntil);
        }
    }
}
