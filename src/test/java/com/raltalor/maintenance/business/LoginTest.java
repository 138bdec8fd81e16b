/*
 * Tests the login screen. A correct sign-in stores the token and the user and staff objects
 * through `PreferenceUtils` and opens the main screen. Each bad input shows its own toast and
 * stores no user, and a signed-in user skips the screen. A separate test checks that `initConfig`
 * saves the service's config. `signInWith` fills both fields and taps submit.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.raltalor.maintenance.business.model.ConfigInfo;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.model.StaffInfo;
import com.raltalor.maintenance.business.service.O2OService;
import com.raltalor.maintenance.business.ui.LoginActivity;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTestBase {

	private static void signInWith(LoginActivity activity, String mobile, String password) {
		((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) activity.findViewById(R.id.login_password)).setText(password);
		click(activity.findViewById(R.id.login_submit));
	}

	@Test
	public void signInOpensMainScreen() {
		LoginActivity activity = start(LoginActivity.class, null);
		signInWith(activity, MOBILE, PASSWORD);
		final Intent[] next = new Intent[1];
		// `getNextStartedActivity` consumes the intent it returns, so the lambda keeps it in an
		// array for the assertions that follow.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(server.store.tokens.contains(PreferenceUtils.getValue(activity, "token", "")));
		assertEquals("李建国", PreferenceUtils.getObject(activity, LocalUserInfo.class).staff.name);
		assertEquals(1, PreferenceUtils.getObject(activity, StaffInfo.class).id);
	}

	@Test
	public void wrongInputStaysOnSignIn() {
		LoginActivity activity = start(LoginActivity.class, null);
		signInWith(activity, "", PASSWORD);
		// Empty fields are caught before any request, so their toasts are read at once. A wrong
		// password and an unregistered mobile are answered by the service, so those toasts are
		// waited for.
		assertEquals("请输入手机号码", lastToast());
		signInWith(activity, MOBILE, "");
		assertEquals("请输入密码", lastToast());
		signInWith(activity, MOBILE, "654321");
		waitForToast("密码错误");
		signInWith(activity, "13900139000", PASSWORD);
		waitForToast("该手机号未注册");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// No user object is saved after any of these failures.
		assertNull(PreferenceUtils.getObject(activity, LocalUserInfo.class));
	}

	@Test
	public void keptUserSkipsSignIn() {
		signIn();
		LoginActivity activity = start(LoginActivity.class, null);
		// With a user already saved by `signIn`, the login screen forwards straight to the main
		// screen and finishes.
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initConfigKeepsServiceConfig() {
		Application app = RuntimeEnvironment.getApplication();
		// Values added to the service's config should come back through `initConfig`.
		server.store.config.addProperty("serviceTel", "4000-123-456");
		server.store.config.addProperty("appVersion", "2.0");
		O2OService.initConfig(app);
		// The config is fetched asynchronously, so this waits until a `ConfigInfo` is saved. The
		// service telephone is then stored under "service_tel", the "config" flag is set, and
		// `appVersion` is kept.
		waitFor(() -> PreferenceUtils.getObject(app, ConfigInfo.class) != null);
		assertEquals("4000-123-456", PreferenceUtils.getValue(app, "service_tel", ""));
		assertTrue(PreferenceUtils.getValue(app, "config", false));
		assertEquals("2.0", PreferenceUtils.getObject(app, ConfigInfo.class).appVersion);
	}
}
