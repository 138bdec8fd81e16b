package com.raltalor.maintenance.business.ui;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;

/**
 * Sends the staff's feedback text.
 */
public class OpinionActivity extends TextInputActivity {

	@Override
	protected void initView() {
		setTitle(getString(R.string.opinion_title));
		setContentHint(getString(R.string.opinion_hint));
	}

	@Override
	protected void onCommit() {
		if (TextUtils.isEmpty(getContent())) {
			ToastUtils.show(this, R.string.text_input_empty);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", getContent());
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, OpinionActivity.class.getName());
		ApiUtils.post(this, "http://api.service.example/staff/v1/feedback.add", params, BaseResult.class,
				new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						CustomDialogFragment.dismissDialog();
						if (O2OUtils.checkResponse(OpinionActivity.this, response)) {
							ToastUtils.show(OpinionActivity.this, R.string.opinion_success);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(OpinionActivity.this, R.string.msg_error);
					}
				});
	}
}
