/*
 * Robolectric tests of the main screen after a staff member has signed in. They check that tab
 * clicks change the title and the current tab tag, that the push tags and alias are set once the
 * screen starts, and that a location fix handed to the activity reaches the stub server's staff
 * record. They also check that the location listener is removed when the screen is destroyed, and
 * that a toast appears when no provider is enabled. In the last test both providers are disabled
 * before the screen starts, because registration is only observed at start.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.OrderContainerFragment;
import com.raltalor.maintenance.business.ui.ScheduleContainerFragment;
import com.raltalor.maintenance.business.ui.UserCenterFragment;
import com.tencent.map.geolocation.TencentLocation;
import com.zongyou.library.platform.ZYPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

public class MainScreenTest extends AppTestBase {

	/**
	 * Returns a TencentLocation whose latitude and longitude are the given values, so a test can
	 * call onLocationChanged directly with a chosen fix.
	 */
	private static TencentLocation at(final double lat, final double lng) {
		return new TencentLocation() {
			@Override
			public double getLatitude() {
				return lat;
			}

			@Override
			public double getLongitude() {
				return lng;
			}
		};
	}

	@Test
	public void tabsSwitchWithTitles() {
		signIn();
		MainActivity main = start(MainActivity.class, null);
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		TextView title = (TextView) main.findViewById(R.id.title);
		assertEquals("订单", title.getText().toString());
		assertEquals(OrderContainerFragment.class.getName(), host.getCurrentTabTag());
		String[] titles = { "日程", "更多", "订单" };
		String[] tags = { ScheduleContainerFragment.class.getName(), UserCenterFragment.class.getName(),
				OrderContainerFragment.class.getName() };
		// The screen opens on tab 0 (orders), so clicking (i + 1) % 3 visits tab 1, then tab 2,
		// then tab 0 again, and the expected titles and tags are listed in that order.
		for (int i = 0; i < 3; i++) {
			click(host.getTabWidget().getChildAt((i + 1) % 3));
			assertEquals(titles[i], title.getText().toString());
			assertEquals(tags[i], host.getCurrentTabTag());
		}
		// Once back on the orders tab, its list must be shown and hold at least one row.
		ListView orders = (ListView) main.findViewById(R.id.order_listview);
		waitFor(() -> orders.isShown() && orders.getAdapter().getCount() > 0);
	}

	@Test
	public void pushTagsAndAliasFollowStaff() {
		signIn();
		start(MainActivity.class, null);
		// Compared as a set, so the order in which the tags were added is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("staff", "android", "广东省")), ZYPushConfig.getTags());
		assertEquals("staff_1", ZYPushConfig.getAlias());
	}

	@Test
	public void locationFixIsReportedWhileTheScreenLives() {
		signIn();
		// Built through an ActivityController instead of start() so the test can destroy the same
		// instance later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// With ERROR_OK and the fix 30.5, 114.25, the staff record is expected to gain mapPoint
		// "30.5,114.25", which is latitude and longitude joined by a comma.
		c.get().onLocationChanged(at(30.5, 114.25), TencentLocation.ERROR_OK, "OK");
		waitFor(() -> server.store.staff.has("mapPoint"));
		assertEquals("30.5,114.25", server.store.staff.get("mapPoint").getAsString());
		LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
		// Exactly one update listener is registered on the LocationManager while the screen lives;
		// after destroy() there must be none.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		c.destroy();
		assertEquals("a destroyed screen stops listening", 0, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void failedLocationRegistrationShowsMessage() {
		// The application's LocationManager is changed before signIn and start, so the failure is
		// seen when the screen registers.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		signIn();
		start(MainActivity.class, null);
		assertEquals("定位启动失败", lastToast());
	}
}
