// Stand-in for the Aliyun OSS SDK's SaveCallback: the upload callbacks this app implements.
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {
	void onProgress(String key, int currentSize, int totalSize);

	/** Called with the uploaded object's URL. */
	void onSuccess(String url);

	void onFailure(String key, OSSException ossException);
}
