// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util;

public class StringUtil {
	/** Hides the middle four digits: 13812345678 gives 138****5678; shorter or null values are returned as they are. */
	public static String mobileHide(String mobile) {
		if (mobile == null || mobile.length() < 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** True when the string holds at least one non-whitespace character. */
	public static boolean hasText(String str) {
		return str != null && str.trim().length() > 0;
	}
}
