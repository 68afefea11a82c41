// Stand-in for the WeChat Open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). The IWXAPI it makes answers as an
// installed client that can share to moments; sendReq answers as the client does, by starting the app's
// <package>.wxapi.WXEntryActivity with the response (ERR_OK, the request's transaction) in the intent extras.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WXAPIFactory {
	private static final String TAG = "WXAPI";
	/** The client level that first supports sharing to moments. */
	private static final int SUPPORT_API = 0x21020001;
	private static final String EXTRA_ERR_CODE = "_wxapi_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_wxapi_resp_transaction";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public void registerApp(String appId) {
			this.appId = appId;
			Log.i(TAG, "registerApp " + appId);
		}

		@Override
		public int getWXAppSupportAPI() {
			return SUPPORT_API;
		}

		@Override
		public void sendReq(SendMessageToWX.Req req) {
			Log.i(TAG, "sendReq app=" + appId + " scene=" + req.scene + " transaction=" + req.transaction);
			String pkg = context.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}

		@Override
		public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
		}
	}
}
