/*
 * Tests the order-history screens. It covers month-filtered history paged 20 rows at a time with
 * times shown at China time, the finished-orders fragment opening old details, and the old details
 * screen's accept, start, refuse and countdown states. It also checks what happens when the order
 * cannot be loaded. The times come from `china`, and the fragment runs in the activity from
 * `host`.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.OrderDetailsOldActivity;
import com.raltalor.maintenance.business.ui.OrderHistoryActivity;
import com.raltalor.maintenance.business.ui.OrderHistoryListFragment;
import com.raltalor.maintenance.business.ui.StatisticsMonthActivity;

import org.junit.Test;

import java.time.Duration;

public class HistoryTest extends ChinaTimeTestBase {

	/**
	 * Selecting the last row makes the list load its next page. The method then waits until the
	 * expected total has arrived.
	 */
	private static void scrollToEnd(ListView list, int rows) {
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == rows);
	}

	/** OrderHistoryActivity: nothing in the app starts it. */
	@Test
	public void monthRowsPageAtChinaTimes() {
		signIn();
		JsonObject order = server.store.order(2005);
		// The end time is set from China wall time, so the row must show that same wall time
		// whatever zone the JVM runs in.
		order.addProperty("serviceEndTime", china("2026-11-29T07:30"));
		OrderHistoryActivity history = start(OrderHistoryActivity.class, new Intent().putExtra("month", "202611"));
		ListView list = history.findViewById(R.id.order_listview);
		// The first page gives 20 rows. A child count above zero means rows have also been laid
		// out.
		waitFor(() -> list.getCount() == 20 && list.getChildCount() > 0);
		// With a month given, the title-bar button is hidden.
		assertEquals(View.GONE, history.findViewById(R.id.title_right).getVisibility());
		View row = list.getChildAt(0);
		assertEquals("2026-11-29 07:30", text(row, R.id.time_text));
		assertEquals(order.get("goodsName").getAsString(), text(row, R.id.name_text));
		// The price text is built from the double form of `payFee`, wrapped in the currency signs.
		assertEquals("\uffe5" + order.get("payFee").getAsDouble() + "元", text(row, R.id.price_text));
		// This month has 24 orders, so the second page adds 4.
		scrollToEnd(list, 24);

		// without a month: all months, and the title bar opens the months
		history = start(OrderHistoryActivity.class, null);
		ListView all = history.findViewById(R.id.order_listview);
		waitFor(() -> all.getCount() == 20);
		// With no month given, the title-bar button opens the month statistics screen.
		click(history.findViewById(R.id.title_right));
		assertEquals(StatisticsMonthActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}

	/** OrderHistoryListFragment: nothing in the app hosts it, so it runs in a plain activity here. */
	@Test
	public void finishedOrdersOpenOldDetails() {
		signIn();
		FragmentActivity host = host(new OrderHistoryListFragment());
		ListView list = host.findViewById(R.id.order_listview);
		waitFor(() -> list.getCount() == 20);
		// Two pages bring 40 rows. Returning to the top and clicking the first row opens old
		// details for order 2001 in the "orderId" extra.
		scrollToEnd(list, 40);
		list.setSelection(0);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(2001, intent.getIntExtra("orderId", 0));
		OrderDetailsOldActivity details = start(OrderDetailsOldActivity.class, intent);
		JsonObject order = server.store.order(2001);
		waitForText(details, R.id.detail_code, order.get("sn").getAsString());
		assertEquals("已完成", text(details, R.id.detail_status));
		assertEquals(order.get("userName").getAsString(), text(details, R.id.detail_username));
		assertEquals(order.get("goodsName").getAsString(), text(details, R.id.text_detail));
	}

	@Test
	public void oldDetailsReceiveStartRefuseAndCountDown() {
		signIn();
		OrderDetailsOldActivity details = start(OrderDetailsOldActivity.class, new Intent().putExtra("orderId", 1004));
		View start = details.findViewById(R.id.start_service);
		waitForText(details, R.id.start_service, "接单");
		click(start);
		// On a new order the first tap accepts it (status 103). The button then offers to start
		// service.
		waitForToast("接单成功");
		assertEquals(103, server.store.order(1004).get("status").getAsInt());
		waitForText(details, R.id.detail_status, "已接单");
		assertEquals("开始服务", text(start, R.id.start_service));
		// The second tap starts service: the status becomes 105 and the button shows the
		// in-service label.
		click(start);
		waitForText(details, R.id.detail_status, "服务中");
		assertEquals(105, server.store.order(1004).get("status").getAsInt());
		assertEquals("服务中", text(start, R.id.start_service));

		OrderDetailsOldActivity refused = start(OrderDetailsOldActivity.class, new Intent().putExtra("orderId", 1001));
		waitForText(refused, R.id.detail_status, "待接单");
		// Refusing a waiting order sets status 304.
		click(refused.findViewById(R.id.cancel_service));
		waitForText(refused, R.id.detail_status, "已拒绝");
		assertEquals(304, server.store.order(1001).get("status").getAsInt());

		// a timed service (an hour left) counts down to its end
		OrderDetailsOldActivity timed = start(OrderDetailsOldActivity.class, new Intent().putExtra("orderId", 1009));
		// With under an hour left, the countdown starts at 59 minutes. Idling 61 minutes passes
		// its end, and the label switches to the finished text.
		waitFor(() -> text(timed, R.id.start_service).startsWith("剩余时间：59:"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
		assertEquals("服务已完成", text(timed, R.id.start_service));

		// start tapped when the order could not be loaded
		System.setProperty("api.base", "http://127.0.0.1:1");
		OrderDetailsOldActivity failed = start(OrderDetailsOldActivity.class, new Intent().putExtra("orderId", 1004));
		waitForToast(failed.getString(R.string.label_check_mobile));
		click(failed.findViewById(R.id.start_service));
		assertEquals(0, pendingRequests());
	}
}
