/*
 * Decides at start whether to sign in: with a LocalUserInfo stored in preferences it opens
 * MainActivity at once, otherwise it shows the form. login() checks both fields, posts mobile and
 * password to user.login behind a loading dialog, and on an accepted reply passes it to
 * O2OUtils.cacheUserData and opens MainActivity. The forgot-password button opens
 * ChangedPasswordActivity with the typed mobile and treats its RESULT_OK like a sign-in.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.result.UserResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: goes straight on to MainActivity when a signed-in user is kept, otherwise signs in
 * with mobile and password ("忘记密码" resets the password, which signs in too).
 */
public class LoginActivity extends BaseActivity implements BaseActivity.TitleListener {
	private EditText mMobile;
	private EditText mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView means no form or title bar is set up for a user already
		// stored.
		if (PreferenceUtils.getObject(this, LocalUserInfo.class) != null) {
			startMain();
			return;
		}
		setContentView(R.layout.activity_login);
		setTitleListener(this);
		mMobile = mViewFinder.find(R.id.login_mobile);
		mPassword = mViewFinder.find(R.id.login_password);
		setViewClickListener(R.id.login_submit, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		setViewClickListener(R.id.login_forget, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ChangedPasswordActivity.class);
				// Passes the trimmed mobile, which may be empty, under the "data" key.
				intent.putExtra("data", mMobile.getText().toString().trim());
				startActivityForResult(intent, ChangedPasswordActivity.REQUEST_CODE);
			}
		});
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.login_title);
		// INVISIBLE keeps the left button's space so the title stays in place, and hides the back
		// action BaseActivity wires to finish().
		left.setVisibility(View.INVISIBLE);
	}

	private void login() {
		String mobile = mMobile.getText().toString().trim();
		// The password is not trimmed, unlike the mobile, so spaces in it are sent as typed.
		String pwd = mPassword.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			ToastUtils.show(this, R.string.label_empty_mobile);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.show(this, R.string.login_empty_password);
			return;
		}
		CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, LoginActivity.class.getName());
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("pwd", pwd);
		ApiUtils.post(this, "https://api.service.example/staff/v1/user.login", params, UserResultInfo.class,
				new Response.Listener<UserResultInfo>() {

					@Override
					public void onResponse(UserResultInfo response) {
						// Closed first so the dialog is gone whether the reply is accepted or
						// rejected.
						CustomDialogFragment.dismissDialog();
						if (O2OUtils.checkResponse(LoginActivity.this, response)) {
							O2OUtils.cacheUserData(LoginActivity.this, response);
							startMain();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						CustomDialogFragment.dismissDialog();
						ToastUtils.show(LoginActivity.this, R.string.msg_error);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password reset keeps the user it signs in, so it goes on like a sign-in.
		if (requestCode == ChangedPasswordActivity.REQUEST_CODE && resultCode == RESULT_OK) {
			startMain();
		}
	}

	private void startMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish() takes the login screen off the back stack, so Back from MainActivity does not
		// return here.
		finish();
	}
}
