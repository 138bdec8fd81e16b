package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.result.OrderInfoResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

/**
 * Text-entry screen that adds a work log to one order and hands the updated order back to the
 * caller.
 */
public class WorkLogAddActivity extends TextInputActivity {
    private int mOrderId;

    @Override
    protected void initView() {
        setTitle(getString(R.string.title_activity_log));
        setContentHint(getString(R.string.add_log_content_hint));
        // The order id comes from the "data" extra. When the extra is absent the id is 0, and 0 is
        // still sent.
        mOrderId = getIntent().getIntExtra("data", 0);
    }

    @Override
    protected void onCommit() {
        // Empty text reuses the hint as the error message, and nothing is posted.
        if (TextUtils.isEmpty(getContent())) {
            ToastUtils.show(this, R.string.add_log_content_hint);
        } else {
            commitData();
        }
    }

    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", String.valueOf(mOrderId));
        data.put("content", getContent());
        return data;
    }

    protected void commitData() {

        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.label_check_mobile);
        } else {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OrderDetailsActivity.class.getName());
            ApiUtils.post(this, "http://api.repair.example/staff/v1/order.stafflog", getLoadParams(), OrderInfoResult.class, new Response.Listener<OrderInfoResult>() {

                @Override
                public void onResponse(OrderInfoResult response) {
                    CustomDialogFragment.dismissDialog();
                    if (O2OUtils.checkResponse(WorkLogAddActivity.this, response)) {
                        // Only a successful response that carries the order closes the screen with
                        // RESULT_OK. A success with null data leaves the screen open without a
                        // message.
                        if (response.data != null) {
                            Intent intent = new Intent();
                            intent.putExtra("data", response.data);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The dialog is dismissed on both paths so a failed post does not leave it
                    // showing.
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(WorkLogAddActivity.this, R.string.label_check_mobile);
                }
            });

        }
    }

}
