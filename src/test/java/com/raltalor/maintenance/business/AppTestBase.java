package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raltalor.maintenance.business.model.result.UserResultInfo;
import com.raltalor.maintenance.business.util.ApiUtils;
import com.raltalor.maintenance.business.util.O2OUtils;
import com.zongyou.library.volley.RequestManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server, with the app pointed at it through api.base, on a device
 * in China time (the service's days are China days).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	public static final String MOBILE = "13800138000";
	public static final String PASSWORD = "123456";

	protected StubServer server;
	/**
	 * Taken when the test object is built and restored after each test.
	 */
	private final TimeZone mZone = TimeZone.getDefault();

	@Before
	public void startServer() {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Port 0 takes any free port.
		server = StubServer.start(0);
		// realUrl reads this property, so every app request goes to this server.
		System.setProperty("api.base", server.baseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("api.base");
		TimeZone.setDefault(mZone);
	}

	/** Idles the main looper until the condition holds (requests run on Volley's threads meanwhile). */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds by failing the assertion below.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Volley delivers answers on the main looper, so idling it runs the callbacks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Waits until the activity's view with that id shows the text. */
	public static void waitForText(final Activity activity, final int id, final String text) {
		waitFor(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
	}

	public static String lastToast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		return text == null ? null : text.toString();
	}

	public static void waitForToast(final String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	/** Signs in with the seeded account as the sign-in screen does, keeping the user. */
	protected void signIn() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", MOBILE);
		params.put("pwd", PASSWORD);
		final UserResultInfo[] result = new UserResultInfo[1];
		ApiUtils.post(RuntimeEnvironment.getApplication(), "http://api.service.example/staff/v1/user.login", params,
				UserResultInfo.class, new Response.Listener<UserResultInfo>() {
					@Override
					public void onResponse(UserResultInfo response) {
						result[0] = response;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Thrown on the main looper, so it fails the test during waitFor's idle.
						throw new AssertionError(error);
					}
				});
		waitFor(() -> result[0] != null);
		// cacheUserData stores the token, so later requests are signed in.
		assertTrue(O2OUtils.checkResponse(RuntimeEnvironment.getApplication(), result[0]));
		O2OUtils.cacheUserData(RuntimeEnvironment.getApplication(), result[0]);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup runs the activity through create, start, resume and visible.
		return controller.setup().get();
	}

	/** Scrolls to the last row and lays the list out at once, as a fling to the end does. */
	public static void scrollToEnd(ListView list) {
		// setSelection alone waits for the next layout; measuring and laying out here makes the
		// list react to reaching the end now.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/** Scrolls to the end with the server out of reach and then back: the same next page is asked again. */
	protected void failThenScroll(ListView list) {
		// Nothing listens on port 1, so the page request fails quickly.
		System.setProperty("api.base", "http://127.0.0.1:1");
		scrollToEnd(list);
		// Reaching the end starts exactly one request.
		assertEquals(1, pendingRequests());
		waitFor(() -> pendingRequests() == 0);
		System.setProperty("api.base", server.baseUrl());
		scrollToEnd(list);
		waitFor(() -> pendingRequests() == 0);
	}

	public static void click(View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app's requests not yet answered on the main thread (an answer is handled while the looper idles). */
	public static int pendingRequests() {
		final int[] n = new int[1];
		// The filter visits every queued request and counts it. It always returns false because
		// the count is never negative, so nothing is cancelled.
		RequestManager.getRequestQueue().cancelAll(r -> ++n[0] < 0);
		return n[0];
	}
}
