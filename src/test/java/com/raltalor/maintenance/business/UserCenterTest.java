/*
 * Tests the "more" tab of the main screen against the server store. It covers the profile header
 * and unread mark, the entries that open screens or URLs, the version check with its optional and
 * forced upgrade dialogs, and logout. Each test signs in first, and the main screen comes from
 * moreTab; taps are checked by reading the next started intent from the shadow activity. Config
 * changes are made on the store, then O2OService.initConfig is called and the test waits until the
 * saved ConfigInfo shows them.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raltalor.maintenance.business.model.ConfigInfo;
import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.service.O2OService;
import com.raltalor.maintenance.business.ui.AddressAddActivity;
import com.raltalor.maintenance.business.ui.LoginActivity;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.MessgaeActivity;
import com.raltalor.maintenance.business.ui.OpinionActivity;
import com.raltalor.maintenance.business.ui.WebViewActivity;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserCenterTest extends AppTestBase {

	/** The main screen, signed in, on its "more" tab. */
	private ActivityController<MainActivity> moreTab() {
		// setup runs create, start and resume, so the screen is live before the tab is clicked.
		// The controller is returned so a test can pause and resume it.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		click(((TabHost) c.get().findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
		return c;
	}

	private static Intent tap(MainActivity main, int id) {
		click(main.findViewById(id));
		// Gives null when the tap started nothing.
		return shadowOf(main).getNextStartedActivity();
	}

	/** Opens the text screen the tap started, types the text and commits it. */
	private static void commitText(Intent intent, Class<? extends Activity> type, String text) {
		// Checks that the tap targeted the expected screen before starting it. The wait for
		// finishing marks a commit the screen accepted.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Activity a = start(type, intent);
		((EditText) a.findViewById(R.id.text_input_content)).setText(text);
		click(a.findViewById(R.id.text_input_commit));
		waitFor(a::isFinishing);
	}

	@Test
	public void headerAndNewMessageMark() {
		signIn();
		ActivityController<MainActivity> c = moreTab();
		MainActivity main = c.get();
		assertEquals("李建国", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(MOBILE, ((TextView) main.findViewById(R.id.tv_user_phone)).getText().toString());
		View mark = main.findViewById(R.id.iv_new_msg);
		// The mark appears only once the messages have loaded, so it is waited for rather than
		// checked at once.
		waitFor(() -> mark.getVisibility() == View.VISIBLE);
		synchronized (server.store) {
			for (JsonObject m : server.store.messages) {
				m.addProperty("isRead", 1);
			}
		}
		// With every message marked read, a pause and resume makes the screen look again, and the
		// mark becomes INVISIBLE, not GONE.
		c.pause().resume();
		waitFor(() -> mark.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void entriesOpenTheirScreens() {
		signIn();
		MainActivity main = moreTab().get();
		assertEquals("http://staff.repair.example/More/staffaboutus", tap(main, R.id.layout_about_us).getStringExtra("url"));
		assertEquals(MessgaeActivity.class.getName(), tap(main, R.id.layout_message).getComponent().getClassName());
		// The consumption URL carries the saved token and staffId 1, so the expected string is
		// built from the stored token.
		String token = PreferenceUtils.getValue(main, "token", "");
		assertEquals("https://staff.repair.example/district/index?token=" + token + "&staffId=1",
				tap(main, R.id.layout_consumption_setting).getStringExtra("url"));

		WebViewActivity help = start(WebViewActivity.class, tap(main, R.id.layout_help));
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.title)).getText().toString());
		// The help entry opens WebViewActivity with its own title, and the page loaded is code 2
		// of the detail page.
		assertEquals("http://staff.repair.example/More/detail?code=2",
				shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl());

		commitText(tap(main, R.id.layout_opinion), OpinionActivity.class, "派单太集中");
		// Feedback lands in the store's feedback list, and the permanent address is written onto
		// the staff record.
		assertEquals("派单太集中", server.store.feedback.get(0).get("content").getAsString());
		commitText(tap(main, R.id.layout_permanent_setting), AddressAddActivity.class, "广州市天河区");
		assertEquals("广州市天河区", server.store.staff.get("address").getAsString());
	}

	@Test
	public void versionCheckOffersNewerVersion() {
		Application app = RuntimeEnvironment.getApplication();
		signIn();
		// The download URL and upgrade notes are set in the store's config before initConfig, and
		// the wait lasts until a ConfigInfo has been saved.
		server.store.config.addProperty("appDownUrl", "http://download.repair.example/app.apk");
		server.store.config.addProperty("upgradeInfo", "修复若干问题");
		O2OService.initConfig(app);
		waitFor(() -> PreferenceUtils.getObject(app, ConfigInfo.class) != null);
		MainActivity main = moreTab().get();
		// While the config carries no newer version, the new-version mark stays INVISIBLE and the
		// check only shows a toast.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_new_ver).getVisibility());
		click(main.findViewById(R.id.layout_check_ver));
		assertEquals("恭喜您使用的是最新版", lastToast());

		// Once appVersion is "2.0", a fresh main screen shows the mark, and the check opens a
		// dialog with the upgrade notes.
		server.store.config.addProperty("appVersion", "2.0");
		O2OService.initConfig(app);
		waitFor(() -> "2.0".equals(PreferenceUtils.getObject(app, ConfigInfo.class).appVersion));
		main = moreTab().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new_ver).getVisibility());
		click(main.findViewById(R.id.layout_check_ver));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		assertTrue(shadowOf(dialog).isCancelable());
		// Accepting must hand exactly one request, for the configured URL, to DownloadManager.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals("http://download.repair.example/app.apk", shadowOf(request).getUri().toString());

		// With forceUpgrade set, the dialog cannot be cancelled and its negative button is hidden.
		server.store.config.addProperty("forceUpgrade", true);
		O2OService.initConfig(app);
		waitFor(() -> PreferenceUtils.getObject(app, ConfigInfo.class).forceUpgrade);
		click(moreTab().get().findViewById(R.id.layout_check_ver));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse("a forced upgrade can't be dismissed", shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void logoutAsksThenReturnsToSignIn() {
		signIn();
		MainActivity main = moreTab().get();
		String token = PreferenceUtils.getValue(main, "token", "");
		click(main.findViewById(R.id.logout_btn));
		// The negative button backs out: the saved user stays and the screen stays open.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertNotNull(PreferenceUtils.getObject(main, LocalUserInfo.class));
		assertFalse(main.isFinishing());

		click(main.findViewById(R.id.logout_btn));
		// The positive button signs out: it shows a toast, starts LoginActivity, finishes the
		// screen and clears LocalUserInfo.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("已退出登录", lastToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertNull(PreferenceUtils.getObject(main, LocalUserInfo.class));
		// The server drops the old token after logout, and a wait is used because that removal is
		// not checked at once.
		waitFor(() -> !server.store.tokens.contains(token));
	}
}
