// Stand-in for the WeChat Open SDK's BaseReq (com.tencent.mm.sdk.openapi): a request sent to the client.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
