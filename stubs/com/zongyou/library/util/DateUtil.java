// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/** Milliseconds since the epoch, formatted in the device's time zone. */
	public static String UTC2GMT(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	/** Milliseconds since the epoch, formatted in GMT (so 1800000 with "HH:mm" is "00:30"). */
	public static String formatGMTDate(String pattern, long millis) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}
}
