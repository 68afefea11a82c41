// Stand-in for the WeChat Open SDK's WXWebpageObject (com.tencent.mm.sdk.openapi): a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
