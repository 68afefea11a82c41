/*
 * A Volley GET request that turns the response body into an instance of the given class with Gson.
 * The constructor sets the retry policy and keeps the URL, target class, headers and listener.
 * Volley then calls parseNetworkResponse on a worker thread, and deliverResponse hands the parsed
 * object to the listener. Any parse failure goes to the error listener instead.
 */
package com.renroro.app.reader.net;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * T is both the Volley result type and the class Gson builds from the JSON.
 */
public class GsonRequest<T> extends Request<T> {

	/**
	 * Kept here so parseNetworkResponse can match it against fixed prefixes. A null value reaches
	 * startsWith there, and the resulting NullPointerException ends as a ParseError.
	 */
	String url;
	private final Gson gson = new Gson();
	private final Map<String, String> headers;
	private final Listener<T> listener;

	private final Class<T> clazz;

	public GsonRequest(String url, Class<T> clazz, Map<String, String> headers,
			Listener<T> listener, ErrorListener errorListener) {

		super(Method.GET, url, errorListener);
		
		// A URL containing vippay.jsp gets a 10-second timeout and no retry, so that request runs
		// only once; every other request may be retried once.
		if (url != null  && url.contains("vippay.jsp")) {
			LogUtil.e("GsonRequest", "contains vippay.jsp ");
			setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		}else {
			LogUtil.e("GsonRequest", "contains not vippay.jsp ");
			// With backoff multiplier 1.0, Volley adds the current timeout to itself, so the retry
			// waits up to 20 seconds instead of 10.
			setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		}
		
		this.url = url;

		this.clazz = clazz;

		this.headers = headers;

		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {

		return super.getParams();
	}


	public Map<String, String> getHeaders() throws AuthFailureError {

		// A null map passed to the constructor falls back to Volley's default headers.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected void deliverResponse(T response) {

		// Called on Volley's delivery thread with the parsed result. The listener is used without
		// a null check, so it must not be null.
		listener.onResponse(response);

	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		Response<T> result;
		try {
			// Decodes the body as UTF-8 whatever charset the server declares; for the URLs matched
			// below, this text is replaced.
			String json = new String(response.data, "UTF-8");
			InputStream inputStream = null;
			// For each of these fixed URL prefixes, the network body is dropped and the text of a
			// bundled asset file is parsed instead. If opening the asset throws, only the stack
			// trace is printed and a null stream is passed on to file2String.
			if (url.startsWith("http://www.baidu.com?book/getDefFollowersColumnData.jsp")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("DefFollowersColumnData.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com?book/getChildColumnData.jsp")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("ChildColumnData.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com?book/getNumbers.jsp")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("NumData.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com?book/comitNum.jsp")) {
				
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("rewardsRes.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com/?book/sendcomment")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("autobuybooklist.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com/?book/cancel.jsp")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("cancelAutoBuy.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			} else if (url.startsWith("http://www.baidu.com/?book/isFree.jsp")) {
				try {
					inputStream = PocketreadingApplication.getContext().getAssets().open("bookIsPromotion.txt");
				} catch (IOException e) {
					e.printStackTrace();
				}
				json = StorageUtils.file2String(inputStream, "utf-8");
			}

			// Logs the full URL together with the JSON that is actually parsed.
			LogUtil.e("GsonRequest", "url:" + url + "----------json:" + json);
			// The cache entry comes from the real response headers, even when the body was taken
			// from an asset.
			result = Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {

			result = Response.error(new ParseError(e));
		} catch (Exception e) {
			// Any other failure, such as malformed JSON or a null url, is also wrapped as a
			// ParseError and reaches the error listener.
			result = Response.error(new ParseError(e));
		}
		return result;
	}

}
