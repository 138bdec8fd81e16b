// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.app.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** When the download with the given id completes, opens the downloaded package for installing. */
public class DownloadCompleteReceiver extends BroadcastReceiver {
	static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
	private final long mDownloadId;

	public DownloadCompleteReceiver(long downloadId) {
		mDownloadId = downloadId;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())
				|| intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != mDownloadId) {
			return;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = dm.getUriForDownloadedFile(mDownloadId);
		if (uri == null) {
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(uri, APK_MIME_TYPE);
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(install);
	}
}
