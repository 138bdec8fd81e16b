// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {
	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		View v = focus != null ? focus : activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** Opens the launcher's home screen, leaving the app in the background. */
	public static void startHome(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
