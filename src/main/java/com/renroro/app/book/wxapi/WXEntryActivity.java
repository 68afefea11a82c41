/*
 * Receives the WeChat SDK's callbacks after a share request, shows a toast with the outcome,
 * reports a successful share to the server, then closes. onCreate and onNewIntent both pass the
 * incoming intent to an IWXAPI built from the app ID in the metadata, and the SDK then calls onReq
 * or onResp on this activity. addBookShare reads the share type and book id held on
 * PocketreadingApplication.mApp, so the sharing code must set them before sending.
 */
package com.renroro.app.book.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.model.bean.BaseType;
import com.renroro.app.reader.net.GsonRequest;
import com.renroro.app.reader.net.RequestManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.MetaDataUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享回调接口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Built in onCreate; onNewIntent uses it without a null check, so it relies on onCreate having
	 * run first.
	 */
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appID = MetaDataUtil.getInstance().getWeiChatAppID(this);
		api = WXAPIFactory.createWXAPI(this, appID, false);
		api.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newer intent and
		// not the one the activity was started with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Kept for any error code other than the three cases below, such as a send failure.
		String result = "发送返回";

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			// Only a successful send reports the share to the server.
			addBookShare();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

		// Closes after every response, whatever the outcome, so the activity never stays open.
		finish();
	}

	/**
	 * 增加分享数量
	 */
	private void addBookShare() {
		// Only share types 1 and 2 are reported; the default of -1 and any other value send
		// nothing.
		if(PocketreadingApplication.mApp.weichatShareType == 1
				|| PocketreadingApplication.mApp.weichatShareType == 2){
			String userId = StorageUtils.getUserLoginInfo(this, "user_id");
			String url = String.format("http://reader.books.example/android2/book/AddBookShare.jsp?userId=%1$s&cver=%2$s&gpid=%3$s&bookId=%4$s&sharetype=%5$s",
					userId, CommonUtil.getCverInfo(this),
					CommonUtil.getMetaValue(this, "KONGAD_APPKEY"), PocketreadingApplication.mApp.weichatShareBookId,
					String.valueOf(PocketreadingApplication.mApp.weichatShareType));

			System.out.println("发送分享结果--reqUrl:" + url);
			// A GET request whose reply is only printed; the error listener does nothing, so a
			// failed report is not retried.
			GsonRequest<BaseType> request = new GsonRequest<BaseType>(url,
					BaseType.class, null, new Response.Listener<BaseType>() {
						@Override
						public void onResponse(BaseType respose) {
							System.out.println("发送分享结果--respose:" + respose.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					});
			RequestManager.addRequest(request, "addBookShare");
		}
	}

}
