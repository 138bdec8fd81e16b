/*
 * Signs in through the login form and waits for the intent the login starts. It then opens the
 * main screen with that intent and waits for the order list to fill. Next it lays out the window
 * at 720 by 1280 pixels, prints the title and each order row's texts, and draws the screen into a
 * PNG file. The measure and layout calls give the decor view the size of the bitmap it is drawn
 * into.
 */
package com.raltalor.maintenance.business;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltalor.maintenance.business.ui.LoginActivity;
import com.raltalor.maintenance.business.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (not a test): signs in with the seeded account on the stand-in server and
 * prints what the main screen shows, saving a screenshot to target/main-screen.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		LoginActivity login = start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_mobile)).setText(MOBILE);
		((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
		click(login.findViewById(R.id.login_submit));
		// A one-element array lets the lambda keep the intent it finds, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

		MainActivity main = start(MainActivity.class, next[0]);
		final ListView list = (ListView) main.findViewById(R.id.order_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		View decor = main.getWindow().getDecorView();
		// At xhdpi's density of 2, 720 × 1280 pixels is the 360 × 640 dp given in the Config
		// qualifiers.
		decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 720, 1280);

		System.out.println("== " + ((TextView) main.findViewById(R.id.title)).getText() + " ==");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter with no recycled view, so every order is printed,
			// not only the visible ones.
			View row = list.getAdapter().getView(i, null, list);
			// texts yields one line per non-empty TextView, and those lines are joined here with "
			// | ".
			System.out.println(String.join(" | ", texts(row, new StringBuilder()).toString().split("\n")));
		}
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect. The target directory
			// must already exist, or the stream cannot open.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
	}

	private static StringBuilder texts(View view, StringBuilder into) {
		// A depth-first walk in child order; a TextView with empty text adds nothing, and any
		// other non-group view is skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			into.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), into);
			}
		}
		return into;
	}
}
