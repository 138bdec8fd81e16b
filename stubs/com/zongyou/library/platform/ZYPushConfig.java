// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.platform;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Plain stand-in for the push service: keeps what the app registers; getTags/getAlias let a test read it. */
public class ZYPushConfig {
	private static boolean sDebugMode;
	private static boolean sInited;
	private static int sLatestNotificationNumber;
	private static Set<String> sTags;
	private static String sAlias;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static void init(Context context) {
		sInited = true;
	}

	public static void setLatestNotificationNumber(Context context, int number) {
		sLatestNotificationNumber = number;
	}

	public static void initTags(Context context, Set<String> tags) {
		sTags = new HashSet<String>(tags);
	}

	public static void initAlias(Context context, String alias) {
		sAlias = alias;
	}

	public static Set<String> getTags() {
		return sTags;
	}

	public static String getAlias() {
		return sAlias;
	}
}
