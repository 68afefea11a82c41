/*
 * Sends the app's HTTP POST requests to its reading service, with one method for each server call,
 * all through a single shared asynchronous client. Callers take the one instance from getInstance
 * and call a request method, usually passing a CommonResponseHandler that gets the server's reply
 * later; the request methods return nothing. Each method builds a fresh RequestParams, first
 * copies in the shared pairs from RequestManager.paramsHash through setReqCommonParams, then adds
 * its own fields. Many of those fields are device or login values read from CommonUtil,
 * StorageUtils or PocketreadingApplication. The static client and its 10-second timeout apply to
 * every request this class sends.
 */
package com.renroro.app.reader.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

public class RequestHttpClient {
	/**
	 * Public tag constant; the log calls in this class pass their own tag strings rather than this
	 * one.
	 */
	public static final String LOG_TAG = "SipCallHttpClient";
	/**
	 * One AsyncHttpClient is shared by every call, since it is static; post returns at once and
	 * the handler is called when the reply or an error arrives.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();
	static {
		// The timeout is in milliseconds, so 10 * 1000 gives 10000 ms; it is set in the static
		// initializer so it is in place before the first post.
		client.setTimeout(10 * 1000);
	}

	/**
	 * Holds the single instance; it stays null until the first getInstance call creates it.
	 */
	private static RequestHttpClient instance;

	/**
	 * 开屏广告logo
	 */
	public void getSplashImg(final CommonResponseHandler responseHandler,
			Context context, String userId) {
		// Common params go in first, then the user id, the cver value from CommonUtil.getCverInfo
		// and the KONGAD_APPKEY manifest meta value sent as gpid.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userId);
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		client.post("http://reader.example/android2/book/getAppStartData.jsp", params, responseHandler);
	}

	/**
	 * 初始化
	 */
	public void initServer(final CommonResponseHandler responseHandler,
			Context context) {
		// Registration payload built from device data; the context is needed to read the manifest
		// meta value, cver and imei.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("cver", CommonUtil.getCverInfo(context));
		// channel_id and gpid (below) both carry the same KONGAD_APPKEY meta value under two key
		// names.
		params.put("channel_id", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("imei", CommonUtil.getImeiInfo(context));
		params.put("ua", CommonUtil.getPhoneTypeInfo());
		// Joins the fixed prefix with the getsdkVer result; for example, a return of 19 would give
		// "android19".
		params.put("os", "android" + CommonUtil.getsdkVer());
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		// Logs the whole parameter set through LogUtil.e under the "reader" tag before the post is
		// queued.
		LogUtil.e("reader", params.toString());
		client.post("http://reader.example/android/registeredUser/defaultreg.jsp?", params, responseHandler);
	}

	/**
	 * 重新登录请求
	 */
	public void loginAgain(final CommonResponseHandler responseHandler,
			Context context, String userid) {
		// Sends only the shared params and the given user id.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userid);
		client.post("http://reader.example/android/login/login_again.jsp?", params, responseHandler);
		// Runs after post has been queued; it prints the same params object that was handed to the
		// client.
		LogUtil.e("reader", "params :" + params.toString());
	}
	
	/**
	 * 用户注销
	 */
	public void userLogout(final CommonResponseHandler responseHandler,
			Context context, String userid) {
		// Same shape as loginAgain, with a different endpoint; the user id is the only field
		// added.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userid);
		client.post("http://reader.example/android/login/logout.jsp?", params, responseHandler);
		LogUtil.e("reader", "params :" + params.toString());
	}
	
	/**
	 * 绑定用户帐号(手机号)
	 */
	public void bindUserServer(final CommonResponseHandler responseHandler,
			Context context, String mobilenumber, String verificationcode,
			String password, String nickname) {
		// The context is used only to read the imei; the phone number, verification code, password
		// and nickname come from the caller as given.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("imei", CommonUtil.getImeiInfo(context));
		params.put("mobilenumber", mobilenumber);
		params.put("verificationcode", verificationcode);
		params.put("password", password);
		params.put("nickname", nickname);
		client.post("http://reader.example/android/registeredUser/connectreg.jsp?", params,
				responseHandler);
	}

	/**
	 * 用户信息查询请求
	 */
	public void getUserInfo(CommonResponseHandler responseHandler, String userId) {
		// Query by user id alone, on top of the shared params.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userId);
		client.post("http://reader.example/android/registeredUser/queryuser.jsp?", params, responseHandler);
	}
	/**
	 * 用户信息修改
	 */
	public void upDateUserInfo(CommonResponseHandler responseHandler,
			 String userId, String nickName, String mobilenumber, String verificationcode, String password) {
		// All five fields come from the caller and are put under their own keys; the nickName
		// argument is sent as "nickname".
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userId);
		params.put("mobilenumber", mobilenumber);
		params.put("verificationcode", verificationcode);
		params.put("password", password);
		params.put("nickname", nickName);
		client.post("http://reader.example/android/registeredUser/edituser.jsp?", params, responseHandler);
	}

