/*
 * Handles a tapped push notification in a title-less activity that never shows content. It reads a
 * type and URL from the launching intent and then either opens the URL in an external viewer,
 * passes it to the home screen by local broadcast, or starts the home screen. Finally it sends a
 * push report and finishes at once.
 */
package com.renroro.app.reader.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.renroro.app.reader.fragment.HomeFramentActivity;
import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.utils.LogUtil;

import java.util.List;

public class PollActivity extends BaseTalkingDataActivity {

	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		Context mContext_all = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Intent mIntent = getIntent();
		// Yields -1 when the extra is absent, which falls to the default branch and opens nothing.
		int nofifyType=mIntent.getIntExtra("nofifyType", -1);
		String notifyUrl=mIntent.getStringExtra("notifyUrl");
		
		switch (nofifyType) {
		case 1:			
			// Uri.parse throws on a null string, so type 1 relies on the URL extra being present.
			Uri uri=Uri.parse(notifyUrl);
			Intent intent_downLoad = new Intent(Intent.ACTION_VIEW,uri);
			// Starting from the application context rather than an activity requires NEW_TASK.
			intent_downLoad.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext_all.startActivity(intent_downLoad);
			break;
		case 2://网页
			// If the home screen already runs, it receives the URL by broadcast instead of being
			// launched a second time.
			if(isHomeActivityRuning()){
				Intent intent_open = new Intent();
				intent_open.setAction("com.kongzhong.reader.poll");
				intent_open.putExtra("isNotify",true);
				intent_open.putExtra("notifyUrl",notifyUrl);
				LocalBroadcastManager.getInstance(mContext_all).sendBroadcast(intent_open);
				LogUtil.e("reader", "isHomeActivityRuning-");
			}else{
				Intent intent_open = new Intent(Intent.ACTION_MAIN);
				intent_open.addCategory(Intent.CATEGORY_LAUNCHER);
				intent_open.setClass(this, HomeFramentActivity.class);
				intent_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent_open.putExtra("isNotify",true);
				intent_open.putExtra("notifyUrl",notifyUrl);
				mContext_all.startActivity(intent_open);
			}
			break;
		case 3://无
				// Type 3 opens the home screen without any URL.
				Intent intent_open = new Intent(Intent.ACTION_MAIN);
				intent_open.addCategory(Intent.CATEGORY_LAUNCHER);
				intent_open.setClass(this, HomeFramentActivity.class);
				intent_open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent_open.putExtra("isNotify",true);
				mContext_all.startActivity(intent_open);
			break;
		default:
			break;
		}
		// Sent for every type, including unknown ones, before the activity closes.
		RequestHttpClient.getInstance().sendPushReport(new CommonResponseHandler(mContext_all),mContext_all);
		finish();
	}
	
	/**
     * Whether the home activity is the base activity of the top running task
     */
    private boolean isHomeActivityRuning() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        getPackageName();
        // Only the single top task is checked, by a substring match on its base activity's name.
        List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
        if (appTask != null && appTask.size() > 0
                && appTask.get(0).baseActivity.toString().contains("com.renroro.app.reader.fragment.HomeFramentActivity"))
            return true;
        return false;
    }

}
