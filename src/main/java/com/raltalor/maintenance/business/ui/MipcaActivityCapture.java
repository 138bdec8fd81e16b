package com.raltalor.maintenance.business.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.raltalor.maintenance.business.R;
import com.zongyou.library.util.ToastUtils;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * Barcode scanner: takes a camera picture, decodes it with ZXing and returns the text as "result"
 * with RESULT_OK. An unreadable picture shows a message and the retake button stays; leaving the
 * camera without a picture closes the screen.
 */
public class MipcaActivityCapture extends BaseActivity implements BaseActivity.TitleListener, View.OnClickListener {

	/**
	 * Request code matched in onActivityResult; results for any other code go only to super.
	 */
	private static final int REQUEST_CAMERA = 1;

	private File mPhotoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		setTitleListener(this);
		// One fixed file in the app's external files directory, so each capture reuses the same
		// path.
		mPhotoFile = new File(getExternalFilesDir(null), "barcode.jpg");
		setViewClickListener(R.id.btn_capture, this);
		// Only on first creation: a recreated screen does not open the camera again.
		if (savedInstanceState == null) {
			capture();
		}
	}

	@Override
	public void setTitle(TextView title, ImageButton left, View right) {
		title.setText(R.string.scan_title);
	}

	@Override
	public void onClick(View v) {
		capture();
	}

	private void capture() {
		mPhotoFile.delete(); // never decode an earlier picture
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAMERA) {
			return;
		}
		// Leaving the camera without a picture ends the scan with no result set.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String text = decode(mPhotoFile.getAbsolutePath());
		if (text == null) {
			// The screen stays open so the retake button can start another capture.
			ToastUtils.show(this, R.string.scan_failed);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * The barcode's text, or null when the picture cannot be read or holds no code.
	 */
	private String decode(String path) {
		// Scaled down to about 2000 pixels on the long side: enough for a barcode, and a full
		// camera picture's pixel array would be far larger.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This pass only fills outWidth and outHeight. For a missing file they stay negative, the
		// sample size falls back to 1, and the second decode returns null.
		BitmapFactory.decodeFile(path, options);
		// Example: 4000x3000 gives 4000 / 2000 = 2, so the decode is 2000x1500. Below 2000 the
		// division gives 0, and max keeps it at 1. The decoder uses powers of two, so 6000 / 2000
		// = 3 acts as 2.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 2000);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, as RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Slower but searches the picture more thoroughly.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels))), hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