	/**
	 * 获取验证码
	 */
	public void getVerificationCode(
			CommonResponseHandler responseHandler,
			String phoneNumber) {
		// Asks the server for a verification code for the given phone number; the reply arrives
		// through the handler.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", phoneNumber);
		client.post("http://reader.example/android/registeredUser/verificationCode.jsp?", params,
				responseHandler);
	}


	/**
	 * 注册
	 */
	public void reg(CommonResponseHandler responseHandler,
			String mobilenumber, String password, String nickname,
			String verificationcode) {
		// Registration carries the phone number, password, nickname and the verification code
		// obtained through getVerificationCode.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", mobilenumber);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("verificationcode", verificationcode);
		client.post("http://reader.example/android/registeredUser/registered.jsp?", params, responseHandler);
	}

	/**
	 * 登录
	 */
	public void login(CommonResponseHandler responseHandler,
			String mobilenumber, String password, Context context) {
		// Sends the phone number and password along with the same device fields as initServer
		// (cver, imei, ua, os, gpid), but without channel_id.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", mobilenumber);
		params.put("password", password);
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("imei", CommonUtil.getImeiInfo(context));
		params.put("ua", CommonUtil.getPhoneTypeInfo());
		params.put("os", "android" + CommonUtil.getsdkVer());
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		client.post("http://reader.example/android/login/connectlogin.jsp?", params, responseHandler);
	}
	
	/**
	 * 消息通知
	 */
	public void notifyMessage(final CommonResponseHandler responseHandler, Context context){
		// The same meta value and cver used elsewhere are sent here under the key names channel_id
		// and ver_number, and os_type is fixed to "android".
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("channel_id",CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("ver_number",CommonUtil.getCverInfo(context));
		params.put("os_type", "android");
		client.post("http://reader.example/android/feedback/feedmessage.jsp?", params, responseHandler);
	}
	
	/**
	 * 获取优惠信息	
	 */
	public void getPreferentialInfo(final CommonResponseHandler responseHandler, Context context){
		// Adds only the fixed os_type value; it needs no user or device data.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("os_type","android");
		client.post("http://reader.example/android/book/discount.jsp", params, responseHandler);
	}
	/**
	 * 意见反馈
	 */
	public void feedback(CommonResponseHandler responseHandler,
			String mobilenumber, String content, String versionnumber,
			String mobiletype, String imei) {
		// Every field is supplied by the caller, and none is read from the device here, so the
		// caller must gather version, model and imei itself.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", mobilenumber);
		params.put("content", content);
		params.put("versionnumber", versionnumber);
		params.put("mobiletype", mobiletype);
		params.put("imei", imei);
		client.post("http://reader.example/android/feedback/feedback.jsp?", params, responseHandler);

	}
	
	/**
	 * 意见反馈
	 */
	public void myfeedback(CommonResponseHandler responseHandler,
			String userId, String content, String versionnumber, String mobiletype, String imei) {
		// Uses camelCase keys (userId, suggestContent) and a different endpoint than feedback;
		// gpid is read through PocketreadingApplication.mApp, so no Context parameter is needed.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", userId);
		params.put("suggestContent", content);
		params.put("versionnumber", versionnumber);
		params.put("mobiletype", mobiletype);
		params.put("imei", imei);
		params.put("gpid", CommonUtil.getMetaValue(PocketreadingApplication.mApp, "KONGAD_APPKEY"));
		client.post("http://reader.example/android2/feedback/addfeedback.jsp?", params, responseHandler);

	}
	
	/**
	 * Fetches the feedback list for the given user id from the android2 endpoint that myfeedback
	 * posts to.
	 */
	public void myfeedbackanswer(CommonResponseHandler responseHandler,
			String userId) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", userId);
		client.post("http://reader.example/android2/feedback/feedbacklist.jsp?", params, responseHandler);
	}
	
