/*
 * Shows a recharge web page in a WebView and connects page actions to phone features such as SMS
 * and dialing. onCreate reads the stored login info, builds the first URL and loads it.
 * LoadWebViewClient intercepts navigation. Links containing "smsto" go to sendSms, which shows a
 * confirmation dialog whose sendsmsDialog callback calls sendsysLocalSms. Links containing "wtai"
 * go to dialTel, and other links load in place. The back handlers and onPageStarted share isGoBack
 * so that a back step landing on a "pay.do" page steps back once more, and page JavaScript can
 * call JsListener to close the screen.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renroro.app.reader.fragment.ContentFragment;
import com.renroro.app.reader.inface.impls.DialogsInterface;
import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.utils.ViewUtil;
import com.renroro.app.reader.view.BaseWebView;

import brirozo.app.kdbook.R;

import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 充值服务展示页面
 */
public class RechargeWebViewActivity extends SwipeBackActivity {

	// only web client
	protected BaseWebView web_content_data;
	// web浏览器layout
	private LinearLayout web_content_l;
	/**
	 * Set to this activity in onCreate and used for storage lookups, dialogs and toasts.
	 */
	private Context mContext;
	// 手机号
	private String mobilenumber = "";
	// 用户名
	private String user_name;
	// 用户id
	private String user_Id = "";

	/**
	 * Stays empty, so in onCreate any non-null, non-empty stored user name differs from it and
	 * replaces the device number.
	 */
	private String temp_userid = "";
	// 手机号
	private String temp_phonenumber;
	// 本机号码
	private String tempTel;

	// 第一次加载页面请求的URL
	private String initRequestUrl;
	// ProgressBar加载进度
	private ProgressBar pbLoadUrl;
	// 判断是否是点击返回键
	private boolean isGoBack = false;
	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		mContext = this;
		setContentView(R.layout.recharge_web_layout);
		web_content_l = (LinearLayout) findViewById(R.id.web_content_l);
		web_content_l.setVisibility(View.VISIBLE);
		// initWebSettings looks up web_content_data, so it must run before initWebListener and
		// before anything else uses the WebView.
		initWebSettings();
		initWebListener();
		pbLoadUrl = (ProgressBar) findViewById(R.id.pbLoadUrl);

