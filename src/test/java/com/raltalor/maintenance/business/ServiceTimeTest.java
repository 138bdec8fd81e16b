/*
 * Tests the service-time screens: a list of weekly entries, each edited in a settings screen with
 * a day picker and a grid of half-hour cells, and saved to the server store. The helpers start
 * each launched activity from its recorded intent and hand its result back with receiveResult. One
 * test edits the second seeded entry; the other adds a third entry after two saves are refused.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.TimeListActivity;
import com.raltalor.maintenance.business.ui.TimesettingsActivity;
import com.raltalor.maintenance.business.ui.WeekActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

public class ServiceTimeTest extends AppTestBase {

	private static View row(AdapterView<?> list, int position) {
		// Builds a fresh view from the adapter rather than reading a laid-out child, so a position
		// off screen works as well.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the half-hour cells at the positions (slot i is i * 30 minutes after midnight). */
	private static void tapHours(Activity settings, int... slots) {
		AdapterView<?> grid = (AdapterView<?>) settings.findViewById(R.id.time_gview);
		for (int slot : slots) {
			click(row(grid, slot).findViewById(R.id.time_grid_hours));
		}
	}

	/** Opens the day picker, ticks the days at the positions (Monday first) and hands its answer back. */
	private static void pickDays(TimesettingsActivity settings, boolean[] enabled, int... positions) {
		click(settings.findViewById(R.id.time_layout));
		ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
		WeekActivity week = start(WeekActivity.class, open.intent);
		ListView days = (ListView) week.findViewById(R.id.week_list);
		for (int i = 0; i < 7; i++) {
			// Days already held by another entry must be disabled; enabled gives the expected
			// state for each position.
			assertEquals("day " + i, enabled[i], days.getAdapter().isEnabled(i));
		}
		for (int p : positions) {
			days.performItemClick(row(days, p), p, p);
		}
		click(week.findViewById(R.id.btn_confirm));
		// Passes WeekActivity's result code and intent to the settings screen as if the picker had
		// returned to it.
		shadowOf(settings).receiveResult(open.intent, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
	}

	private static JsonArray json(String... values) {
		JsonArray a = new JsonArray();
		// Each value becomes a JSON string element, so the comparison with the stored arrays
		// checks type as well as text.
		Arrays.stream(values).forEach(a::add);
		return a;
	}

	@Test
	public void editedEntryReachesServer() {
		signIn();
		MainActivity main = start(MainActivity.class, null);
		// Tab 2 holds the entry that leads to the service-time list.
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
		click(main.findViewById(R.id.layout_time_settings));
		TimeListActivity list = start(TimeListActivity.class, shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) list.findViewById(R.id.severce_time_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		// Row 1 is the second seeded entry, which serves Saturday only.
		assertEquals("服务日：周六", text(row(rows, 1), R.id.time_list_weeks));

		click(row(rows, 1).findViewById(R.id.time_list_edit));
		ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
		TimesettingsActivity settings = start(TimesettingsActivity.class, edit.intent);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.saturday_text).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.monday_text).getVisibility());
		// Monday to Friday belong to the other entry
		pickDays(settings, new boolean[] { false, false, false, false, false, true, true }, 5, 6);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.sunday_text).getVisibility());
		tapHours(settings, 20, 36); // 10:00 off, 18:00 on
		click(settings.findViewById(R.id.addweek_bt));
		waitFor(settings::isFinishing);
		assertEquals("修改成功", lastToast());

		JsonObject entry = server.store.serviceTimes.get(1);
		// Days are stored as strings, with Saturday as "6" and Sunday as "0". The hours list every
		// chosen half-hour start, without 10:00 and with 18:00 added.
		assertEquals(json("6", "0"), entry.get("week"));
		assertEquals(json("10:30", "11:00", "11:30", "12:00", "12:30", "13:00", "13:30", "14:00", "14:30", "15:00",
				"15:30", "18:00"), entry.get("hours"));
		// Returning the settings result to the list makes it reload and show both days.
		shadowOf(list).receiveResult(edit.intent, shadowOf(settings).getResultCode(), null);
		waitFor(() -> text(row(rows, 1), R.id.time_list_weeks).equals("服务日：周六、周日"));
	}

	@Test
	public void addedEntryNeedsDayAndHour() {
		signIn();
		TimeListActivity list = start(TimeListActivity.class, null);
		ListView rows = (ListView) list.findViewById(R.id.severce_time_list);
		waitFor(() -> rows.getAdapter().getCount() == 2);
		click(list.findViewById(R.id.title_right));
		TimesettingsActivity settings = start(TimesettingsActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent);
		// Saving with no day picked is refused with a toast. With a day but no hour it is refused
		// too, and the screen stays open.
		click(settings.findViewById(R.id.addweek_bt));
		assertEquals("请选择重复的日期", lastToast());
		// Only Sunday is free, because the two seeded entries hold Monday to Saturday.
		pickDays(settings, new boolean[] { false, false, false, false, false, false, true }, 6);
		click(settings.findViewById(R.id.addweek_bt));
		assertEquals("请选择服务时段", lastToast());
		assertFalse(settings.isFinishing());
		// Slots 16 and 17 are 08:00 and 08:30.
		tapHours(settings, 16, 17);
		click(settings.findViewById(R.id.addweek_bt));
		waitFor(settings::isFinishing);
		assertEquals("添加成功", lastToast());
		// The new entry is appended as the third one, with Sunday stored as "0".
		assertEquals(3, server.store.serviceTimes.size());
		assertEquals(json("0"), server.store.serviceTimes.get(2).get("week"));
		assertEquals(json("08:00", "08:30"), server.store.serviceTimes.get(2).get("hours"));
		assertTrue(shadowOf(settings).getResultCode() == Activity.RESULT_OK);
	}
}
