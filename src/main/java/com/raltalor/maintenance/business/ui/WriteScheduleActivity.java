package com.raltalor.maintenance.business.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Screen for adding a progress remark to an order. It posts to the same staff-log endpoint as
 * WorkLogAddActivity but returns no result to the caller.
 */
public class WriteScheduleActivity extends BaseActivity implements BaseActivity.TitleListener {

    private EditText mEdt;
    private Button mCommit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_schedule);
        setTitleListener(this);

        mEdt = (EditText) findViewById(R.id.remark_content);
        mCommit = (Button) findViewById(R.id.remark_commit);
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input that is only whitespace counts as empty.
                sendData(mEdt.getText().toString().trim());
            }
        });
    }

    private void sendData(String content) {
        if ("".equals(content)) {
            ToastUtils.show(this, R.string.remark_option);
        } else {
            CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading_add, WriteScheduleActivity.class.getName());
            Map<String, String> data = new HashMap<String, String>();
            // The order id is read here as the String extra "id". getStringExtra returns null when
            // the extra is absent, and that null is put as orderId.
            String orderId = getIntent().getStringExtra("id");
            data.put("orderId", orderId);
            data.put("content", content);
            ApiUtils.post(this, "http://api.repair.example/staff/v1/order.stafflog", data, BaseResult.class, new Response.Listener<BaseResult>() {

                @Override
                public void onResponse(BaseResult response) {
                    CustomDialogFragment.dismissDialog();
                    // On a non-success response the screen stays open with the text intact, so it
                    // can be sent again.
                    if (O2OUtils.checkResponse(WriteScheduleActivity.this, response)) {
                        ToastUtils.show(WriteScheduleActivity.this, R.string.msg_success_schedule);
                        finishActivity();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors close the loading dialog before the toast, leaving the text
                    // for a retry.
                    CustomDialogFragment.dismissDialog();
                    ToastUtils.show(WriteScheduleActivity.this, R.string.msg_error_schedule);
                }
            });
        }
    }

    @Override
    public void setTitle(TextView title, ImageButton left, View right) {
        // Only the title text is set; the left and right controls keep their defaults.
        title.setText(R.string.remark);
    }
}
