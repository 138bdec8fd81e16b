// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

public class UpgradeManager {
	/** Queues the new package's download on the system DownloadManager and returns its id. */
	public static long updgrade(Context context, Uri uri, String title, String description) {
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(title);
		request.setDescription(description);
		request.setMimeType(DownloadCompleteReceiver.APK_MIME_TYPE);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		return dm.enqueue(request);
	}
}
