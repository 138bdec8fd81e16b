// Stand-in for the Tencent location SDK's TencentLocationRequest: only the members this app calls.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	// Android's providers give one kind of fix, so the level is only kept.
	private int mRequestLevel;
	private long mInterval = 10000;

	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setRequestLevel(int level) {
		mRequestLevel = level;
		return this;
	}

	public TencentLocationRequest setInterval(long interval) {
		mInterval = interval;
		return this;
	}

	public long getInterval() {
		return mInterval;
	}
}