	/**
	 * Sends only the phone number; the server's answer comes back through the handler.
	 */
	public void forgotPassword(CommonResponseHandler responseHandler,
			String mobilenumber) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", mobilenumber);
		client.post("http://reader.example/android/login/forgotPassword.jsp?", params, responseHandler);
	}
	
	/**
	 * Unlike most methods, os_type comes from the caller instead of being fixed to "android".
	 */
	public void checkUpdate(CommonResponseHandler responseHandler, Context context, String os_type) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("os_type", os_type);
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		client.post("http://reader.example/android/feedback/feedversion.jsp?", params, responseHandler);
	}
	
	/**
	 * Requests the editor list; the user id is sent under the key userId.
	 */
	public void getEditorList(CommonResponseHandler responseHandler,
			String userId) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", userId);
		client.post("http://reader.example/android2/usercenter/editorlist.jsp?", params, responseHandler);
	}
	
	/**
	 * Requests one editor's recommendation list, keyed by the editorId the caller passes.
	 */
	public void getEditorRecommentList(CommonResponseHandler responseHandler,
			String editorId) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("editorId", editorId);
		client.post("http://reader.example/android2/usercenter/editordetaillist.jsp?", params, responseHandler);
	}
	
	/**
	 * Checks one book for chapter updates, identified by bookId together with the caller's phone
	 * number.
	 */
	public void checkChapterUpdate(CommonResponseHandler responseHandler,
			String bookId, String mobilenumber) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("mobilenumber", mobilenumber);
		params.put("bookId", bookId);
		client.post("http://reader.example/android/book/downloadupdate.jsp?", params, responseHandler);
	}
	/**
	 * 查询限免书籍
	 */
	public void checkBookIsPromotion(CommonResponseHandler responseHandler,
			String userId, String bookId) {
		// gpid and cver are read through PocketreadingApplication.getContext(); checkBookIsReward
		// builds the same four fields and differs only in its endpoint.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("bookId", bookId);
		params.put("userId", userId);
		params.put("gpid", CommonUtil.getMetaValue(PocketreadingApplication.getContext(), "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(PocketreadingApplication.getContext()));
		client.post("http://reader.example/android2/book/getIsLimitFree.jsp", params, responseHandler);
	}
	/**
	 * 查询书籍是否打赏
	 */
	public void checkBookIsReward(CommonResponseHandler responseHandler,
			String userId, String bookId) {
		// Same parameters as checkBookIsPromotion (bookId, userId, gpid, cver), posted to the
		// reward-check endpoint.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("bookId", bookId);
		params.put("userId", userId);
		params.put("gpid", CommonUtil.getMetaValue(PocketreadingApplication.getContext(), "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(PocketreadingApplication.getContext()));
		client.post("http://reader.example/android2/book/getBookIsPermitReward.jsp", params, responseHandler);
	}
	
	/**
	 * 下载订购
	 */
	public void bookDownLoad(CommonResponseHandler responseHandler, String mobilenumber,
			String bookId, String chapId, String type, String downloadtype) {
		// Charge request for a book or chapter download; user_key is read from stored login info
		// through StorageUtils, not passed in by the caller.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("user_key", StorageUtils.getUserLoginInfo(
				PocketreadingApplication.mApp, "user_key"));
		params.put("mobilenumber", mobilenumber);
		params.put("gpid", CommonUtil.getMetaValue(PocketreadingApplication.getContext(), "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(PocketreadingApplication.getContext()));
		params.put("bookId", bookId);
		params.put("chapId", chapId);
		params.put("type", type);
		params.put("downloadtype", downloadtype);
		// discount is always sent as the fixed string "1".
		params.put("discount", "1");
		// Logs the target endpoint, not the params, before the post.
		LogUtil.e("reader", "HttpRequestUrl.BOOK_DOWNLOAD_URL : http://reader.example/android/charge/bookcharge.jsp?");
		client.post("http://reader.example/android/charge/bookcharge.jsp?", params, responseHandler);
	}
	
	/**
	 * VIP订购
	 */
	public void vippay(CommonResponseHandler responseHandler,String mobilenumber,String bookId,String chapId,	String autoBuy,String downloadtype) {
		// VIP purchase; user_key is read from stored login info, and autoBuy and downloadtype are
		// passed through as given.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("user_key", StorageUtils.getUserLoginInfo(PocketreadingApplication.mApp,"user_key"));
		params.put("mobilenumber", mobilenumber);
		// TextUtils.isEmpty is true for both null and "", so cc is added only when the application
		// holds a non-empty value and is left out otherwise.
		if (!TextUtils.isEmpty(PocketreadingApplication.cc)) {
			params.put("cc", PocketreadingApplication.cc);
		}
		params.put("bookId", bookId);	
		params.put("chapId", chapId);
		params.put("autoBuy", autoBuy);
		params.put("discount", "1");
		params.put("downloadtype", downloadtype);
		client.post("http://reader.example/android/charge/vippay.jsp?", params, responseHandler);
	}
	
	/**
	 * Free-text search; the caller's string is sent under the key search.
	 */
	public void searchBook(CommonResponseHandler responseHandler, String arg) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("search", arg);
		client.post("http://reader.example/android/book/search_list.jsp?", params, responseHandler);
	}
	
	/**
	 * Records a chapter read for a user; clicktime is the caller's time string, sent as given.
	 */
	public void readerRecord(String userid, String bookid, String chapid,String time) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", userid);
		params.put("chapid", chapid);
		params.put("clicktime", time);
		LogUtil.e("reader", "readerRecord::chapid:" +chapid+";time:"+time);
		// Posts with a null handler, and the method returns void, so no result reaches the caller.
		client.post("http://reader.example/android/book/readerrecord.jsp", params, null);
		
	}
	
	/**
	 * Sends the search key with an empty value; the request asks the search-word endpoint for its
	 * list.
	 */
	public void searchBookKey(CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("search", "");
		client.post("http://reader.example/android/book/searchWord.jsp", params, responseHandler);
	}
	
	/**
	 * Polls for push messages for the given book ids; userid comes from the stored "user_id" login
	 * entry rather than from the caller.
	 */
	public void getPushMessage(CommonResponseHandler responseHandler, String bookIds, Context context) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("isPush", "1");
		params.put("userid", StorageUtils.getUserLoginInfo(context ,"user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("os_type", "android");
		params.put("bookIds", bookIds);
		// poll_time is whatever the CommonUtil singleton's testnowTime returns for this context.
		params.put("poll_time", CommonUtil.getInstance().testnowTime(context));
		// Logs the endpoint followed by the params string through LogUtil.e.
		LogUtil.e("reader", "params :http://reader.example/android/pushmessage/pushmessage.jsp?" + params);
		client.post("http://reader.example/android/pushmessage/pushmessage.jsp?", params, responseHandler);
	}
	
	/**
	 * Sends the same user and device fields as getPushMessage, without isPush, bookIds or
	 * poll_time.
	 */
	public void sendPushReport(CommonResponseHandler responseHandler, Context context){
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userid", StorageUtils.getUserLoginInfo(context ,"user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("os_type", "android");
		LogUtil.e("reader", "Report-params :" + params);
		client.post("http://reader.example/android/pushmessage/pushreport.jsp?",params, responseHandler);
	}
	
	//同步书架
	public void synCloudBook(CommonResponseHandler responseHandler, Context context,
			String bookId, String type) {
		// Syncs one bookshelf entry; type comes from the caller, and the user id is read from
		// stored login info.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("bookId", bookId);
		// time is the current epoch time in milliseconds as a decimal string; for example,
		// 1234567890123 ms is sent as "1234567890123".
		params.put("time", String.valueOf(System.currentTimeMillis()));
		params.put("type", type);
		LogUtil.e("reader", "synCloudBook-params :" + params);
		client.post("http://reader.example/android2/bookshelf/bookshelf_sync.jsp?", params, responseHandler);
	}
	
	//通知中心
	public void notifyCenter(CommonResponseHandler responseHandler, Context context) {
		// Fetches message-center data using the stored user id, cver and gpid.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("cver", CommonUtil.getCverInfo(context));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		LogUtil.e("reader", "notifyCenter-params :" + params);
		client.post("http://reader.example/android2/usercenter/messagecenter.jsp", params, responseHandler);
	}
	
	//获取书城首页信息
	public void getBookStoreHome(CommonResponseHandler responseHandler, Context context) {
		// Adds the stored user id, gpid and cver; the store and channel methods below use this
		// same set and differ in endpoint and any extra id.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getBookStore.jsp", params, responseHandler);
	}
	
	//获取好书精品页
	public void getBookBoutique(CommonResponseHandler responseHandler, Context context) {
		// Same three identity fields as getBookStoreHome, posted to the boutique-page endpoint.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getBookStoreBoutique.jsp", params, responseHandler);
	}
	
	//获取书籍详情
	public void getBookInfoHome(CommonResponseHandler responseHandler, Context context, String bookId) {
		// Book details need the bookId; cc is added further down, only when it is set.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("bookId", bookId);
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		if(!TextUtils.isEmpty(PocketreadingApplication.cc)){
			params.put("cc", PocketreadingApplication.cc);
		}
		// String concatenation prints a null cc as "null", so this log line shows the value even
		// when it was not sent.
		LogUtil.e("getBookInfoHome", "request---cc:" + PocketreadingApplication.cc);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		client.post("http://reader.example/android2/book/getBookDetail.jsp?", params,responseHandler);
	}
	
	//获取频道数据
	public void getBookChannelHome(CommonResponseHandler responseHandler, Context context, String channelId) {
		// Channel data keyed by the channelId the caller passes, plus the usual identity fields.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("channelId", channelId);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		LogUtil.e("reader", "channelId :" + channelId);
		client.post("http://reader.example/android2/book/getChannelData.jsp?", params,responseHandler);
	}
	
	//获取书籍分类
	public void getBookCateoryHome(CommonResponseHandler responseHandler, Context context) {
		// Category list request; it carries only the shared params and the identity fields.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getCategoryList.jsp", params,responseHandler);
	}
	
	//书籍轮播分类标签服务请求-hot_lable
	public void getBookCateoryHotLable(CommonResponseHandler responseHandler, Context context) {
		// Same fields as getBookCateoryHome, posted to the rotating-label endpoint.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getCategoryRotateLable.jsp", params,responseHandler);
	}
	
	//获取专项优惠
	public void getBookSpriceHome(CommonResponseHandler responseHandler, Context context) {
		// Special-price list with the stored user id, gpid and cver.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getSpecialPriceBook.jsp", params,responseHandler);
	}
		
	//获取书城专题列表
	public void getBookSpecialListHome(CommonResponseHandler responseHandler, Context context) {
		// Lists the store's specials; a single special is loaded through getBookSpecialInfo.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getSpecialList.jsp", params,responseHandler);
	}
	
	//获取专题
	public void getBookSpecialInfo(CommonResponseHandler responseHandler, Context context, String specialId) {
		// Loads one special's book list by specialId.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("specialId", specialId);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		client.post("http://reader.example/android2/book/getSpecialBookList.jsp?", params,responseHandler);
	}
	
	//获取为你推荐
	public void bookRecommend(CommonResponseHandler responseHandler, Context context) {
		// Shelf recommendations for the stored user; the params are logged before posting.
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("userId", StorageUtils.getUserLoginInfo(context, "user_id"));
		params.put("gpid", CommonUtil.getMetaValue(context, "KONGAD_APPKEY"));
		params.put("cver", CommonUtil.getCverInfo(context));
		LogUtil.e("reader", "bookRecommend-params :" + params);
		client.post("http://reader.example/android2/book/getBookshelfRecommend.jsp?", params, responseHandler);
	}

	/**
	 * test is sent twice, once in the query string of the URL and once as a body parameter.
	 */
	public void test(CommonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("test", "test");
		client.post("http://reader.example/android/login/testjson.jsp?test=test",
				params, responseHandler);
	}
	
	/**
	 * Posts the caller's name and password to a separate host and port rather than the reading
	 * service; the shared params are still added first.
	 */
	public void testNetSdk(CommonResponseHandler responseHandler,
			String spName, String spPassword) {
		RequestParams params = new RequestParams();
		setReqCommonParams(params);
		params.put("authenticationUserName", spName);
		params.put("authenticationPassword", spPassword);
		client.post("http://203.0.113.10:8082/NetBill/skey/create",
				params, responseHandler);
	}

	/**
	 * Copies every key and its value from RequestManager.paramsHash into the given params; an
	 * empty map adds nothing. Each request method calls this before adding its own fields, so the
	 * shared keys go on every request.
	 */
	public void setReqCommonParams(RequestParams params) {
		for (String key : RequestManager.paramsHash.keySet()) {
			params.put(key, RequestManager.paramsHash.get(key));
		}
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static RequestHttpClient getInstance() {
		if (instance == null) {
			instance = new RequestHttpClient();
		}
		return instance;
	}

	/**
	 * Private, so instances come only from getInstance; the object keeps no fields of its own,
	 * since the client is static.
	 */
	private RequestHttpClient() {
	}
	
}
