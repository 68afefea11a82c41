/*
 * Loads an Intent-supplied URL in a web view after appending the user id or caller parameters and
 * fixed client query values, and exposes a JsListener object to the page's scripts.
 */
package com.renroro.app.reader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renroro.app.reader.utils.AppManager;
import com.renroro.app.reader.utils.CommonUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import brirozo.app.kdbook.R;

import java.util.HashMap;

public class PersonalWebViewActivity extends BaseWebViewActivity {
    private String loadUrl;
	private LinearLayout web_content_l;
	HashMap<String, String> map;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		web_content_l = (LinearLayout) findViewById(R.id.web_content_l);
        web_content_l.setVisibility(View.VISIBLE);
		
        // Web settings are applied before the first page load below.
        super.initWebSettings();
		loadUrl = getIntent().getStringExtra("url");
		LogUtil.e("PersonalWebViewActivity", "url:" + loadUrl);
        String title_name = getIntent().getStringExtra("title_name");
        if(!TextUtils.isEmpty(title_name)){
        	((TextView)findViewById(R.id.title_name)).setText(title_name);
        }
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        loadWebData(loadUrl, null);
		setJsListener();
	}
    
    @Override
    void loadWebData(String url, String params){
    	if(TextUtils.isEmpty(params)){
    		if (url.contains("?")) {
                url += "&user_id=" + getUserID();
            } else {
                url += "?user_id=" + getUserID();
            }
    	}else{
    		if (url.contains("?")) {
    			url += params;
    		} else {
    			url += "?" + params;
    		}
    		
    	}
    	
    	// Safe to prefix with '&' because both branches above leave the URL containing a '?'.
    	url += "&webPage_ver=2.0";
    	url += "&gpid=" + CommonUtil.getMetaValue(this, "KONGAD_APPKEY");
    	url += "&cver=" + CommonUtil.getCverInfo(this);
		LogUtil.e("reader", "P-url : " + url);
		web_content_data.loadUrl(url);
	}

    private String getUserID() {
        return StorageUtils.getUserLoginInfo(this, "user_id");
    }
    void setJsListener() {
        // JavaScript is enabled first so the page's scripts can reach the registered interface as
        // JsListener.
        web_content_data.getSettings().setJavaScriptEnabled(true);
        web_content_data.addJavascriptInterface(new JsListener(), "JsListener");
    }
}
