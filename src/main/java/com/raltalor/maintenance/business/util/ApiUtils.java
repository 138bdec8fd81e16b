/*
 * Builds and queues every POST the app makes. post turns params into a JSON tree, adds the stored
 * token, rewrites the URL through realUrl and queues a JsonRequest on the shared Volley queue.
 * JsonRequest sends the tree as a UTF-8 body and parses the reply with Gson before Volley hands it
 * to the listener.
 */
package com.raltalor.maintenance.business.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zongyou.library.util.storage.PreferenceUtils;
import com.zongyou.library.volley.RequestManager;

import java.nio.charset.StandardCharsets;

/**
 * Every server call: params as a JSON body with the signed-in token, the reply parsed by Gson
 * into resultClass (null: the raw reply String).
 */
public class ApiUtils {

	private static final Gson GSON = new Gson();

	public static <T> void post(Context context, String url, Object params, Class<T> resultClass,
			Response.Listener<T> listener) {
		post(context, url, params, resultClass, listener, null);
	}

	public static <T> void post(Context context, String url, Object params, Class<T> resultClass,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		JsonElement tree = params == null ? new JsonObject() : GSON.toJsonTree(params);
		String token = PreferenceUtils.getValue(context, "token", "");
		// The token is added only when one is stored and params serialise to a JSON object; list
		// or string params go without it.
		if (!TextUtils.isEmpty(token) && tree.isJsonObject()) {
			tree.getAsJsonObject().addProperty("token", token);
		}
		JsonRequest<T> request = new JsonRequest<T>(realUrl(url), GSON.toJson(tree), resultClass,
				listener, errorListener);
		// 15-second timeout and zero retries, so Volley does not resend a POST.
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		request.setShouldCache(false);
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * With the system property api.base (e.g. http://127.0.0.1:8090) set, the URL's scheme and
	 * host are replaced by it; otherwise the URL is returned as written.
	 */
	public static String realUrl(String url) {
		String base = System.getProperty("api.base");
		if (base == null || base.length() == 0) {
			return url;
		}
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		int scheme = url.indexOf("://");
		int start = scheme < 0 ? 0 : scheme + 3;
		int path = url.indexOf('/', start);
		int query = url.indexOf('?', start);
		if (path < 0 || (query >= 0 && query < path)) {
			path = query;
		}
		return path < 0 ? base : base + url.substring(path);
	}

	private static class JsonRequest<T> extends Request<T> {
		private final String mBody;
		private final Class<T> mResultClass;
		private final Response.Listener<T> mListener;

		JsonRequest(String url, String body, Class<T> resultClass, Response.Listener<T> listener,
				Response.ErrorListener errorListener) {
			super(Method.POST, url, errorListener);
			mBody = body;
			mResultClass = resultClass;
			mListener = listener;
		}

		@Override
		public String getBodyContentType() {
			return "application/json; charset=utf-8";
		}

		@Override
		public byte[] getBody() {
			return mBody.getBytes(StandardCharsets.UTF_8);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Response<T> parseNetworkResponse(NetworkResponse response) {
			try {
				String json = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers, "utf-8"));
				// A null resultClass hands back the raw text; any parse failure becomes a
				// ParseError for the error listener.
				T result = mResultClass == null ? (T) json : GSON.fromJson(json, mResultClass);
				return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
			} catch (Exception e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(T response) {
			// A null listener drops the reply.
			if (mListener != null) {
				mListener.onResponse(response);
			}
		}
	}
}
