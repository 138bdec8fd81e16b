// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue and image loader; init once from the application. */
public class RequestManager {
	private static RequestQueue sRequestQueue;
	private static ImageLoader sImageLoader;

	public static void init(Context context) {
		if (sRequestQueue != null) {
			sRequestQueue.stop();
		}
		sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024);
		sImageLoader = new ImageLoader(sRequestQueue, new BitmapCache(cacheSize));
	}

	public static RequestQueue getRequestQueue() {
		return sRequestQueue;
	}

	public static ImageLoader getImageLoader() {
		return sImageLoader;
	}

	private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
		BitmapCache(int maxBytes) {
			super(maxBytes);
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}
