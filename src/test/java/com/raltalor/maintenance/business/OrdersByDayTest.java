/*
 * Tests the day-by-day unfinished orders fragment inside a plain host activity. It checks the
 * seven day tabs and their titles, getDay's label for dates outside the first three days, and the
 * first day's rows and row tap. It also checks that the back and next arrows stop at the first and
 * last page. Dates are taken in China time through the base class, so "today" matches the app's.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.maintenance.business.ui.OrderDetailsActivity;
import com.raltalor.maintenance.business.ui.UnFinishOrderFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/** UnFinishOrderFragment: nothing in the app hosts it, so it runs in a plain activity here. */
public class OrdersByDayTest extends ChinaTimeTestBase {

	@Test
	public void dayPagesArrowsAndDetails() {
		signIn();
		UnFinishOrderFragment fragment = new UnFinishOrderFragment();
		FragmentActivity host = host(fragment);
		ViewPager pager = host.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) host.findViewById(R.id.tabs)).getChildAt(0);
		LocalDate today = chinaToday();
		assertEquals(7, tabs.getChildCount());
		for (int i = 0; i < 7; i++) {
			// The first three titles are fixed words; the others are the two-digit day of month
			// plus "号". For example, with today the 28th of a 30-day month, tab 3 shows "01号".
			String title = i < 3 ? new String[] {"今天", "明天", "后天"}[i] : String.format("%02d号", today.plusDays(i).getDayOfMonth());
			assertEquals(title, ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyyMMdd");
		// getDay takes yyyyMMdd; yesterday and a date a month ahead both fall back to the "%02d号"
		// form.
		assertEquals(String.format("%02d号", today.minusDays(1).getDayOfMonth()), fragment.getDay(today.minusDays(1).format(day)));
		assertEquals(String.format("%02d号", today.plusMonths(1).getDayOfMonth()), fragment.getDay(today.plusMonths(1).format(day)));

		ListView list = pager.getChildAt(0).findViewById(android.R.id.list);
		waitFor(() -> list.getChildCount() > 0);
		// The first ten characters of the service time are an ISO date, which is what
		// LocalDate.toString gives.
		assertEquals(today.toString(), text(list.getChildAt(0), R.id.tv_service_time).substring(0, 10));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.store.orders.get(0).get("id").getAsInt(), intent.getIntExtra("orderId", 0));

		// On page 0, back stays at 0; seven next taps from 0 stop at 6, and one back tap from
		// there gives 5.
		click(host.findViewById(R.id.iv_back));
		assertEquals(0, pager.getCurrentItem());
		for (int i = 0; i < 7; i++) {
			click(host.findViewById(R.id.iv_next));
		}
		assertEquals(6, pager.getCurrentItem());
		click(host.findViewById(R.id.iv_back));
		assertEquals(5, pager.getCurrentItem());
	}
}
