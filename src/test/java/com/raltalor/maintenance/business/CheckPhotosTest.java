/*
 * Tests the check-photos flow. Grid cells, one per service item, move through states as they are
 * tapped. `takePhotos` plays a take-photos screen whose camera requests `shoot` answers by writing
 * a bitmap to the requested file. `checkAllAndScan` feeds a drawn Code 128 barcode to the scanner
 * screen. Submitting then uploads the photos and the barcode into `server.store`, which the
 * assertions read under its monitor.
 */
package com.raltalor.maintenance.business;

import static com.raltalor.maintenance.business.OrderDetailsTest.orderInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.raltalor.maintenance.business.ui.CheckPhotosActivity;
import com.raltalor.maintenance.business.ui.MipcaActivityCapture;
import com.raltalor.maintenance.business.ui.TakePhotosActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Native graphics give bitmaps real pixels, so pictures compress to real PNG bytes and the drawn
 * barcode can be read back by the scanner.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckPhotosTest extends AppTestBase {
	private CheckPhotosActivity check;

	private void open(int orderId) {
		signIn();
		// Signs in and passes the order's info in the "data" extra.
		check = start(CheckPhotosActivity.class, new Intent().putExtra("data", orderInfo(server, orderId)));
	}

	private View cell(int i) {
		GridView grid = (GridView) check.findViewById(R.id.gv_photos);
		// Binds a fresh cell from the adapter, so its state views reflect the latest taps.
		return grid.getAdapter().getView(i, null, grid);
	}

	private void tapCell(int i) {
		((GridView) check.findViewById(R.id.gv_photos)).performItemClick(cell(i), i, i);
	}

	/** Plays the camera for the activity's capture request: writes the picture where it was asked for. */
	private static void shoot(Activity activity, Bitmap picture) throws IOException {
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the picture as PNG to the path of the `EXTRA_OUTPUT` URI. The result then carries
		// no data, so the activity must read back the file it asked for.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static Bitmap photo() {
		// A flat gray 64 by 48 picture, which carries no barcode.
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.GRAY);
		return b;
	}

	private static Bitmap barcode(String text) {
		// Encodes the text as a 400 by 120 Code 128 matrix and paints each module black or white,
		// pixel by pixel.
		BitMatrix m = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
		Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		return b;
	}

	/** Takes the photos on the take-photos screen opened from cell i, and hands them back. */
	private TakePhotosActivity takePhotos(int i, int count) throws IOException {
		tapCell(i);
		Intent intent = shadowOf(check).getNextStartedActivityForResult().intent;
		TakePhotosActivity take = start(TakePhotosActivity.class, intent);
		for (int n = 0; n < count; n++) {
			click(take.findViewById(R.id.btn_camera));
			shoot(take, photo());
		}
		click(take.findViewById(R.id.btn_confirm));
		// The take-photos screen's own result code and intent are passed back to the check screen
		// against the intent that opened it.
		shadowOf(check).receiveResult(intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		return take;
	}

	/** Taps "check all", then scans the code with the scanner screen. */
	private void checkAllAndScan(String code) throws IOException {
		Button commit = (Button) check.findViewById(R.id.btn_commit);
		// The first tap switches the button to the barcode check. The second tap starts the
		// scanner for a result.
		click(commit);
		assertEquals("检验条形码", commit.getText().toString());
		click(commit);
		Intent intent = shadowOf(check).getNextStartedActivityForResult().intent;
		MipcaActivityCapture scanner = start(MipcaActivityCapture.class, intent);
		shoot(scanner, barcode(code));
		// A readable barcode finishes the scanner. Its result moves the check button on to the
		// confirm label.
		assertTrue(scanner.isFinishing());
		shadowOf(check).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("确认", commit.getText().toString());
	}

	@Test
	public void checkedPhotosAndScannedBarcodeGoToTheOrder() throws IOException {
		open(1008);
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.ll_state_1).getVisibility());
		tapCell(0);
		// A tap moves cell 0 from state 1 to state 2. Taking photos then moves it to state 3 with
		// a count of 2.
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.ll_state_2).getVisibility());
		takePhotos(0, 2);
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.ll_state_3).getVisibility());
		assertEquals("2", text(cell(0), R.id.tv_pic_num));

		checkAllAndScan("6901234567892");
		click(check.findViewById(R.id.btn_commit));
		waitFor(check::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
		// Holding the store's monitor keeps any code that synchronizes on it from changing the
		// order during these reads.
		synchronized (server.store) {
			JsonObject order = server.store.order(1008);
			assertEquals("6901234567892", order.get("barcode").getAsString());
			// The first service item's images are a comma-separated list of 2 URLs. The part after
			// "/oss/", which is 5 characters long, keys the stored file. For example, ".../oss/k"
			// looks up "k".
			String[] urls = order.getAsJsonArray("orderServiceExpand").get(0).getAsJsonObject().get("images").getAsString().split(",");
			assertEquals(2, urls.length);
			for (String url : urls) {
				// Byte 1 of a PNG file's signature is 'P', so each upload is the PNG that `shoot`
				// wrote.
				assertEquals('P', server.store.files.get(url.substring(url.indexOf("/oss/") + 5))[1]);
			}
			// The second service item had no photos taken, so its images field is empty.
			assertEquals("", order.getAsJsonArray("orderServiceExpand").get(1).getAsJsonObject().get("images").getAsString());
		}
	}

	@Test
	public void unreadablePictureIsRetakenAndAFailedUploadShowsItsMessage() throws IOException {
		open(1011);
		tapCell(1);
		TakePhotosActivity take = takePhotos(1, 1);
		// Deleting the one photo taken for cell 1 leaves a path with no file behind it for the
		// upload.
		new File(shadowOf(take).getResultIntent().getStringArrayListExtra("data").get(0)).delete();

		MipcaActivityCapture scanner = start(MipcaActivityCapture.class, null);
		shoot(scanner, photo());
		// The gray photo holds no barcode, so the scanner shows its failure toast and stays open.
		assertEquals(scanner.getString(R.string.scan_failed), lastToast());
		assertFalse(scanner.isFinishing());
		click(scanner.findViewById(R.id.btn_capture));
		// Tapping capture again and cancelling the camera closes the scanner.
		shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(scanner.isFinishing());

		checkAllAndScan("RS202601011");
		click(check.findViewById(R.id.btn_commit));
		// Scanning still succeeds, but the upload fails. The failure toast is shown, the screen
		// stays open, and the order's barcode stays empty.
		waitForToast(check.getString(R.string.msg_failed_add));
		assertFalse(check.isFinishing());
		synchronized (server.store) {
			assertEquals("", server.store.order(1011).get("barcode").getAsString());
		}
	}
}
