// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util;

import android.util.Log;

public class LogUtils {
	public static void e(String tag, Throwable tr) {
		Log.e(tag, tr.getMessage(), tr);
	}
}
