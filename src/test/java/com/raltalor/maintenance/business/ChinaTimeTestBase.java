package com.raltalor.maintenance.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** China time and fragment-host helpers of the schedule, history, statistics, messages and reviews tests. */
public abstract class ChinaTimeTestBase extends AppTestBase {
	/**
	 * Expected times are China times, whatever the JVM's zone.
	 */
	static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

	static LocalDate chinaToday() {
		return LocalDate.now(CHINA);
	}

	/** Seconds of a China time "yyyy-MM-ddTHH:mm". */
	static long china(String time) {
		// For example, "2026-11-29T07:30" is 23:30 UTC on the 28th, since China is UTC+8.
		return LocalDateTime.parse(time).atZone(CHINA).toEpochSecond();
	}

	/** A plain support activity holding the fragment: nothing in the app hosts it. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// The fragment's view is only created once the commit has run on the main looper.
		waitFor(() -> fragment.getView() != null);
		return host;
	}
}
