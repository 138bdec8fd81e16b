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
 * Sets the staff's permanent address ("常驻地址") on the server.
 */
public class AddressAddActivity extends TextInputActivity {

	@Override
	protected void initView() {
		setTitle(getString(R.string.address_title));
		setContentHint(getString(R.string.address_hint));
	}

	@Override
	protected void onCommit() {
		if (TextUtils.isEmpty(getContent())) {
			ToastUtils.show(this, R.string.text_input_empty);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("address", getContent());
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, AddressAddActivity.class.getName());
		ApiUtils.post(this, "http://api.service.example/staff/v1/staff.update", params, BaseResult.class,
				new Response.Listener<BaseResult>() {

					@Override
					public void onResponse(BaseResult response) {
						CustomDialogFragment.dismissDialog();
						if (O2OUtils.checkResponse(AddressAddActivity.this, response)) {
							ToastUtils.show(AddressAddActivity.this, R.string.msg_succ_update);
							setResult(RESULT_OK);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(AddressAddActivity.this, R.string.msg_failed_update);
					}
				});
	}
}
