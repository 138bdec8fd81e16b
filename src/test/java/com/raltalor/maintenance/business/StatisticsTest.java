/*
 * Tests the income statistics screens against the server store. The overall list loads in pages of
 * 20, its title-bar button opens the month list, and a month row opens StatisticsActivity again
 * with that month as an extra. The expected count and total are computed from the store's orders
 * with status 109 whose end time falls in October in the CHINA zone.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.ui.StatisticsActivity;
import com.raltalor.maintenance.business.ui.StatisticsMonthActivity;

import org.junit.Test;

import java.math.BigDecimal;
import java.time.Instant;

/** StatisticsActivity without a month: nothing in the app starts it. */
public class StatisticsTest extends ChinaTimeTestBase {

	@Test
	public void monthsOpenAMonthsRows() {
		signIn();
		StatisticsActivity overall = start(StatisticsActivity.class, null);
		ListView rows = overall.findViewById(R.id.order_listview);
		// 20 rows is the first page.
		waitFor(() -> rows.getCount() == 20);
		assertEquals("收入统计", text(overall, R.id.title));
		assertEquals("月度统计", text(overall, R.id.title_right));
		click(overall.findViewById(R.id.title_right));
		Intent intent = shadowOf(overall).getNextStartedActivity();
		assertEquals(StatisticsMonthActivity.class.getName(), intent.getComponent().getClassName());

		StatisticsMonthActivity months = start(StatisticsMonthActivity.class, intent);
		ListView list = months.findViewById(android.R.id.list);
		// Three month rows are expected, and needing more than one child makes sure row 1 is laid
		// out before it is read.
		waitFor(() -> list.getCount() == 3 && list.getChildCount() > 1);
		int num = 0;
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject o : server.store.orders) {
			if (o.get("status").getAsInt() == 109
					&& Instant.ofEpochSecond(o.get("serviceEndTime").getAsLong()).atZone(CHINA).getMonthValue() == 10) {
				num++;
				total = total.add(o.get("payFee").getAsBigDecimal());
			}
		}
		assertEquals("2026年10月", text(list.getChildAt(1), R.id.tv_month));
		assertEquals(num + "单", text(list.getChildAt(1), R.id.tv_num));
		// The total goes through doubleValue, so a sum of 150.00 is expected as "150.0" between
		// the full-width currency sign and the unit.
		assertEquals("\uffe5" + total.doubleValue() + "元", text(list.getChildAt(1), R.id.tv_total));
		list.performItemClick(list.getChildAt(1), 1, 1);
		intent = shadowOf(months).getNextStartedActivity();
		// The extra is the year and month run together as yyyyMM.
		assertEquals("202610", intent.getStringExtra("month"));

		StatisticsActivity month = start(StatisticsActivity.class, intent);
		ListView monthRows = month.findViewById(R.id.order_listview);
		int count = num;
		waitFor(() -> monthRows.getCount() == count);
		assertEquals("2026年10月", text(month, R.id.title));
	}

	@Test
	public void failedNextPageComesAgain() {
		signIn();
		ListView rows = start(StatisticsActivity.class, null).findViewById(R.id.order_listview);
		// Waiting until no requests are pending makes sure the first page's call has finished
		// before failThenScroll acts.
		waitFor(() -> rows.getCount() == 20 && pendingRequests() == 0);
		failThenScroll(rows);
		// 40 rows means the failed second page was requested again and arrived in full.
		assertEquals(40, rows.getCount());
	}
}
