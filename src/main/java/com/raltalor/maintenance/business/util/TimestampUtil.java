package com.raltalor.maintenance.business.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times are seconds since the epoch, shown at Beijing time (GMT+8).
 */
public class TimestampUtil {

	public static String getFormatStringJia8(long seconds) {
		return getFormatStringJia8(seconds, "yyyy-MM-dd HH:mm");
	}

	public static String getFormatStringJia8(long seconds, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Seconds become milliseconds. Example: 0 gives "1970-01-01 08:00".
		return format.format(new Date(seconds * 1000L));
	}
}
