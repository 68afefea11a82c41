// Stand-in for the WeChat Open SDK's IWXAPIEventHandler (com.tencent.mm.sdk.openapi): receives requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
