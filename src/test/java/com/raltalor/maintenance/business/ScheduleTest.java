/*
 * Drives the schedule tab of the main screen. The tab shows a grid of seven days starting on
 * chinaToday and a list of the chosen day's orders. The helpers compare the list with the server
 * store's to-do orders, and tapDay tells a fetched day from a cached one by counting loading
 * dialogs. The single test checks the grid labels and then changes order statuses on the server
 * between taps, showing which days are asked for again. It ends by opening an order's details.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

public class ScheduleTest extends ChinaTimeTestBase {
	private MainActivity mMain;
	private GridView mGrid;
	private ListView mList;

	/** The server's to-do orders of the China day. */
	private List<JsonObject> orders(LocalDate day) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : server.store.orders) {
			if (Store.group(Store.status(o)) == 0 && o.get("serviceTime").getAsString().startsWith(day.toString())) {
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * True only when the list holds exactly rows orders and its first row's service time starts
	 * with the ISO date, such as "2026-10-05". Requiring a child keeps it false until the list has
	 * laid out rows.
	 */
	private boolean shows(LocalDate day, int rows) {
		return mList.getCount() == rows && mList.getChildCount() > 0
				&& text(mList.getChildAt(0), R.id.tv_service_time).startsWith(day.toString());
	}

	/** Taps the day; false when the tap sent no request (showed no loading dialog). */
	private boolean tapDay(int i) {
		// Counted before the click, so a dialog opened by this tap makes the list longer; a cached
		// day opens none.
		int shown = ShadowDialog.getShownDialogs().size();
		mGrid.performItemClick(mGrid.getChildAt(i), i, i);
		waitFor(() -> true);
		return ShadowDialog.getShownDialogs().size() > shown;
	}

	private void openTab() {
		TabWidget tabs = ((TabHost) mMain.findViewById(android.R.id.tabhost)).getTabWidget();
		click(tabs.getChildAt(1));
		mGrid = mMain.findViewById(R.id.gv_date);
		mList = mMain.findViewById(R.id.lv_list);
		// Tab index 1 is the schedule. The wait ends once all seven day cells exist and today's
		// orders have arrived.
		waitFor(() -> mGrid.getChildCount() == 7 && mList.getCount() > 0);
	}

	@Test
	public void dayGridOrdersCacheAndDetails() {
		signIn();
		mMain = start(MainActivity.class, null);
		openTab();
		LocalDate today = chinaToday();
		for (int i = 0; i < 7; i++) {
			LocalDate d = today.plusDays(i);
			// getValue runs from 1 for Monday to 7 for Sunday, and modulo 7 turns Sunday into 0.
			// That matches the string, which starts with Sunday; Wednesday's 3, for example, picks
			// the fourth character.
			assertEquals("周" + "日一二三四五六".charAt(d.getDayOfWeek().getValue() % 7), text(mGrid.getChildAt(i), R.id.schedule_date_week));
			assertEquals(d.format(DateTimeFormatter.ofPattern("MM-dd")), text(mGrid.getChildAt(i), R.id.schedule_date_day));
		}
		assertTrue(shows(today, orders(today).size()));

		LocalDate day2 = today.plusDays(2);
		// Taken before the status change below, so the cached list can still be checked against
		// the old count.
		int rows = orders(day2).size();
		assertTrue(tapDay(2));
		waitFor(() -> shows(day2, rows));
		// changed on the server, days seen before still come from the cache
		server.store.setStatus(orders(day2).get(0), 109);
		assertFalse(tapDay(0));
		assertTrue(shows(today, orders(today).size()));
		assertFalse(tapDay(2));
		assertFalse(tapDay(2));
		assertTrue(shows(day2, rows));

		// a day that came back empty is asked for again
		LocalDate day3 = today.plusDays(3);
		List<JsonObject> three = orders(day3);
		// The test expects that, with every order of the day set to 109, the day loads with an
		// empty list.
		three.forEach(o -> server.store.setStatus(o, 109));
		assertTrue(tapDay(3));
		waitFor(() -> mList.getCount() == 0 && mList.getEmptyView().isShown());
		// Status 99 brings one order back into the to-do group, so the new fetch of day 3 must
		// show exactly one row.
		server.store.setStatus(three.get(0), 99);
		// Moving to day 0 first makes the next tap on day 3 a fresh selection; this tap's own
		// result is not checked.
		tapDay(0);
		assertTrue(tapDay(3));
		waitFor(() -> shows(day3, 1));

		mList.performItemClick(mList.getChildAt(0), 0, 0);
		// Tapping the row must start OrderDetailsActivity with that order's id as the orderId
		// extra.
		Intent intent = shadowOf(mMain).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(three.get(0).get("id").getAsInt(), intent.getIntExtra("orderId", 0));

	}
}
