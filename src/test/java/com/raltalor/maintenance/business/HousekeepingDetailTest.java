/*
 * Tests the housekeeping order detail fragment, hosted in a plain `FragmentActivity` with the
 * order's info as its "data" argument. `tap` presses the state button and waits until both the
 * service status and the label have moved on. The tests cover departing, starting, the timed
 * countdown, finishing, an already ended time, statuses with no action, the call and map buttons,
 * and stopping the countdown on removal. `host` is replaced on each `open`, so started intents are
 * read from the latest host.
 */
package com.raltalor.maintenance.business;

import static com.raltalor.maintenance.business.OrderDetailsTest.orderInfo;
import static com.raltalor.maintenance.business.OrderDetailsTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.raltalor.maintenance.business.ui.HousekeepingOrderDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;


public class HousekeepingDetailTest extends AppTestBase {
	private FragmentActivity host;

	private View open(int orderId) {
		HousekeepingOrderDetailFragment fragment = new HousekeepingOrderDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("data", orderInfo(server, orderId));
		fragment.setArguments(args);
		host = start(FragmentActivity.class, null);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Idling runs the pending commit, so the fragment's view exists before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return fragment.getView();
	}

	/** Taps the state button and waits for the service's answer to be shown. */
	private void tap(View view, int orderId, int next) {
		String before = text(view, R.id.tv_service_state);
		click(view.findViewById(R.id.ll_state_container));
		// The label changes only after the service answers, so this waits for both the new status
		// and a changed label.
		waitFor(() -> status(server, orderId) == next && !before.equals(text(view, R.id.tv_service_state)));
	}

	@Test
	public void departStartTimeAndFinishTheService() {
		signIn();
		View view = open(1005);
		assertEquals("订单编号：RS202601005", text(view, R.id.tv_order_code));
		assertEquals("人员出发", text(view, R.id.tv_service_state));
		// Departing sets status 104. Starting sets 106 and begins a two-hour countdown.
		tap(view, 1005, 104);
		assertEquals("开始服务", text(view, R.id.tv_service_state));
		tap(view, 1005, 106);
		String left = text(view, R.id.tv_service_state);
		// Allows 120:00 down to 119:50, that is, up to ten seconds elapsed before the label is
		// read.
		assertTrue(left, left.matches("剩余时间：(120:00|119:5\\d)"));
		assertEquals(View.VISIBLE, view.findViewById(R.id.tv_service_notice).getVisibility());
		assertFalse("not before the time is up", view.findViewById(R.id.ll_state_container).isEnabled());

		// Moving the clock one second past the two hours and idling runs the tick that ends the
		// countdown and enables the finish tap.
		ShadowSystemClock.advanceBy(Duration.ofHours(2).plusSeconds(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("完成服务", text(view, R.id.tv_service_state));
		assertTrue(view.findViewById(R.id.ll_state_container).isEnabled());
		// Finishing sets status 109. The final label leaves the button disabled.
		tap(view, 1005, 109);
		assertEquals("已完成", text(view, R.id.tv_service_state));
		assertFalse(view.findViewById(R.id.ll_state_container).isEnabled());
	}

	@Test
	public void endedTimeOtherStatusesCallAndMap() {
		signIn();
		synchronized (server.store) {
			// Setting the end time in the past in seconds makes the screen offer to finish right
			// away, with no countdown.
			server.store.order(1009).addProperty("StaffEndTime", System.currentTimeMillis() / 1000 - 8 * 3600 - 60);
		}
		View view = open(1009);
		assertEquals("完成服务", text(view, R.id.tv_service_state));
		tap(view, 1009, 109);

		// An order that is already in service shows its label with the button disabled.
		view = open(1008);
		assertEquals("服务中", text(view, R.id.tv_service_state));
		assertFalse(view.findViewById(R.id.ll_state_container).isEnabled());

		click(view.findViewById(R.id.iv_call));
		assertEquals("tel:13912345608", shadowOf(host).getNextStartedActivity().getDataString());
		click(view.findViewById(R.id.iv_map));
		Intent map = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map button opens an `ACTION_VIEW` geo URI at the order's coordinates, with a query.
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:23.1203,113.3266?q="));
	}

	@Test
	public void leavingDuringTheCountdownStopsIt() {
		signIn();
		View view = open(1009);
		String left = text(view, R.id.tv_service_state);
		// After the fragment is removed, 5 seconds of clock time and idling leave the label
		// unchanged, so the countdown stopped along with the fragment.
		host.getSupportFragmentManager().beginTransaction()
				.remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left, text(view, R.id.tv_service_state));
	}
}
