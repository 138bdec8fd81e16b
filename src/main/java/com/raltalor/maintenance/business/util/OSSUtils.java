package com.raltalor.maintenance.business.util;

import android.content.Context;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.storage.OSSFile;

import java.io.File;

/**
 * Uploads staff photos to the file storage; the callback's onSuccess receives the stored file's URL.
 */
public class OSSUtils {
	private static final String OSS_URL = "http://oss.repair-service.example/oss";

	/** The storage needs no keys or session, so there is nothing to set up. */
	public static void init(Context context) {
	}

	/** Uploads the file as "staff/<time>_<file name>" (JPEG). */
	public static void save(String filePath, SaveCallback callback) {
		// The time prefix keeps two uploads of the same file name apart.
		String key = "staff/" + System.currentTimeMillis() + "_" + new File(filePath).getName();
		// Goes through realUrl, so api.base redirects uploads too.
		OSSFile file = new OSSFile(ApiUtils.realUrl(OSS_URL), key);
		file.setUploadFilePath(filePath, "image/jpeg");
		file.uploadInBackground(callback);
	}
}
