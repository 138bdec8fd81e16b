/*
 * Tests the customer reviews fragment inside a plain host activity. It checks the good, middle and
 * bad percentages in the header, the rating pages with their colours and reply button, and paging
 * that fails without network and then succeeds. It also checks that recycled rows show a reply
 * section only when a rating has a reply, and that a staff member with no ratings shows 0%.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.model.OrderRate;
import com.raltalor.maintenance.business.ui.CustomerReviewsFragment;
import com.raltalor.maintenance.business.ui.ReplyAddActivity;

import org.junit.Test;

/** CustomerReviewsFragment: nothing in the app hosts it, so it runs in a plain activity here. */
public class ReviewsTest extends ChinaTimeTestBase {

	private static ListView page(FragmentActivity host, int position, int rows) {
		// Finds the pager page by FragmentPagerAdapter's tag and waits until it holds the given
		// row count and has rows laid out.
		View view = host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.id_pager + ":" + position).getView();
		ListView list = view.findViewById(android.R.id.list);
		waitFor(() -> list.getCount() == rows && list.getChildCount() > 0);
		return list;
	}

	private static void assertHeader(FragmentActivity host, int good, int middle, int bad) {
		int[] ids = {R.id.good_num, R.id.neutral_num, R.id.bad_num, R.id.good_commen, R.id.neutral_commen, R.id.bad_commen};
		int[] values = {good, middle, bad};
		for (int i = 0; i < 3; i++) {
			// Each share is shown as "<n>%" and as the progress of the matching bar three ids
			// further on.
			assertEquals(values[i] + "%", text(host, ids[i]));
			assertEquals(values[i], ((ProgressBar) host.findViewById(ids[i + 3])).getProgress());
		}
	}

	@Test
	public void headerAndRatingPages() {
		// 15 more good ratings: 25 good, 5 middle, 3 bad
		for (int i = 0; i < 15; i++) {
			// Each copy of order 2002's rating gets its own id, order id and an earlier
			// createTime, and is attached to orders 2019 to 2033.
			JsonObject rate = server.store.order(2002).getAsJsonObject("orderRate").deepCopy();
			rate.addProperty("id", 6000 + i);
			rate.addProperty("orderId", 2019 + i);
			rate.addProperty("createTime", 1790000000 - i);
			server.store.order(2019 + i).add("orderRate", rate);
		}
		signIn();
		FragmentActivity host = host(new CustomerReviewsFragment());
		assertEquals(server.store.staff.get("name").getAsString(), text(host, R.id.cr_name));
		// 25, 5 and 3 out of 33 ratings are 75.76, 15.15 and 9.09 percent, which are shown cut
		// down to 75, 15 and 9.
		assertHeader(host, 75, 15, 9);

		ListView good = page(host, 0, 20);
		TextView result = good.getChildAt(0).findViewById(R.id.customer_tv_reviews);
		assertEquals("好评", result.getText().toString());
		assertEquals(host.getResources().getColor(R.color.pink), result.getCurrentTextColor());
		good.getChildAt(0).findViewById(R.id.customer_btn_reply).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ReplyAddActivity.class.getName(), intent.getComponent().getClassName());
		// The first good row belongs to order 2001, and its reply button passes that id under
		// "data".
		assertEquals(2001, intent.getIntExtra("data", 0));
		ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, reaching the end of the list shows the no-network toast instead
		// of loading a page.
		shadowOf(cm).setActiveNetworkInfo(null);
		good.setSelection(19);
		waitForToast("网络不可用，请检查网络连接");
		shadowOf(cm).setActiveNetworkInfo(network);
		// After the network is restored, scrolling up and back down loads the next page, giving 25
		// good ratings.
		good.setSelection(0);
		good.setSelection(19);
		waitFor(() -> good.getCount() == 25);
		// recycled rows show a reply only where the rating has one
		for (int p = 0; p < 25; p++) {
			good.setSelection(p);
			waitFor(() -> true);
			for (int i = 0; i < good.getChildCount(); i++) {
				OrderRate rate = (OrderRate) good.getItemAtPosition(good.getFirstVisiblePosition() + i);
				// A row's reply section must be visible exactly when its rating has a reply, even
				// in a row reused from another rating.
				assertEquals(rate.reply != null, good.getChildAt(i).findViewById(R.id.ll_sjhf).getVisibility() == View.VISIBLE);
			}
		}

		ListView middle = page(host, 1, 5);
		result = middle.getChildAt(0).findViewById(R.id.customer_tv_reviews);
		assertEquals("中评", result.getText().toString());
		assertEquals(host.getResources().getColor(R.color.eva_middle), result.getCurrentTextColor());
	}

	@Test
	public void noReviewsShowZeroPercent() {
		// With no ratings at all, each share is 0% and the page shows the no-more-data toast.
		for (JsonObject o : server.store.orders) {
			o.remove("orderRate");
		}
		signIn();
		FragmentActivity host = host(new CustomerReviewsFragment());
		assertHeader(host, 0, 0, 0);
		waitForToast("没有更多数据了");
	}
}
