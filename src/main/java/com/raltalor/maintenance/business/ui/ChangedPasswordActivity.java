/*
 * Lets a user reset a password by phone, with the mobile field optionally prefilled from the
 * "data" extra. The get-code view asks the server for a verification code and starts a resend
 * countdown, and the change button checks every field before posting the new credentials. Both
 * click handlers copy the EditTexts into shared String fields on each click. Each shows a loading
 * dialog keyed by this class's name and dismisses it in its response and error paths. A successful
 * change caches the returned user data, reports RESULT_OK and finishes, and onDestroy cancels any
 * countdown still running.
 */
package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.Hand.InterFace;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.fragment.CustomDialogFragment;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.model.result.UserResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.CheckUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.app.AppUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangedPasswordActivity extends BaseActivity implements BaseActivity.TitleListener
{
	public static final int REQUEST_CODE = 0x102;
	private EditText mEtMobileNumber;// 手机号码
	private Button mBtnChangePwd;// 修改密码
	private TextView mTvGetIndentifyCode;// 获取验证码
	private TextView mTvContactCustomerService;// 联系客服
	private EditText mEtIdentifyNumber;// 验证码
	private EditText mEtInputPassword;// 新密码
	private EditText mEtConfirmPassword;// 确认新密码
	private String mobileNumber;
	private String identifyNumber;
	private String password;
	private String repassword;
	/**
	 * Countdown that keeps the get-code view disabled; a new instance is made on each valid
	 * get-code click but is started only after the server accepts the request.
	 */
	private MyCount mCountDown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setTitleListener(this);
		initView();
	}

	private void initView()
	{
		mEtMobileNumber = (EditText) findViewById(R.id.login_mobile);
		// A missing or empty extra leaves the field as the layout defines it.
		String phone = getIntent().getStringExtra("data");
		if(!TextUtils.isEmpty(phone))
		{
			mEtMobileNumber.setText(phone);
		}
		mEtIdentifyNumber = (EditText) findViewById(R.id.identify_code_et);
		mEtInputPassword = (EditText) findViewById(R.id.input_pwd_et);
		mEtConfirmPassword = (EditText) findViewById(R.id.confirm_pwd_et);
		mTvGetIndentifyCode = (TextView) findViewById(R.id.get_identifying);
		mBtnChangePwd = (Button) findViewById(R.id.changed_btn);
		mTvContactCustomerService = (TextView) findViewById(R.id.contactcustomerservice_tv);
		mTvContactCustomerService.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000-000-000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		mTvGetIndentifyCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AppUtils.hideSoftInput(ChangedPasswordActivity.this);

				mobileNumber = mEtMobileNumber.getText().toString();
				identifyNumber = mEtIdentifyNumber.getText().toString();
				// Empty input gets the empty-mobile toast; non-empty input must pass
				// CheckUtils.isMobileNO before any network call is made.
				if (mobileNumber != null && mobileNumber.length() != 0)
				{
					if (!CheckUtils.isMobileNO(mobileNumber))
					{
						ToastUtils.show(ChangedPasswordActivity.this, R.string.label_legal_mobile);
						// Putting the cursor at the end and focusing the field lets the user
						// correct the number in place.
						mEtMobileNumber.setSelection(mobileNumber.length());
						mEtMobileNumber.requestFocus();
					}
					else
					{
						// 61000 ms in total with 1000 ms ticks gives about a one-minute lock. The
						// timer is started only in the success callback, so an offline or failed
						// request leaves the view enabled.
						mCountDown = new MyCount(61000, 1000);
						// 判断网络是否可用
						if (NetworkUtils.isNetworkAvaiable(ChangedPasswordActivity.this))
						{
							CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, ChangedPasswordActivity.class.getName());
							// 请求发送验证码
							Map<String, String> param = new HashMap<String, String>();
							param.put("mobile", mobileNumber);
							ApiUtils.post(getApplicationContext(), "http://api.repair.example/staff/v1/user.mobileverify", param, BaseResult.class, new Response.Listener<BaseResult>()
							{
								@Override
								public void onResponse(BaseResult response)
								{
									CustomDialogFragment.dismissDialog();
									// checkResponse decides whether the reply counts as success.
									// Only then is the view disabled and the countdown started;
									// MyCount.onFinish later re-enables it.
									if (O2OUtils.checkResponse(ChangedPasswordActivity.this, response))
									{
										ToastUtils.show(ChangedPasswordActivity.this, R.string.label_send_success);
										mTvGetIndentifyCode.setEnabled(false);
										mCountDown.start();
									}
								}
							}, new Response.ErrorListener()
							{
								@Override
								public void onErrorResponse(VolleyError error)
								{
									CustomDialogFragment.dismissDialog();
									ToastUtils.show(ChangedPasswordActivity.this, R.string.msg_error);
								}
							});
						}
						else
						{
							ToastUtils.show(ChangedPasswordActivity.this, R.string.label_check_mobile);
						}
					}
				}
				else
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_empty_mobile);
					mEtMobileNumber.requestFocus();
				}
			}
		});

		mBtnChangePwd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Every field is read again on each click, so edits made since the last attempt
				// are always used.
				mobileNumber = mEtMobileNumber.getText().toString();
				identifyNumber = mEtIdentifyNumber.getText().toString();
				password = mEtInputPassword.getText().toString();
				repassword = mEtConfirmPassword.getText().toString();
				// Checks run in a fixed order and stop at the first failure, focusing that field:
				// mobile, then code present and exactly 6 characters, then new password present
				// and 6 to 20 characters, then confirmation present and 6 to 20 characters, then
				// equality. For example a 5-character password "abc12" stops at the length check
				// with label_six_twenty_identify.
				if (!CheckUtils.isMobileNO(mobileNumber))
				{
					// An empty number also fails isMobileNO but gets no toast here; only the
					// cursor and focus move.
					if(!TextUtils.isEmpty(mobileNumber))
					{
						ToastUtils.show(ChangedPasswordActivity.this, R.string.label_legal_mobile);
					}
					mEtMobileNumber.setSelection(mobileNumber.length());
					mEtMobileNumber.requestFocus();
				}
				else if (TextUtils.isEmpty(identifyNumber))
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_empty_identify);
					mEtIdentifyNumber.requestFocus();
				}
				else if (identifyNumber.length() != 6)
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_six_identify);
					mEtIdentifyNumber.setSelection(identifyNumber.length());
					mEtIdentifyNumber.requestFocus();
				}
				else if (TextUtils.isEmpty(password))
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_empty_password);
					mEtInputPassword.requestFocus();
				}
				else if (password.length() < 6 || password.length() > 20)
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_six_twenty_identify);
					mEtInputPassword.setSelection(password.length());
					mEtInputPassword.requestFocus();
				}
				else if (TextUtils.isEmpty(repassword))
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_empty_repassword);
					mEtConfirmPassword.requestFocus();
				}
				else if (repassword.length() < 6 || repassword.length() > 20)
				{
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_six_twenty_identify);
					mEtConfirmPassword.setSelection(repassword.length());
					mEtConfirmPassword.requestFocus();
				}
				else if (password.compareTo(repassword) != 0)
				{
					// Reached when the two passwords differ; compareTo returns 0 only for
					// identical strings, so the match is exact and case-sensitive.
					ToastUtils.show(ChangedPasswordActivity.this, R.string.label_no_match);
					mEtConfirmPassword.setSelection(repassword.length());
					mEtConfirmPassword.requestFocus();
				}
				else
				{
					// 判断网络是否可用
					if (NetworkUtils.isNetworkAvaiable(ChangedPasswordActivity.this))
					{
						CustomDialogFragment.show(getSupportFragmentManager(), R.string.msg_loading, ChangedPasswordActivity.class.getName());
						// 提交新密码
						Map<String, String> param = new HashMap<String, String>();
						param.put("mobile", mobileNumber);
						param.put("verifyCode", identifyNumber);
						param.put("pwd", password);
						param.put("pwdconf", password);
						ApiUtils.post(getApplicationContext(), "https://api.repair.example/staff/v1/user.reg", param, UserResultInfo.class, new Response.Listener<UserResultInfo>()
						{
							@Override
							public void onResponse(UserResultInfo response)
							{
								// A null reply and a network error both end with
								// label_change_fail, while a non-null reply whose code is not
								// SUCCESS shows the server's msg text.
								if(response!=null)
								{
									if(response.code==InterFace.ResponseCode.SUCCESS.code)
									{
										CustomDialogFragment.dismissDialog();
										ToastUtils.show(ChangedPasswordActivity.this, R.string.label_changedpassword_success);
										// The user data is cached before setResult and finish, so
										// the caller gets RESULT_OK only after the cache is
										// written.
										O2OUtils.cacheUserData(ChangedPasswordActivity.this, response);
										ChangedPasswordActivity.this.setResult(RESULT_OK);
										ChangedPasswordActivity.this.finish();
									}
									else
									{
										CustomDialogFragment.dismissDialog();
										ToastUtils.show(ChangedPasswordActivity.this, response.msg);
									}
								}
								else
								{
									CustomDialogFragment.dismissDialog();
									ToastUtils.show(ChangedPasswordActivity.this, R.string.label_change_fail);
								}
							}
						}, new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{
								CustomDialogFragment.dismissDialog();
								ToastUtils.show(ChangedPasswordActivity.this, R.string.label_change_fail);
							}
						});
					}
					else
					{
						ToastUtils.show(ChangedPasswordActivity.this, R.string.label_check_mobile);
					}
				}
			}
		});
	}

	/**
	 * Drives the get-code label while the view is disabled: each tick shows the whole seconds left
	 * in gray, and the finish restores the white label and enables the view again.
	 */
	class MyCount extends CountDownTimer
	{
		/**
		 * @param millisInFuture
		 *            倒计时总时长（毫秒）
		 * @param countDownInterval
		 *            间隔 亦即每隔多少毫秒会回调一次方法onTick
		 */
		public MyCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish()
		{
			mTvGetIndentifyCode.setTextColor(Color.WHITE);
			mTvGetIndentifyCode.setText("获取验证码");
			mTvGetIndentifyCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division truncates, so 59800 ms left shows as 59.
			String value = "重新发送 (" + millisUntilFinished / 1000 + " )";
			mTvGetIndentifyCode.setTextColor(Color.GRAY);
			mTvGetIndentifyCode.setText(value);
		}
	}

	@Override
	public void setTitle(TextView tv, ImageButton imgBtn, View vRight)
	{
		tv.setText(R.string.label_change_password);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// mCountDown stays null until the first valid get-code click, so it needs the null
			// check; cancel stops further onTick and onFinish calls once the activity is gone.
			if(this.mCountDown!=null)
			{
				mCountDown.cancel();
			}
		}
		catch (Exception e)
		{
		}
	}
}
