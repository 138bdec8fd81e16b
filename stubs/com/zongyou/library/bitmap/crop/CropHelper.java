// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.bitmap.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Camera and gallery intents, and the crop of their result: the picture is centre-cropped to
 * CropParams' size and written as JPEG to CropParams.uri.
 */
public class CropHelper {
	public static final int REQUEST_GALLERY = 126;
	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 128;

	public static Intent buildCaptureIntent(Uri uri) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
	}

	public static Intent buildGalleryIntent() {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else if (resultCode == Activity.RESULT_OK) {
			CropParams params = handler.getCropParams();
			switch (requestCode) {
				case REQUEST_GALLERY:
					crop(handler, params, data == null ? null : data.getData());
					break;
				case REQUEST_CAMERA:
					crop(handler, params, params.uri);
					break;
				case REQUEST_CROP:
					handler.onPhotoCropped(params.uri);
					break;
			}
		}
	}

	private static void crop(CropHandler handler, CropParams params, Uri source) {
		if (source == null) {
			handler.onCropFailed("没有选择图片");
			return;
		}
		try {
			Bitmap src = decode(handler.getContext(), source, params.outputX, params.outputY);
			if (src == null) {
				handler.onCropFailed("无法读取图片");
				return;
			}
			Bitmap out = Bitmap.createBitmap(params.outputX, params.outputY, Bitmap.Config.ARGB_8888);
			float scale = Math.max(params.outputX / (float) src.getWidth(), params.outputY / (float) src.getHeight());
			Canvas canvas = new Canvas(out);
			canvas.translate((params.outputX - src.getWidth() * scale) / 2, (params.outputY - src.getHeight() * scale) / 2);
			canvas.scale(scale, scale);
			canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
			FileOutputStream os = new FileOutputStream(params.uri.getPath());
			try {
				out.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
			handler.onPhotoCropped(params.uri);
		} catch (Exception e) {
			handler.onCropFailed(String.valueOf(e.getMessage()));
		}
	}

	/** Decodes the picture, sampled down by powers of two while it stays at least the wanted size. */
	private static Bitmap decode(Activity context, Uri source, int width, int height) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(source);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		in = context.getContentResolver().openInputStream(source);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	public static boolean clearCachedCropFile(Uri uri) {
		return uri != null && new File(uri.getPath()).delete();
	}
}
