package com.renroro.app.reader.response;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renroro.app.reader.response.beans.Resp;
import com.renroro.app.reader.utils.LogUtil;

/**
 * Base handler that sends successful response text to reqSuccessResult. Failures are dropped
 * unless a subclass overrides onFailure.
 */
public class CommonResponseHandler extends AsyncHttpResponseHandler {

	private final static String TAG = "CommonResponseHandler";
	
	 static Gson gson = new Gson();
	private ProgressDialog progressDialog;
	Context mContext;
	// loopj 1.4.4 reaches a handler made on a looper thread only through a weak reference, so the
	// answer of a request was lost when the collector ran first: each handler is held here until
	// its request has finished.
	private static final java.util.Set<CommonResponseHandler> running = java.util.Collections
			.synchronizedSet(new java.util.HashSet<CommonResponseHandler>());

	public CommonResponseHandler(Context context) {
		this.mContext = context;
		running.add(this);
	}

	@Override
	public void onFinish() {
		running.remove(this);
	}

	@Override
	public void onSuccess(String content) {
		reqSuccessResult(content);
	}

	@Override
	public void onFailure(Throwable error, String content) {
	}
	
	protected void reqSuccessResult(String result) {
		
	}
	
	protected void reqFailureResult(String result) {
		
	}
	/**
	 * Returns null when mResult cannot be parsed. The cast also requires mResp to be a subclass of
	 * Resp, and a ClassCastException is swallowed too.
	 */
	public static <T> Resp parserGson(String mResult, Class<T> mResp){
		LogUtil.e("reader", "mResult :"+mResult);
		Resp e = null;
		try {
			e = (Resp) gson.fromJson(mResult, mResp);
		} catch (Exception e2) {
		}
		return e;
	}
}
