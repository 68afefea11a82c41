/*
 * Shows the signed-in user's recharge history and consumption flow as web pages in one WebView,
 * with two tab buttons switching between them. onCreate binds the views, attaches the tab
 * listeners and collects device info, then builds both page URLs from the stored user id,
 * configures the WebView and loads the recharge page. Every load goes through loadWebData, which
 * adds query parameters and shows a loading dialog that the WebViewClient dismisses when the page
 * finishes.
 */
package com.renroro.app.reader.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.StorageUtils;
import com.renroro.app.reader.view.BaseWebView;

import brirozo.app.kdbook.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class RechargeRecordPageActivity extends SwipeBackActivity implements View.OnClickListener{
	private LayoutInflater inflater;
	private RelativeLayout my_qa_submit;
	private Context mContext;
	private TextView rechange_btn;
	private TextView consume_btn;
	String rechange_URL;
	String consume_URL;
	protected WebView web_content_data;  
	private SwipeBackLayout mSwipeBackLayout;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		this.mContext = this;
		this.setContentView(R.layout.consume_layout);
		this.initview();
		this.setOnlistener();
		this.getReParams();
		this.initData();
	}
	
	private void initview() { 
		this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The layout must hold a BaseWebView under this id, or the cast fails at startup.
		web_content_data = (BaseWebView) this.findViewById(R.id.web_content_data);
		rechange_btn = (TextView)this.findViewById(R.id.rechange_btn);
		consume_btn = (TextView)this.findViewById(R.id.consume_btn);
		
		// The left title button only finishes the activity.
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.title_edit);
		tv.setText("充值记录");
		findViewById(R.id.title_right).setVisibility(View.GONE);
	}
	
	private void setOnlistener()
	{
		rechange_btn.setOnClickListener(this);
		consume_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Selecting a tab swaps the corner drawables and text colors of both buttons, then loads
		// that tab's page anew each time it is tapped.
		case R.id.rechange_btn:
			rechange_btn.setBackgroundResource(R.drawable.feed_bg_left_select_corner);
			consume_btn.setBackgroundResource(R.drawable.feed_bg_right_default_corner);
			rechange_btn.setTextColor(getResources().getColor(android.R.color.white));
			consume_btn.setTextColor(getResources().getColor(R.color.color7E7E7E));
			loadWebData(rechange_URL,null);
			break;

		case R.id.consume_btn:
			rechange_btn.setBackgroundResource(R.drawable.feed_bg_left_default_corner);
			consume_btn.setBackgroundResource(R.drawable.feed_bg_right_select_corner);
			consume_btn.setTextColor(getResources().getColor(android.R.color.white));
			rechange_btn.setTextColor(getResources().getColor(R.color.color7E7E7E));
			loadWebData(consume_URL,null);
			break;
			
		default:
			break;
		}
	}
	

	private void initData(){
		// Both URLs carry the id as userid; loadWebData adds it a second time as user_id.
		rechange_URL = "http://books.app.example/android/new/chargerecord.jsp?userid="+getUserID();
		consume_URL = "http://books.app.example/android/new/orderflow.jsp?userid="+getUserID();
		// The settings and the client must be in place before the first load, or the loading
		// dialog shown by loadWebData would have no onPageFinished to dismiss it.
		initWebSettings();
		
		// The recharge tab is the one shown first.
		loadWebData(rechange_URL,null);
	}
	
	
	
	private String mobilenumber="";
	private String content="";
	private String versionnumber="";
	private String mobiletype="";
	private String imei="";
	private  void getReParams(){
		// Falls back to an empty string when no user_id is stored.
		mobilenumber = StorageUtils.getUserLoginInfo(mContext, "user_id")== null ? ""
				: StorageUtils.getUserLoginInfo(mContext, "user_id");
		versionnumber = 	CommonUtil.getInstance().getVersionNameInfo();
		mobiletype = "android|"+CommonUtil.getInstance().getPhoneTypeInfo();
		imei = 	CommonUtil.getInstance().getImeiInfo(mContext);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	void initWebSettings() {
		//允许js自动打开窗口
		web_content_data.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		//设置js可用
		web_content_data.getSettings().setJavaScriptEnabled(true);
		//支持js脚本执行
		web_content_data.getSettings().setJavaScriptEnabled(true);
		//不使用宽视口
		web_content_data.getSettings().setUseWideViewPort(false);
		web_content_data.getSettings().setLoadWithOverviewMode(true); // 设置WebView是否已概览模式加载页面
		web_content_data.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		//WebView显示水平与垂直的滚动条两种不同的风格：它可以显示在WebView内容内，或者覆盖WebView内容之上
		web_content_data
				.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		//设置网页文本编码
		web_content_data.getSettings().setDefaultTextEncodingName("utf-8");
		//开启web页面缓存
		web_content_data.getSettings().setAppCacheEnabled(true);
		//设置页面缓存方式
		web_content_data.getSettings().setCacheMode(
				WebSettings.LOAD_NORMAL);
		//清除web页面缓存，图片缓存，js缓存
		web_content_data.clearCache(true);
		//清除网页访问历史
		web_content_data.clearHistory();
		// onPageFinished closes the dialog opened in loadWebData, and setting a WebViewClient also
		// keeps link taps inside this WebView instead of handing them to a browser.
		web_content_data.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				//加载完成取消加载提示
				CommonUtil.getInstance().dismissLoadingDialog();
			}
		});
		CookieManager.getInstance().setAcceptCookie(true);
	}
	
	void loadWebData(String url, String params) {
		// Example: rechange_URL already ends in ?userid=U, so with null params it becomes
		// ...?userid=U&user_id=U. A non-empty params string is appended as is after an existing
		// query, so it must start with &.
		if (TextUtils.isEmpty(params)) {
			if (url.contains("?")) {
				url += "&user_id=" + getUserID();
			} else {
				url += "?user_id=" + getUserID();
			}
		}
		else {
			if (url.contains("?")) {
				url += params;
			} else {
				url += "?" + params;
			}
		}
		// Every branch above leaves a ? in the URL, so the remaining parameters can all start with
		// &; gpid carries the value read for KONGAD_APPKEY.
		url += "&webPage_ver=2.0";
		url+="&gpid="+CommonUtil.getInstance().getMetaValue(RechargeRecordPageActivity.this,"KONGAD_APPKEY");
		url+="&cver="+CommonUtil.getInstance().getCverInfo(this);
		CommonUtil.getInstance().showLoadingDialog("加载中...", this, null);
		web_content_data.loadUrl(url);
	}
	
	private String getUserID() {
		// The id is read from storage on each call rather than cached.
		return StorageUtils.getUserLoginInfo(this, "user_id" ) ;
	}
	
}
