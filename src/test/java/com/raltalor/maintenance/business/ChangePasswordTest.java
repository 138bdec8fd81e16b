/*
 * Drives the password-reset screen against the fake `server`. One test follows the whole flow:
 * from the login screen's forgot link, through sending a code and waiting out the resend
 * countdown, to a reset that also signs in and hands control back to login. The other test checks
 * each input-validation message and a code the service rejects. The assertions read the codes,
 * password and tokens held in `server.store`.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalor.maintenance.business.ui.ChangedPasswordActivity;
import com.raltalor.maintenance.business.ui.LoginActivity;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChangePasswordTest extends AppTestBase {

	/**
	 * Types all four fields, then taps submit. The toast log is reset before the tap, so
	 * `lastToast` afterwards can only report this submit's message and not one left over from an
	 * earlier case.
	 */
	private static void fill(Activity a, String mobile, String code, String pwd, String repwd) {
		((EditText) a.findViewById(R.id.login_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.identify_code_et)).setText(code);
		((EditText) a.findViewById(R.id.input_pwd_et)).setText(pwd);
		((EditText) a.findViewById(R.id.confirm_pwd_et)).setText(repwd);
		ShadowToast.reset();
		click(a.findViewById(R.id.changed_btn));
	}

	@Test
	public void forgottenPasswordIsResetWithCodeAndSignsIn() {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_mobile)).setText(MOBILE);
		click(login.findViewById(R.id.login_forget));
		// The forgot link starts the reset screen for a result. The same intent is kept so the
		// result can later be delivered back to `login` against it.
		Intent forgot = shadowOf(login).getNextStartedActivityForResult().intent;
		ChangedPasswordActivity activity = start(ChangedPasswordActivity.class, forgot);
		// The mobile typed on the login screen carries over into the reset form.
		assertEquals(MOBILE, ((EditText) activity.findViewById(R.id.login_mobile)).getText().toString());

		TextView send = (TextView) activity.findViewById(R.id.get_identifying);
		click(send);
		waitForToast("验证码已发送");
		// After a successful send, the button is disabled and its label counts down from a value
		// in the sixties.
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().startsWith("重新发送 (6"));
		// Thirty seconds of main-looper time bring the count into the thirties. A further 31
		// seconds (61 in all) pass its end, so the label is restored and the button is enabled
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(send.getText().toString().startsWith("重新发送 (3"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());

		// Uses the code the service actually stored for this mobile, so this submit passes every
		// check.
		fill(activity, MOBILE, server.store.lastCode(MOBILE), "newpass1", "newpass1");
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("newpass1", server.store.password);
		// The token saved in preferences must be one the service issued, which shows the reset
		// also signed the user in.
		assertTrue(server.store.tokens.contains(PreferenceUtils.getValue(activity, "token", "")));
		// Delivering `RESULT_OK` to the login screen is what makes it go on to the main screen.
		shadowOf(login).receiveResult(forgot, Activity.RESULT_OK, null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void badInputGivesItsMessage() {
		ChangedPasswordActivity a = start(ChangedPasswordActivity.class, null);
		click(a.findViewById(R.id.get_identifying));
		assertEquals("请输入手机号码", lastToast());
		((EditText) a.findViewById(R.id.login_mobile)).setText("2380013800");
		click(a.findViewById(R.id.get_identifying));
		assertEquals("请输入正确的手机号码", lastToast());
		assertNull(server.store.lastCode("2380013800"));
		((EditText) a.findViewById(R.id.login_mobile)).setText("13900000000");
		click(a.findViewById(R.id.get_identifying));
		waitForToast("该手机号未注册");
		// A well-formed but unregistered mobile is refused by the service, and the send button is
		// left enabled.
		assertTrue("a refused mobile can ask again", a.findViewById(R.id.get_identifying).isEnabled());

		// Columns are mobile, code, new password, repeated password and expected toast. Each row
		// breaks one rule: a 10-digit mobile, an empty code, a 5-digit code, an empty password, a
		// 5-character password (the allowed range is 6 to 20), an empty repeat, and a mismatch.
		String[][] cases = {
				{ "1380013800", "123456", "abcdef", "abcdef", "请输入正确的手机号码" },
				{ MOBILE, "", "abcdef", "abcdef", "请输入验证码" },
				{ MOBILE, "12345", "abcdef", "abcdef", "验证码为6位数字" },
				{ MOBILE, "123456", "", "abcdef", "请输入新密码" },
				{ MOBILE, "123456", "abcde", "abcde", "密码长度为6到20位" },
				{ MOBILE, "123456", "abcdef", "", "请再次输入新密码" },
				{ MOBILE, "123456", "abcdef", "abcdeg", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3]);
			// Each message is read straight after the tap with no wait, so these checks are
			// answered without a request.
			assertEquals(c[4], lastToast());
		}
		// a code the service did not send
		fill(a, MOBILE, "000000", "abcdef", "abcdef");
		// A well-formed code the service never sent is rejected by the service: the screen stays
		// open and the stored password is unchanged.
		waitForToast("验证码错误");
		assertFalse(a.isFinishing());
		assertEquals(PASSWORD, server.store.password);
	}
}
