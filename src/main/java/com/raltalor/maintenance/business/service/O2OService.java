/*
 * Fetches the app configuration from the server and keeps retrying until it is stored, and clears
 * the local login on logout. initConfig posts a ConfigRequestInfo, and a reply with data is
 * written to preferences on a new thread, which also sets the "config" flag. When the network is
 * down, or the request fails while that flag is still unset, the static handler calls initConfig
 * again three seconds later. It uses the context last saved in mContext, so the handler and
 * initConfig share that field.
 */
package com.raltalor.maintenance.business.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.StaffInfo;
import com.raltalor.maintenance.business.model.UserInfo;
import com.raltalor.maintenance.business.model.request.ConfigRequestInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.model.result.ConfigResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.zongyou.library.app.DeviceUtils;
import com.zongyou.library.util.NetworkUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

public class O2OService {

	static Context mContext;
	static Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops any other queued retry so one wake-up starts at most one initConfig; the flag
			// check then skips the call once a reply has stored the config.
			mHandler.removeMessages(0);
			if (!PreferenceUtils.getValue(mContext, "config", false)) {
				initConfig(mContext);
			}
		}
	};

	public static void initConfig(final Context context) {
		// Saved for the handler, which has no context of its own; each call replaces it.
		mContext = context;

		if (!NetworkUtils.isNetworkAvaiable(context)) {
			// Offline: nothing is sent, and a retry is queued for three seconds later.
			mHandler.sendEmptyMessageDelayed(0, 3000);
			return;
		}
		ApiUtils.post(context, "http://api.service.example/staff/v1/app.init",
				new ConfigRequestInfo(DeviceUtils.getDeviceId(context),
						"android", Build.VERSION.RELEASE,
						DeviceUtils.getPackageInfo(context).versionName),
				ConfigResultInfo.class, new Response.Listener<ConfigResultInfo>() {
					@Override
					public void onResponse(final ConfigResultInfo response) {
						// Volley delivers this callback on the main thread, so the preference
						// writes run on a separate thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								// A null reply or null data writes nothing and queues no retry, so
								// config stays unset until initConfig is called again.
								if (response != null && response.data != null) {
									PreferenceUtils.setValue(context, "service_tel",
											response.data.serviceTel);
									PreferenceUtils.setValue(context, "config", true);
									PreferenceUtils.setObject(context, response.data);
								}
							}
						}).start();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Retries only while no earlier reply has stored the config, so a late
						// error after success does not restart fetching.
						if (!PreferenceUtils.getValue(context, "config", false)) {
							mHandler.sendEmptyMessageDelayed(0, 3000);
						}
					}
				});
	}

	public static void logout(Context context) {
		// The local user, account and staff records are cleared before the server call, so they
		// are gone whatever the server replies.
		PreferenceUtils.clearSettings(context, LocalUserInfo.class.getName());
		PreferenceUtils.clearSettings(context, UserInfo.class.getName());
		PreferenceUtils.clearSettings(context, StaffInfo.class.getName());

		// Sent with a null body; both listeners ignore the outcome, so a failed logout is neither
		// retried nor reported.
		ApiUtils.post(context, "http://api.service.example/staff/v1/user.logout", null, BaseResult.class,
				new Response.Listener<BaseResult>() {
					@Override
					public void onResponse(BaseResult response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

}
