/*
 * Collects reply text for one order and posts it to the staff reply endpoint, handing the server's
 * returned order data back to the caller. initView reads the order id from the launching intent.
 * onCommit rejects empty text, and commitData checks connectivity, shows a loading dialog and
 * posts getLoadParams. A checked response with non-null data finishes the activity with RESULT_OK
 * and that data under the "data" extra. A network error closes the dialog and shows a toast.
 */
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

public class ReplyAddActivity extends TextInputActivity {

    private int mOrderId;

    @Override
    protected void initView() {
        // A missing "data" extra leaves the id at 0, and 0 is what gets sent as "id".
        mOrderId = getIntent().getIntExtra("data", 0);
        setTitle(getString(R.string.title_activity_reply));
        setContentHint(getString(R.string.add_reply_content_hint));
    }

    @Override
    protected void onCommit() {
        // Empty or null content shows the hint string as a toast, so nothing is sent.
        if (TextUtils.isEmpty(getContent())) {
            ToastUtils.show(this, R.string.add_reply_content_hint);
        } else {
            commitData();
        }
    }

    /**
     * Builds the request body with the decimal order id and the raw text, e.g. order 42 with
     * "Done" gives {id=42, content=Done}.
     */
    protected HashMap<String, String> getLoadParams() {
        HashMap<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(mOrderId));
        data.put("content", getContent());
        return data;
    }

    protected void commitData() {
        // Without a network the dialog is never shown and no request is made.
        if (!NetworkUtils.isNetworkAvaiable(this)) {
            ToastUtils.show(this, R.string.label_check_mobile);
        } else {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OrderDetailsActivity.class.getName());
            ApiUtils.post(this, "http://api.service.example/staff/v1/rate.staff.reply", getLoadParams(), OrderInfoResult.class,
                    new Response.Listener<OrderInfoResult>() {

                        @Override
                        public void onResponse(OrderInfoResult response) {
                            // The dialog closes before the response check, so it goes away
                            // whatever the outcome.
                            CustomDialogFragment.dismissDialog();
                            if (O2OUtils.checkResponse(ReplyAddActivity.this, response)) {
                                // A checked response with null data leaves the activity open with
                                // no result set.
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
                            CustomDialogFragment.dismissDialog();
                            ToastUtils.show(ReplyAddActivity.this, R.string.label_check_mobile);
                        }
                    });
        }
    }
}
