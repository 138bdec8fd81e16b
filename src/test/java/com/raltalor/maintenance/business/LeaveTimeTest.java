/*
 * Checks that the main screen's left title button opens the leave-time list. The list loads its
 * entries newest first and shows begin and end times at China time.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.raltalor.maintenance.business.ui.LeaveTimeActivity;
import com.raltalor.maintenance.business.ui.MainActivity;

import org.junit.Test;

public class LeaveTimeTest extends ChinaTimeTestBase {

	@Test
	public void leftTitleButtonListsLeaveTimes() {
		signIn();
		MainActivity main = start(MainActivity.class, null);
		// the button stays hidden on every tab; a tap on it opens the leave times
		click(main.findViewById(R.id.title_left));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LeaveTimeActivity.class.getName(), intent.getComponent().getClassName());
		LeaveTimeActivity leave = start(LeaveTimeActivity.class, intent);
		ListView list = leave.findViewById(android.R.id.list);
		// Waits until all three leave entries are laid out as rows.
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("请假时间", text(leave, R.id.title));
		// latest first, at China time
		assertEquals("2027-01-20 00:00", text(list.getChildAt(0), R.id.tv_begin_time));
		assertEquals("2027-01-22 23:59", text(list.getChildAt(0), R.id.tv_end_time));
	}
}
