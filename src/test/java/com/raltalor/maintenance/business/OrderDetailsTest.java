/*
 * Tests the order details screen against the stub server. It checks the shown order number, amount
 * and goods, which cancel and commit buttons appear for each status, and the status each tap
 * sends. The static helpers are shared with other tests. Helpers that read or change an order in
 * server.store hold the store's monitor while doing so.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.raltalor.maintenance.business.model.OrderInfo;
import com.raltalor.maintenance.business.ui.ClassificationListActivity;
import com.raltalor.maintenance.business.ui.OrderDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;
import stubserver.StubServer;

public class OrderDetailsTest extends AppTestBase {

	/**
	 * Passes the id as the "orderId" extra and returns once the order number view can be found.
	 */
	static OrderDetailsActivity openDetails(int orderId) {
		OrderDetailsActivity details = start(OrderDetailsActivity.class,
				new Intent().putExtra("orderId", orderId));
		waitFor(() -> details.findViewById(R.id.tv_order_sn) != null);
		return details;
	}

	static OrderInfo orderInfo(StubServer server, int id) {
		synchronized (server.store) {
			return new Gson().fromJson(server.store.order(id), OrderInfo.class);
		}
	}

	/** The shown buttons' texts, "cancel|commit" ("-" for a hidden one), or "" with the bar hidden. */
	static String buttons(OrderDetailsActivity details) {
		// A hidden bottom bar yields "". Otherwise the result is, for example, cancel hidden and
		// commit showing "开始服务", which gives "-|开始服务".
		if (details.findViewById(R.id.ll_bottom_container).getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = "";
		for (int id : new int[] { R.id.btn_cancel, R.id.btn_commit }) {
			Button b = (Button) details.findViewById(id);
			// The "|" separator is added only before the second button.
			s += (s.isEmpty() ? "" : "|") + (b.getVisibility() == View.VISIBLE ? b.getText() : "-");
		}
		return s;
	}

	static ListView serviceList(OrderDetailsActivity details) {
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages; position 1 is the page holding the goods list.
		return (ListView) details.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView().findViewById(R.id.lv_list);
	}

	static int status(StubServer server, int orderId) {
		synchronized (server.store) {
			return Store.status(server.store.order(orderId));
		}
	}

	static void setStatus(StubServer server, int orderId, int status) {
		synchronized (server.store) {
			server.store.setStatus(server.store.order(orderId), status);
		}
	}

	@Test
	public void detailsShowTheOrderAndGoodsAndItsButtonsWalkIt() {
		signIn();
		OrderDetailsActivity details = openDetails(1021);
		assertEquals("RS202601021", text(details, R.id.tv_order_sn));
		assertEquals("￥75.8元", text(details, R.id.tv_order_pay_amount));
		ListView goods = serviceList(details);
		assertEquals(1, goods.getCount());
		assertEquals("更换电容", text(goods.getAdapter().getView(0, null, goods), R.id.tv_name));
		assertEquals("订单挂起|选择收费项目", buttons(details));

		details = openDetails(1001);
		assertEquals("拒绝订单|接收订单", buttons(details));
		assertEquals(0, serviceList(details).getCount());
		// Each commit tap moves order 1001 one step. The first step shows "已接单" with only the
		// start button, and the second shows "服务中" with both buttons; the server then holds status
		// 105.
		for (String[] step : new String[][] { { "已接单", "-|开始服务" }, { "服务中", "订单挂起|选择收费项目" } }) {
			click(details.findViewById(R.id.btn_commit));
			final OrderDetailsActivity d = details;
			waitFor(() -> step[0].equals(text(d, R.id.tv_order_status)));
			assertEquals(step[1], buttons(details));
		}
		assertEquals(105, status(server, 1001));
		// From status 105, commit opens the charge item chooser for a result, with the order id
		// passed in "data".
		click(details.findViewById(R.id.btn_commit));
		Intent charge = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(ClassificationListActivity.class.getName(), charge.getComponent().getClassName());
		assertEquals(1001, charge.getIntExtra("data", 0));
	}

	@Test
	public void eachStatusShowsItsButtonsAndSendsItsNextStatus() {
		signIn();
		// status, buttons, status the cancel and commit taps send (0: none)
		Object[][] rows = { { 99, "拒绝订单|接收订单", 304, 103 }, { 102, "-|开始服务", 0, 105 }, { 103, "-|开始服务", 0, 105 },
				{ 104, "-|开始服务", 0, 105 }, { 107, "-|保修开始服务", 0, 108 }, { 306, "-|保修开始服务", 0, 108 },
				{ 108, "-|订单挂起", 0, 305 }, { 305, "-|继续服务", 0, 105 }, { 101, "", 0, 0 }, { 106, "", 0, 0 },
				{ 109, "", 0, 0 }, { 300, "", 0, 0 }, { 304, "", 0, 0 } };
		for (Object[] row : rows) {
			// b = 2 is the cancel column and b = 3 the commit column. The status is reset and the
			// screen reopened before each tap, so both taps start from row[0].
			for (int b = 2; b < 4; b++) {
				setStatus(server, 1002, (Integer) row[0]);
				OrderDetailsActivity details = openDetails(1002);
				assertEquals("status " + row[0], row[1], buttons(details));
				if ((Integer) row[b] != 0) {
					click(details.findViewById(b == 2 ? R.id.btn_cancel : R.id.btn_commit));
					// Waits until the shown status leaves its starting text, then checks that the
					// server and the screen agree on the sent status.
					waitFor(() -> !Store.STATUS_TEXT.get(row[0]).equals(text(details, R.id.tv_order_status)));
					assertEquals(row[b], status(server, 1002));
					assertEquals(Store.STATUS_TEXT.get(row[b]), text(details, R.id.tv_order_status));
				}
			}
		}
	}

	@Test
	public void refusedUpdateAndMissingOrderShowTheServiceMessage() {
		signIn();
		OrderDetailsActivity details = openDetails(1003);
		// The server's status changes after the screen has loaded, so the screen still offers
		// commit. The server refuses the update with its message, and the screen keeps the pending
		// status and its buttons.
		setStatus(server, 1003, 300);
		click(details.findViewById(R.id.btn_commit));
		waitForToast("订单用户已取消，不能操作");
		assertEquals("待接单", text(details, R.id.tv_order_status));
		assertEquals("拒绝订单|接收订单", buttons(details));

		// Id 999 is absent from the store, so after the error toast the bar stays hidden and
		// buttons() gives "".
		OrderDetailsActivity missing = start(OrderDetailsActivity.class, new Intent().putExtra("orderId", 999));
		waitForToast("订单不存在");
		assertEquals("", buttons(missing));
	}

	@Test
	public void recreatedDetailsStillRefreshTheirPages() {
		signIn();
		ActivityController<OrderDetailsActivity> c = Robolectric
				.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("orderId", 1001)).setup();
		waitFor(() -> "拒绝订单|接收订单".equals(buttons(c.get())));
		// recreate() yields a new activity instance; the wait and the commit tap run on it, not on
		// c.get() from before.
		OrderDetailsActivity details = c.recreate().get();
		waitFor(() -> "拒绝订单|接收订单".equals(buttons(details)));
		click(details.findViewById(R.id.btn_commit));
		waitFor(() -> "-|开始服务".equals(buttons(details)));
		assertEquals("已接单", text(details, R.id.tv_order_status));
	}
}
