/*
 * Tests profile editing from the "more" tab: saving a new name and brief with an album avatar,
 * refusing an empty save, a camera avatar whose upload first fails and then succeeds, and the
 * brief input screen. Native graphics mode makes Bitmap encode and decode real, which the 200x200
 * avatar check needs. Uploaded files land in server.store.files under their key, and the staff
 * avatar becomes baseUrl + "/oss/" + key.
 */
package com.raltalor.maintenance.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.raltalor.maintenance.business.model.LocalUserInfo;
import com.raltalor.maintenance.business.ui.MainActivity;
import com.raltalor.maintenance.business.ui.NewUserEditActivity;
import com.raltalor.maintenance.business.ui.UserBriefActivity;
import com.zongyou.library.util.storage.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

	/** A 400x300 picture written as a PNG to the file. */
	private static File picture(File file) throws Exception {
		// The 400x300 size differs from the 200x200 avatar found in the store, so that check shows
		// the picture was resized before upload.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Taps the avatar and then the popup's camera or album entry; returns the started request. */
	private static ShadowActivity.IntentForResult pick(NewUserEditActivity edit, int entry) {
		click(edit.findViewById(R.id.head1));
		// The popup opened by the avatar tap is read from the application shadow as its latest
		// popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(popup.getContentView().findViewById(entry));
		return shadowOf(edit).getNextStartedActivityForResult();
	}

	private static String name(Activity a) {
		return ((EditText) a.findViewById(R.id.personal_name)).getText().toString();
	}

	private static void fill(Activity a, String name, String brief) {
		((EditText) a.findViewById(R.id.personal_name)).setText(name);
		((EditText) a.findViewById(R.id.epersonal_brief)).setText(brief);
	}

	@Test
	public void profileWithAlbumAvatarIsSaved() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class, null);
		click(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(2));
		click(main.findViewById(R.id.layout_user_info));
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		NewUserEditActivity edit = start(NewUserEditActivity.class, opened.intent);
		assertEquals("李建国", name(edit));
		fill(edit, "李国强", "专修空调");

		ShadowActivity.IntentForResult album = pick(edit, R.id.photo_album);
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File file = picture(File.createTempFile("album", ".png"));
		// The album's result is delivered by hand as a file Uri, the way a picker would return the
		// chosen picture.
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		click(edit.findViewById(R.id.personal_save));
		waitFor(edit::isFinishing);
		assertEquals("修改成功", lastToast());
		// The waiting dialog is a fragment tagged with the activity's class name; it must be gone
		// once saving ends.
		assertNull("the waiting dialog is closed", edit.getSupportFragmentManager().findFragmentByTag(NewUserEditActivity.class.getName()));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		assertEquals(1, server.store.files.size());
		Map.Entry<String, byte[]> stored = server.store.files.entrySet().iterator().next();
		Bitmap avatar = BitmapFactory.decodeByteArray(stored.getValue(), 0, stored.getValue().length);
		assertEquals(200, avatar.getWidth());
		assertEquals(200, avatar.getHeight());
		String url = server.baseUrl() + "/oss/" + stored.getKey();
		assertEquals(url, server.store.staff.get("avatar").getAsString());
		assertEquals("李国强", server.store.staff.get("name").getAsString());
		assertEquals("专修空调", server.store.staff.get("brief").getAsString());
		// The saved avatar URL is also written to the locally stored user.
		assertEquals(url, PreferenceUtils.getObject(main, LocalUserInfo.class).staff.avatar);

		// Handing the editor's result back to the main screen makes its header view take the new
		// URL, read through the field mUrl.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, null);
		assertEquals(url, ReflectionHelpers.getField(main.findViewById(R.id.iv_user_head), "mUrl"));
	}

	@Test
	public void emptyProfileIsNotSentButCameraAvatarAloneIs() throws Exception {
		signIn();
		LocalUserInfo user = PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), LocalUserInfo.class);
		// The stored staff's brief is cleared before the editor opens, so it starts with no brief.
		user.staff.brief = null;
		PreferenceUtils.setObject(RuntimeEnvironment.getApplication(), user);
		NewUserEditActivity edit = start(NewUserEditActivity.class, null);
		assertEquals("a staff with no brief shows none", "", text(edit, R.id.epersonal_brief));
		// With both fields empty and no new avatar, the save is refused with a toast and the
		// screen stays open.
		fill(edit, "", "");
		click(edit.findViewById(R.id.personal_save));
		assertEquals("没有需要修改的内容", lastToast());
		assertFalse(edit.isFinishing());

		ShadowActivity.IntentForResult camera = pick(edit, R.id.photograph);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written to the path given as EXTRA_OUTPUT, and RESULT_OK comes back with
		// no data, as ACTION_IMAGE_CAPTURE allows when an output is given.
		picture(new File(output.getPath()));
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);

		System.setProperty("api.base", "http://127.0.0.1:1");
		click(edit.findViewById(R.id.personal_save));
		waitFor(() -> lastToast().contains("staff/")); // the failed upload's key and its error
		assertTrue(server.store.files.isEmpty());

		// With api.base restored, the same save succeeds; the name stays as before because the
		// empty fields are not sent.
		System.setProperty("api.base", server.baseUrl());
		click(edit.findViewById(R.id.personal_save));
		waitFor(edit::isFinishing);
		assertEquals(server.baseUrl() + "/oss/" + server.store.files.keySet().iterator().next(),
				server.store.staff.get("avatar").getAsString());
		assertEquals("李建国", server.store.staff.get("name").getAsString());
	}

	@Test
	public void briefScreenReturnsTypedBrief() {
		// The brief screen receives the old text in "data" and returns the typed text under the
		// same key.
		UserBriefActivity brief = start(UserBriefActivity.class, new Intent().putExtra("data", "旧简介"));
		EditText text = (EditText) brief.findViewById(R.id.et_brief);
		assertEquals("旧简介", text.getText().toString());
		text.setText("新简介");
		click(brief.findViewById(R.id.btn_commit));
		assertTrue(brief.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(brief).getResultCode());
		assertEquals("新简介", shadowOf(brief).getResultIntent().getStringExtra("data"));
	}
}
