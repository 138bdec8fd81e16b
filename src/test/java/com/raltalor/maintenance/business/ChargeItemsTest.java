/*
 * Tests the charge-items picker. The category list on the left selects which goods appear on the
 * right, plus and minus taps fill a cart, and submitting returns the picked goods to the order
 * details screen. The `screen` field is shared by every helper, so `open` must run before any of
 * them. `row` builds views straight from the adapter, so each assertion sees the adapter's current
 * counts. The last test checks the goods adapter on its own through its count listener.
 */
package com.raltalor.maintenance.business;

import static com.raltalor.maintenance.business.OrderDetailsTest.openDetails;
import static com.raltalor.maintenance.business.OrderDetailsTest.serviceList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.raltalor.maintenance.business.adapter.ShopGoodsListAdapter;
import com.raltalor.maintenance.business.model.OrderGoods;
import com.raltalor.maintenance.business.ui.ClassificationListActivity;
import com.raltalor.maintenance.business.ui.OrderDetailsActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChargeItemsTest extends AppTestBase {
	private ClassificationListActivity screen;

	/**
	 * The goods load asynchronously, so this waits until the goods list has an adapter. It then
	 * checks that all 5 categories are listed.
	 */
	private void open(Intent intent) {
		screen = start(ClassificationListActivity.class, intent);
		waitFor(() -> list(R.id.goods_list).getAdapter() != null);
		assertEquals(5, list(R.id.class_list).getCount());
	}

	private void open() {
		signIn();
		// Signs in and opens the picker for order 1008, passed in the "data" extra.
		open(new Intent().putExtra("data", 1008));
	}

	private ListView list(int id) {
		return (ListView) screen.findViewById(id);
	}

	/** Row i of the list, as the list would draw it now (the goods list's first row is the search box). */
	private View row(int id, int i) {
		ListView list = list(id);
		// Passing a null convert view gives a freshly bound row, so counts read from it reflect
		// every click made so far. In the goods list, index i maps to adapter position i + 1,
		// which skips the search-box row.
		return list.getAdapter().getView(id == R.id.goods_list ? i + 1 : i, null, list);
	}

	private void add(int goods, int times) {
		for (int i = 0; i < times; i++) {
			// The row is rebuilt on each pass, so every click goes to a button bound to the
			// current count.
			click(row(R.id.goods_list, goods).findViewById(R.id.goods_number_add));
		}
	}

	private String shown(int id) {
		return text(screen, id);
	}

	private void category(int i) {
		// The category index is passed as both the position and the id of the item click.
		list(R.id.class_list).performItemClick(row(R.id.class_list, i), i, i);
	}

	private void search(String word) {
		((EditText) screen.findViewById(R.id.edit_text)).setText(word);
		click(screen.findViewById(R.id.search_image));
	}

	@Test
	public void pickedGoodsGoOnTheOrderAndBackToItsDetails() {
		signIn();
		OrderDetailsActivity details = openDetails(1008);
		click(details.findViewById(R.id.btn_commit));
		// The details screen starts the picker for a result. This intent is kept so the picker's
		// result can be delivered back against it.
		Intent charge = shadowOf(details).getNextStartedActivityForResult().intent;
		open(charge);
		assertEquals("上门检测费", text(row(R.id.goods_list, 0), R.id.goods_name));
		add(0, 2);
		add(1, 1);
		category(1);
		assertEquals("空调加氟", text(row(R.id.goods_list, 0), R.id.goods_name));
		add(0, 1);
		// Two of goods 0 and one of goods 1 in category 0, plus one goods in category 1, give the
		// badge 4. Category 0's own badge shows 3.
		assertEquals("4", shown(R.id.round_text));
		assertEquals("共计￥187.3元", shown(R.id.allprice));
		assertEquals("3", text(row(R.id.class_list, 0), R.id.class_count));

		click(screen.findViewById(R.id.chick_order));
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The picker's result intent goes to the details screen, whose service list then holds 3
		// goods with the newly picked one at index 2.
		shadowOf(details).receiveResult(charge, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		ListView goods = serviceList(details);
		assertEquals(3, goods.getCount());
		assertEquals("空调加氟", text(goods.getAdapter().getView(2, null, goods), R.id.tv_name));
		assertEquals("￥217.3元", text(details, R.id.tv_order_pay_amount));
	}

	@Test
	public void cartCountsTotalsCapsRemovesAndClears() {
		open();
		click(screen.findViewById(R.id.chick_order));
		// With an empty cart the submit button sends no request and the screen stays open.
		assertEquals("an empty cart submits nothing", 0, pendingRequests());
		assertFalse(screen.isFinishing());

		add(0, 1);
		add(1, 3);
		// One of goods 0 and three of goods 1 show a total of 72.9 in the second total field.
		assertEquals("共计￥72.9元", shown(R.id.allprice2));
		// The same button view is clicked 100 times; the count stops at 99. The badge is then 1 +
		// 3 + 99 = 103.
		View add = row(R.id.goods_list, 2).findViewById(R.id.goods_number_add);
		for (int i = 0; i < 100; i++) {
			add.performClick();
		}
		assertEquals("99", text(row(R.id.goods_list, 2), R.id.goods_number));
		assertEquals("103", shown(R.id.round_text));

		click(screen.findViewById(R.id.shopping_cart_layout));
		assertEquals(3, list(R.id.shopping_goods_list).getCount());
		// Deleting from goods 0, which is at 1, brings it to 0. Its cart line goes, and its count
		// is hidden in the goods list.
		click(row(R.id.shopping_goods_list, 0).findViewById(R.id.goods_number_delete));
		assertEquals("a line at 0 leaves the cart", 2, list(R.id.shopping_goods_list).getCount());
		assertEquals(View.GONE, row(R.id.goods_list, 0).findViewById(R.id.goods_number).getVisibility());
		assertEquals("共计￥4997.4元", shown(R.id.allprice));

		// The clear button empties the cart: the badge is gone, the total reads 0.0, and counts
		// are hidden in both lists.
		click(screen.findViewById(R.id.chick_order2));
		assertEquals(View.GONE, screen.findViewById(R.id.round).getVisibility());
		assertEquals("共计￥0.0元", shown(R.id.allprice));
		assertEquals(View.GONE, row(R.id.goods_list, 1).findViewById(R.id.goods_number).getVisibility());
		assertEquals(View.GONE, row(R.id.class_list, 0).findViewById(R.id.class_count).getVisibility());
	}

	@Test
	public void searchStaysInItsCategoryWithItsWordAndCartCounts() {
		open();
		category(1);
		add(0, 1);
		search("加氟");
		// A count of 2 is the search-box row plus one match. That match keeps the cart count of 1
		// added before the search.
		waitFor(() -> list(R.id.goods_list).getCount() == 2);
		assertEquals("空调加氟", text(row(R.id.goods_list, 0), R.id.goods_name));
		assertEquals("1", text(row(R.id.goods_list, 0), R.id.goods_number));
		add(0, 1);
		assertEquals("共计￥241.0元", shown(R.id.allprice));
		// Adding from the search result counts toward category 1, whose badge now shows 2.
		assertEquals("2", text(row(R.id.class_list, 1), R.id.class_count));

		category(0);
		// Each category keeps its own search word: category 0 shows an empty box, and going back
		// to category 1 restores its word and filtered list.
		assertEquals("", shown(R.id.edit_text));
		category(1);
		assertEquals("加氟", shown(R.id.edit_text));
		assertEquals(2, list(R.id.goods_list).getCount());

		search("电机");
		waitFor(() -> "更换风扇电机".equals(text(row(R.id.goods_list, 0), R.id.goods_name)));
		// A new search in category 1 still yields one match, so the search stays within the
		// category.
		assertEquals("search stays in its category", 2, list(R.id.goods_list).getCount());
		search("洗衣");
		// A word with no match shows a toast and leaves the previous results in place.
		waitForToast("没有找到相关数据");
		assertEquals("更换风扇电机", text(row(R.id.goods_list, 0), R.id.goods_name));
	}

	@Test
	public void shopGoodsAdapterCountsUpAndDownAndReportsEachChange() {
		OrderGoods goods = new OrderGoods();
		final List<String> changes = new ArrayList<>();
		// The adapter is built on its own over a single new goods, outside the picker, in a bare
		// activity.
		ShopGoodsListAdapter adapter = new ShopGoodsListAdapter(start(Activity.class, null), Arrays.asList(goods));
		adapter.OnGoodsCountLitener(new ShopGoodsListAdapter.GoodsCountLitener() {
			public void getgoodscount(OrderGoods g) {
				changes.add("+" + g.num);
			}

			public void deletegoodscount(OrderGoods g) {
				changes.add("-" + g.num);
			}
		});
		View row = adapter.getView(0, null, null);
		for (int id : new int[] { R.id.goods_number_add, R.id.goods_number_add, R.id.goods_number_delete,
				R.id.goods_number_delete, R.id.goods_number_delete }) {
			click(row.findViewById(id));
		}
		// The listener fires after each change with the new count. Two adds give +1 and +2, two
		// deletes give -1 and -0, and the third delete at zero makes no call.
		assertEquals("a tap at zero changes nothing", Arrays.asList("+1", "+2", "-1", "-0"), changes);
		// Rebinding with the old row as convert view shows the count stayed at 0.
		assertEquals("0", text(adapter.getView(0, row, null), R.id.goods_number));
	}
}
