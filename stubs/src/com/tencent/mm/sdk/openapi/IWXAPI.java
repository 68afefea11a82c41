// Stand-in for the WeChat Open SDK's IWXAPI (com.tencent.mm.sdk.openapi): the app's handle on the WeChat client.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	void registerApp(String appId);

	int getWXAppSupportAPI();

	void sendReq(SendMessageToWX.Req req);

	void handleIntent(Intent intent, IWXAPIEventHandler handler);
}
