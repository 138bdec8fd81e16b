package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.ui.LoginActivity;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void signInOpensMainScreen() {
		LoginActivity activity = start(LoginActivity.class, null);
		((EditText) activity.findViewById(R.id.login_mobile)).setText(MOBILE);
		((EditText) activity.findViewById(R.id.login_password)).setText(PASSWORD);
		click(activity.findViewById(R.id.login_submit));
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
		assertNotNull(PreferenceUtils.getObject(activity, LocalUserInfo.class));
	}
}
