/*
 * Reuses the text-input screen: sets title and hint, and on commit passes postContent the
 * staff.update endpoint, the field "address" and the success message.
 */
package com.raltalor.maintenance.business.ui;

import com.raltalor.maintenance.business.R;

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
		postContent("http://api.service.example/staff/v1/staff.update", "address", R.string.msg_succ_update);
	}
}