		TextView title = (TextView) findViewById(R.id.title_edit);
		title.setText(mContext.getString(R.string.my_recharge));
		View back = findViewById(R.id.title_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With history, a success page closes the screen with RESULT_OK, and isGoBack is
				// set so onPageStarted can skip a pay.do page on the way back. Without history the
				// screen simply closes with RESULT_OK.
				if (web_content_data.canGoBack()) {
					String temp_url = web_content_data.getUrl();
					if (!TextUtils.isEmpty(temp_url)
							&& (temp_url
									.contains("http://portal.example/android/chargenew/smsfill-success.jsp?") || temp_url
									.contains("http://portal.example/android/chargenew/zfbfill-success.jsp?"))) {
						RechargeWebViewActivity.this.setResult(Activity.RESULT_OK);
						RechargeWebViewActivity.this.finish();
					}
					isGoBack = true;
					web_content_data.goBack();
				} else {
					RechargeWebViewActivity.this.setResult(Activity.RESULT_OK);
					RechargeWebViewActivity.this.finish();
				}
			}
		});
		// Missing login values become empty strings, so the query below never contains the text
		// "null".
		mobilenumber = StorageUtils.getUserLoginInfo(mContext, "user_phoneNumber") == null ? "" : StorageUtils.getUserLoginInfo(mContext,
				"user_phoneNumber");
		user_name = StorageUtils.getUserLoginInfo(mContext, "user_name") == null ? "" : StorageUtils.getUserLoginInfo(mContext,
				"user_name");
		user_Id = StorageUtils.getUserLoginInfo(mContext, "user_id") == null ? "" : StorageUtils.getUserLoginInfo(mContext,
				"user_id");
		// Read without the empty default, so null here means there is no stored user name.
		temp_phonenumber = StorageUtils.getUserLoginInfo(mContext, "user_name");

		tempTel = CommonUtil.getNativePhoneNumber(mContext);

		// For example, a stored user name "abc" differs from the empty temp_userid, so tempTel
		// becomes "abc". With a null or empty user name, tempTel keeps the device number.
		if (temp_phonenumber != null && !temp_phonenumber.equalsIgnoreCase(temp_userid)) {
			tempTel = temp_phonenumber;
		}

		this.initRequestUrl = "http://portal.example/android/charge/recharge.jsp?mobilenumber=" + mobilenumber + "&user_name=" + user_name + "&telnumber=" + tempTel;
		// The gpid and cver values come from CommonUtil lookups and are appended as they are
		// returned.
		initRequestUrl += "&gpid=" + CommonUtil.getMetaValue(mContext, "KONGAD_APPKEY");
		initRequestUrl += "&cver=" + CommonUtil.getCverInfo(mContext);

		// The error overlay starts hidden. loadErrorPage shows it again when a navigation finds no
		// connection.
		hidErrorPage();
		loadWebData(initRequestUrl);
		// Attaches the back-key handling to the WebView itself.
		setJsListener();
	}

	/**
	 * 设置WebSettings
	 */
	void initWebSettings() {
		web_content_data = (BaseWebView) findViewById(R.id.web_content_data);
		web_content_data.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// js 是否允许弹出窗口
		web_content_data.getSettings().setJavaScriptEnabled(true); // 是否允许执行js
		web_content_data.setWebViewClient(new LoadWebViewClient());
		web_content_data.setWebChromeClient(new LoadWebChromeClient());
		web_content_data.getSettings().setJavaScriptEnabled(true); // 设置WebView是否允许执行JavaScript脚本，默认false，不允许。加上支持JS
		web_content_data.getSettings().setUseWideViewPort(false); // 设置WebView使用viewPort，默认false
		web_content_data.getSettings().setLoadWithOverviewMode(true); // 设置WebView使用概述模式，默认false

		web_content_data.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		web_content_data.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
		web_content_data.getSettings().setAppCacheEnabled(true);
		// Together with clearCache below, LOAD_NO_CACHE fetches pages from the network instead of
		// from a stored copy.
		web_content_data.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_content_data.clearCache(true);
		// Because history is cleared here, canGoBack stays false until the first in-page
		// navigation, so the first back press closes the activity.
		web_content_data.clearHistory();
		CookieManager.getInstance().setAcceptCookie(true);
		web_content_data.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

	}

	/**
	 * 设置WebListener
	 */
	void initWebListener() {
		// Page scripts see this as the global object JsListener. Only methods marked
		// @JavascriptInterface can be called from them.
		web_content_data.addJavascriptInterface(new JsListener(), "JsListener");
	}

	/**
	 * web 错误页面
	 */
	void loadErrorPage() {
		findViewById(R.id.llError).setVisibility(View.VISIBLE);
		findViewById(R.id.llError).findViewById(R.id.btnGo2BookShelf).setVisibility(View.GONE);
		// The retry button blanks the WebView and reloads the current URL. The bookshelf button is
		// hidden on this screen.
		findViewById(R.id.llError).findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				web_content_data.clearView();
				web_content_data.reload();
			}
		});
	}

	/**
	 * 隐藏错误页面
	 */
	void hidErrorPage() {
		findViewById(R.id.llError).setVisibility(View.GONE);
	}

	/**
	 * 网页的响应状态码，当前固定返回-1
	 */
	private int getRespStatus(String url) {
		// Fixed at -1, so the callers' "above 400" checks are not met and only the connectivity
		// check shows the error page.
		int status = -1;
		return status;
	}

	private void setTitle(String url) {
		// Keywords are checked in this order and the first match wins, so a URL holding both
		// "smsfill" and "recharge" gets the SMS title. A URL with none of the keywords leaves the
		// title unchanged.
		if (!TextUtils.isEmpty(url) && url.contains("zfbfill")) {
			TextView tv_title = (TextView) findViewById(R.id.title_name);
			tv_title.setText("支付宝充值");
		} else if (!TextUtils.isEmpty(url) && url.contains("ivrfill")) {
			TextView tv_title = (TextView) findViewById(R.id.title_name);
			tv_title.setText("语音充值");
		} else if (!TextUtils.isEmpty(url) && url.contains("mmsfill")) {
			TextView tv_title = (TextView) findViewById(R.id.title_name);
			tv_title.setText("彩信充值");
		} else if (!TextUtils.isEmpty(url) && url.contains("smsfill")) {
			TextView tv_title = (TextView) findViewById(R.id.title_name);
			tv_title.setText("短信充值");
		} else if (!TextUtils.isEmpty(url) && url.contains("recharge")) {
			TextView tv_title = (TextView) findViewById(R.id.title_name);
			tv_title.setText("充值");
		}
	}

	private boolean sendSms(String conString) {
		boolean flag = true;
		String smsto = "";
		String sms_body = "";
		String sms_tel = "";
		// Expects a URL like "smsto:12345?body=CZ10&input=13800000000". Splitting on "body=" gives
		// "smsto:12345?" and "CZ10&input=13800000000". The first part splits on ":" and loses its
		// "?", giving "12345", and the second gives body "CZ10" and phone "13800000000". The
		// method returns false only when one of the first two splits does not give exactly two
		// parts.
		String[] tempStr = conString.split("body=");
		if (tempStr != null && tempStr.length == 2) {
			String[] smsStr = tempStr[0].split(":");
			if (smsStr != null && smsStr.length == 2) {
				smsto = smsStr[1];
				smsto = smsto.replace("?", "");
				String[] smsbodyStr = tempStr[1].split("&input=");
				// If "&input=" is missing, body and phone stay empty and the dialogs below still
				// run.
				if (smsbodyStr != null && smsbodyStr.length == 2) {
					sms_body = smsbodyStr[0];
					sms_tel = smsbodyStr[1];
				}

				// This local variable hides the tempTel field, so the device number is read again
				// here rather than using the value chosen in onCreate.
				String tempTel = CommonUtil.getNativePhoneNumber(mContext);
				if (TextUtils.isEmpty(tempTel)) {
					ViewUtil.exitDialog(mContext, new sendsmsDialog(smsto, sms_body), "确认发送短信充值么?");
				} else {
					// Keeps only the last 11 characters, so "+8613800000000" (14 characters)
					// becomes "13800000000" before it is compared.
					if (tempTel.length() > 11) {
						tempTel = tempTel.substring(tempTel.length() - 11, tempTel.length());
					}
					// Sending is offered only when the page's phone matches the device number, or
					// when the device number is unknown. Otherwise the user is told to send the
					// text by hand from that number.
					if (sms_tel.equals(tempTel)) {
						ViewUtil.exitDialog(mContext, new sendsmsDialog(smsto, sms_body), "确认发送短信充值么?");
					} else {
						ViewUtil.exitHintDialog(mContext, null, "请使用" + sms_tel + "号码，手工发送短信" + sms_body
								+ "到" + smsto );
					}
				}

			} else {
				flag = false;
			}

		} else {
			flag = false;
		}
		return flag;
	}

	private boolean dialTel(String conString) {
		boolean flag = true;
		String tel = "";
		String[] tempStr = conString.split(";");
		if (tempStr != null && tempStr.length == 2) {
			tel = tempStr[1];
			CommonUtil.dialTel(mContext, tel);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Holds the destination and body until ViewUtil.exitDialog invokes dialogExit, which then
	 * sends the message.
	 */
	class sendsmsDialog implements DialogsInterface {
		private String mSmsto = "";
		private String mbody = "";

		public sendsmsDialog(String smsto, String body) {
			mSmsto = smsto;
			mbody = body;
		}

		@Override
		public void dialogExit() {
			sendsysLocalSms(mContext, mSmsto, mbody);
		}
	}

	/**
	 * WebView返回键监听
	 */
	void setJsListener() {
		web_content_data.getSettings().setJavaScriptEnabled(true);
		web_content_data.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of the back key is handled, so the matching ACTION_UP is
				// not acted on twice. Returning false when there is no history lets the key reach
				// the activity's onKeyDown.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (web_content_data.canGoBack()) {
							String temp_url = web_content_data.getUrl();
							if (!TextUtils.isEmpty(temp_url)
									&& (temp_url
											.contains("http://portal.example/android/chargenew/smsfill-success.jsp?") || temp_url
											.contains("http://portal.example/android/chargenew/zfbfill-success.jsp?"))) {
								RechargeWebViewActivity.this.setResult(Activity.RESULT_OK);
								RechargeWebViewActivity.this.finish();
							} else {
								isGoBack = true;
								web_content_data.goBack();
							}

						} else {
							return false;
						}
						return true;
					}
				}
				return false;
			}
		});

	}

	/**
	 * 加载web
	 */
	void loadWebData(String url) {
		web_content_data.loadUrl(url);
	}

	final class JsListener {

		@JavascriptInterface
		public void on_backBookshelf() {
			// JavaScript interface calls arrive off the main thread. The work is posted to
			// handlerBackBookshelf, which is created on the main thread, because finishing and
			// changing the pager must run there.
			Thread thread = new Thread() {
				public void run() {
					handlerBackBookshelf.post(runnableUi);
				}
			};
			thread.start();
		}

	}

	/**
	 * WebViewClient
	 */
	class LoadWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true for the error, SMS and dial cases so the WebView does not load those
			// URLs itself. Parse or dial exceptions are dropped and the current page stays.
			if (!CommonUtil.getInstance().isConnectingToInternet(mContext)) {
				loadErrorPage();
			} else if (getRespStatus(url) > 400) {
				loadErrorPage();
			} else {
				hidErrorPage();
				if (!TextUtils.isEmpty(url) && url.contains("smsto")) {
					try {
						sendSms(url);
					} catch (Exception e) {

					}

				} else if (!TextUtils.isEmpty(url) && url.contains("wtai")) {
					try {
						dialTel(url);
					} catch (Exception e) {

					}
				} else {
					// Other URLs are loaded explicitly, and then the default result is returned.
					view.loadUrl(url);
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error stops the load instead of proceeding.
			handler.cancel(); // 证书无效时不加载
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// Form data is posted again without asking whenever a page reached by POST is
			// reloaded.
			resend.sendToTarget();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (!CommonUtil.getInstance().isConnectingToInternet(mContext)) {
				loadErrorPage();
			} else if (getRespStatus(url) > 400) {
				loadErrorPage();
			} else {
				// After a user back step, landing on a pay.do page triggers one more goBack so the
				// payment step is skipped. The flag is cleared at the first page start either way.
				if (isGoBack) {
					if (!TextUtils.isEmpty(url) && url.contains("pay.do")) {
						if (web_content_data.canGoBack())
							web_content_data.goBack();
					}
					isGoBack = false;
				}
				hidErrorPage();
				setTitle(url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

	/**
	 * WebChromeClient
	 */
	class LoadWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Each progress value is broadcast with the extra "progress", so other components can
			// follow the load.
			sendLoadProgressBroadcast(newProgress);
			// The bar hides at 100 and any lower value shows it again, so it reappears for each
			// new page.
			if (newProgress == 100) {
				pbLoadUrl.setVisibility(View.GONE);
			} else {
				if (pbLoadUrl.getVisibility() == View.GONE) {
					pbLoadUrl.setVisibility(View.VISIBLE);
				}
				pbLoadUrl.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		private void sendLoadProgressBroadcast(int newProgress) {
			Intent intent = new Intent();
			intent.setAction("com.kongzhong.reader.web.load.progress");
			intent.putExtra("progress", newProgress);
			sendBroadcast(intent);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Page alerts become toasts. result.cancel() answers the page's alert call at once,
			// and returning true suppresses the WebView's own dialog.
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			result.cancel();
			return true;
		}
	}

	final Handler handlerBackBookshelf = new Handler();
	// 关闭页面并返回书架
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			// Closes this screen and, if the content pager exists, moves it to page index 1.
			RechargeWebViewActivity.this.finish();
			if (ContentFragment.mPager != null)
				ContentFragment.mPager.setCurrentItem(1);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registration here pairs with unregisterReceiver in onStop. The try/catch there absorbs
		// the exception thrown when the receiver is not registered.
		regitsterBroadCast();
	}

	@Override
	protected void onStop() {
		try {
			unregisterReceiver(smsBroadcast);
		} catch (Exception e) {
		}
		super.onStop();
	}

	private BroadcastReceiver smsBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			// -1 is Activity.RESULT_OK, which is reported for a successful send. No-service gets
			// its own toast, and other result codes are ignored.
			case -1:
				Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(context, "暂时无法发送短信，请恢复短信服务后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses the WebView listener does not consume, such as when there is no history,
		// close the activity with RESULT_OK.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			RechargeWebViewActivity.this.setResult(Activity.RESULT_OK);
			RechargeWebViewActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void regitsterBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CommonUtil.SENT_SMS_ACTION);
		registerReceiver(smsBroadcast, filter);
	}

	public void sendsysLocalSms(Context context, String phoneNumber, String content) {
		SmsManager smsManager = SmsManager.getDefault();

		// Both PendingIntents use request code 0 and the intents shared through CommonUtil. The
		// sent one delivers the send result that smsBroadcast reports.
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, CommonUtil.sentIntent, 0);
		PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, CommonUtil.deliverIntent, 0);
		// A new delivery receiver is registered on each call. Each delivery broadcast makes it
		// load the success page with user_Id as the mobilenumber, so a message split into several
		// parts can trigger it once per part.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				String requestUrl = "http://portal.example/android/chargenew/smsfill-success.jsp?mobilenumber=" + user_Id;
				RechargeWebViewActivity.this.loadWebData(requestUrl);
			}
		}, new IntentFilter(CommonUtil.DELIVERED_SMS_ACTION));

		// divideMessage splits long text into parts that fit one SMS each, and every part is sent
		// with the same PendingIntents.
		List<String> divideContents = smsManager.divideMessage(content);
		for (String text : divideContents) {
			smsManager.sendTextMessage(phoneNumber, null, text, sentPI, deliverPI);
		}
	}

}
