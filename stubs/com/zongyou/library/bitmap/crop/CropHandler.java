// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.bitmap.crop;

import android.app.Activity;
import android.net.Uri;

/** Receives the outcome of CropHelper.handleResult. */
public interface CropHandler {
	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
