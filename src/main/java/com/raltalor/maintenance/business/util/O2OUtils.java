package com.raltalor.maintenance.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.raltalor.maintenance.business.Hand.InterFace;
import com.raltalor.maintenance.business.R;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.PointInfo;
import com.raltalor.maintenance.business.model.result.BaseResult;
import com.raltalor.maintenance.business.model.result.UserResultInfo;
import com.raltalor.maintenance.business.service.O2OService;
import com.raltalor.maintenance.business.ui.LoginActivity;
import com.zongyou.library.util.ToastUtils;
import com.zongyou.library.util.storage.PreferenceUtils;

/**
 * App-wide helpers: reply checks, the signed-in user's cache, the map and the way back to sign-in.
 */
public class O2OUtils {

	/** True when the server answered code 0; otherwise shows its message and returns false. */
	public static boolean checkResponse(Context context, BaseResult response) {
		// A null response counts as a failure.
		if (response != null && response.code == InterFace.ResponseCode.SUCCESS.code) {
			return true;
		}
		// The server's message is preferred; without one a generic error shows.
		if (response != null && !TextUtils.isEmpty(response.msg)) {
			ToastUtils.show(context, response.msg);
		} else {
			ToastUtils.show(context, R.string.msg_error);
		}
		return false;
	}

	/** Keeps the signed-in user, its staff and user records, and the token sent with each request. */
	public static void cacheUserData(Context context, UserResultInfo result) {
		LocalUserInfo user = result.data;
		if (user != null) {
			PreferenceUtils.setObject(context, user);
			if (user.staff != null) {
				PreferenceUtils.setObject(context, user.staff);
			}
			if (user.user != null) {
				PreferenceUtils.setObject(context, user.user);
			}
		}
		// ApiUtils adds this value to every request. It is stored even when data is null.
		PreferenceUtils.setValue(context, "token", result.token);
	}

	/** Opens the installed map app at the point; throws when none is installed. */
	public static void openSysMap(Context context, PointInfo point) {
		// Example: lat 31.2, lng 121.5 and address "A B" give "geo:31.2,121.5?q=A%20B"; a null
		// address gives an empty query.
		Uri uri = Uri.parse("geo:" + point.lat + "," + point.lng + "?q="
				+ Uri.encode(point.address == null ? "" : point.address));
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public static void reidrectLogin(Context context) {
		O2OService.logout(context);
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start it. CLEAR_TASK drops the signed-in screens,
		// so back cannot return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
