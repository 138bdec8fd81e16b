// Stand-in for the Aliyun OSS SDK's OSSFile: uploads one local file with an HTTP PUT to baseUrl/key on a
// background thread (one upload at a time, in the order asked) and reports back on the main thread.
package com.aliyun.mbaas.oss.storage;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSFile {
	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private final String mUrl;
	private final String mKey;
	private String mFilePath;
	private String mContentType;

	public OSSFile(String baseUrl, String key) {
		mUrl = baseUrl + "/" + key;
		mKey = key;
	}

	public void setUploadFilePath(String path, String contentType) {
		mFilePath = path;
		mContentType = contentType;
	}

	public void uploadInBackground(final SaveCallback callback) {
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					error = upload(callback);
				} catch (IOException e) {
					error = e.toString();
				}
				final String message = error;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (message == null) {
							callback.onSuccess(mUrl);
						} else {
							callback.onFailure(mKey, new OSSException(message));
						}
					}
				});
			}
		});
	}

	/** Returns null on a 2xx reply, else the status and message. */
	private String upload(final SaveCallback callback) throws IOException {
		File file = new File(mFilePath);
		final int total = (int) file.length();
		HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
		try {
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", mContentType);
			conn.setFixedLengthStreamingMode(total);
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				byte[] buf = new byte[8192];
				int sent = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					sent += n;
					final int current = sent;
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onProgress(mKey, current, total);
						}
					});
				}
			} finally {
				in.close();
				out.close();
			}
			int code = conn.getResponseCode();
			return code / 100 == 2 ? null : code + " " + conn.getResponseMessage();
		} finally {
			conn.disconnect();
		}
	}
}
