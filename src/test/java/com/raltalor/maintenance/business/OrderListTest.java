/*
 * Tests the three order tabs of the main screen. Each tab lists orders from one status group in
 * pages of 20 that load on scroll. Row taps open details, the dialer or a map. Pull-to-refresh and
 * a type "3" push reload the to-do tab, a failed next page is fetched again, and an empty refresh
 * clears a tab. The field main is set by openTodo, and tab() and push() read it, so each test
 * calls openTodo first.
 */
package com.raltalor.maintenance.business;

import static com.raltalor.maintenance.business.OrderDetailsTest.setStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.OrderDetailsActivity;
import com.raltalor.maintenance.business.ui.OrderListFragment;

import org.junit.Test;

import java.util.Arrays;

import stubserver.Store;

public class OrderListTest extends AppTestBase {
	private MainActivity main;

	/** Signs in, opens the main screen and waits for the to-do tab's first page. */
	private ListView openTodo() {
		signIn();
		main = start(MainActivity.class, null);
		ListView list = tab(0);
		// Waiting for no pending requests as well as 20 rows makes later request counts start from
		// zero.
		waitFor(() -> list.getCount() == 20 && pendingRequests() == 0);
		return list;
	}

	private ListView tab(int i) {
		return (ListView) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView().findViewById(R.id.order_listview);
	}

	private void assertStatuses(ListView list, int group) {
		for (int i = 0; i < list.getCount(); i++) {
			String shown = text(list.getAdapter().getView(i, null, list), R.id.tv_order_status);
			// Matches on shown text, so a row passes when any status with that text belongs to the
			// group.
			assertTrue(shown, Store.STATUS_TEXT.entrySet().stream()
					.anyMatch(e -> e.getValue().equals(shown) && Store.group(e.getKey()) == group));
		}
	}

	@Test
	public void tabsListTheirGroupsPageOnAndOpenAnOrder() {
		ListView todo = openTodo();
		assertStatuses(todo, 0);
		scrollToEnd(todo);
		// 26 rows means the second page brought 6 orders.
		waitFor(() -> todo.getCount() == 26 && pendingRequests() == 0);
		assertStatuses(todo, 0);
		scrollToEnd(todo);
		// Six is fewer than a page of 20, so scrolling to the end again sends no request.
		assertEquals("a short page is the last", 0, pendingRequests());

		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		click(strip.getChildAt(1));
		waitFor(() -> tab(1).getCount() == 20);
		assertStatuses(tab(1), 1);
		click(strip.getChildAt(2));
		// The done tab's group holds five orders, one short page.
		waitFor(() -> tab(2).getCount() == 5);
		assertStatuses(tab(2), 2);

		View row = todo.getAdapter().getView(0, null, todo);
		assertEquals("RS202601001", text(row, R.id.tv_order_sn));
		todo.performItemClick(row, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1001, details.getIntExtra("orderId", 0));
	}

	@Test
	public void customerRowDialsAndAddressRowOpensTheMap() {
		// Order 1001 loses its map point, so tapping its map row only shows err_map_info and
		// starts nothing.
		server.store.order(1001).remove("mapPoint");
		ListView todo = openTodo();
		View first = todo.getChildAt(0);
		View second = todo.getChildAt(1);
		click(first.findViewById(R.id.item_customer));
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345601", dial.getDataString());

		click(second.findViewById(R.id.item_map));
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent starts with geo:latitude,longitude taken from the second order, followed
		// by a ?q= query.
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:23.0887,113.2412?q="));
		click(first.findViewById(R.id.item_map));
		assertEquals(main.getString(R.string.err_map_info), lastToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	private void push(String extra) {
		Intent notice = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(main.getPackageName());
		if (extra != null) {
			notice.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		main.sendBroadcast(notice);
		// Idles the main looper so the app's receiver has handled the broadcast before the
		// assertions run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullAndTypeThreePushReloadTheToDoTab() {
		ListView todo = openTodo();
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) todo.getParent();
		setStatus(server, 1001, 103);
		// A drag at x 50 from y 10 down to y 200, with every event sharing one timestamp, is
		// enough for the SwipeRefreshLayout to start refreshing.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 200 } }) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
		}
		assertTrue(swipe.isRefreshing());
		waitFor(() -> "已接单".equals(text(todo.getChildAt(0), R.id.tv_order_status)));
		assertFalse(swipe.isRefreshing());

		// Setting 104 before the pushes means any reload would change the top row's text; a type
		// "1" payload, an empty object and no extra at all must send nothing.
		setStatus(server, 1001, 104);
		for (String other : Arrays.asList("{\"type\":\"1\"}", "{}", null)) {
			push(other);
			assertEquals(0, pendingRequests());
			assertEquals("已接单", text(todo.getChildAt(0), R.id.tv_order_status));
		}
		push("{\"type\":\"3\",\"orderId\":1001}");
		// The type "3" push reloads the tab and shows status 104's text.
		waitFor(() -> "已出发".equals(text(todo.getChildAt(0), R.id.tv_order_status)));
	}

	@Test
	public void failedNextPageComesAgainAndEmptyRefreshClearsTheTab() {
		ListView todo = openTodo();
		failThenScroll(todo);
		// After the failed page is fetched again, the list holds the same 26 rows as a normal
		// second page.
		assertEquals(26, todo.getCount());

		click(((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(2));
		waitFor(() -> tab(2).getCount() == 5 && pendingRequests() == 0);
		// Every done-tab order is moved to 109, so the refreshed query returns no rows and the old
		// ones must be cleared.
		synchronized (server.store) {
			for (JsonObject o : server.store.orders) {
				if (Store.group(Store.status(o)) == 2) {
					server.store.setStatus(o, 109);
				}
			}
		}
		((OrderListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")).onRefresh();
		waitFor(() -> pendingRequests() == 0);
		assertEquals(0, tab(2).getCount());
	}
}
