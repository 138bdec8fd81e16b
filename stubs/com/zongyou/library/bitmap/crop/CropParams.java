// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.bitmap.crop;

import android.net.Uri;

import java.io.File;

/** Where the cropped picture goes (a file in the app's temporary directory) and its size in pixels. */
public class CropParams {
	public Uri uri = Uri.fromFile(new File(System.getProperty("java.io.tmpdir"), "crop_cache_file.jpg"));
	public int outputX = 300;
	public int outputY = 300;
}
