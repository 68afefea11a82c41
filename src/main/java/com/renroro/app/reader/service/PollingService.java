/*
 * Polls a server for one push message and shows it as a system notification. Each start reads book
 * ids from the local database into bookIds. If the hour is between 9 and 20, it starts
 * PollingThread, which sends those ids in the request. PushMessageResponseHandler accepts only
 * infocode "0000", builds a PendingIntent to PollActivity carrying the message type and link, and
 * posts it through the Notification object that onCreate prepared. The id is always 0 and the
 * PendingIntent request code is always 0, so each new message replaces the previous notification.
 */
package com.renroro.app.reader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.renroro.app.reader.http.RequestHttpClient;
import com.renroro.app.reader.http.RequestManager;
import com.renroro.app.reader.response.CommonResponseHandler;
import com.renroro.app.reader.response.beans.PushMessageResp;
import com.renroro.app.reader.ui.PollActivity;
import com.renroro.app.reader.utils.BusinessUtil;
import com.renroro.app.reader.utils.LogUtil;

import brirozo.app.kdbook.R;

import java.util.Calendar;

/**
 * 轮询的service
 */
public class PollingService extends Service {

	public static final String ACTION = "com.push_message.service.PollingService";
	
	public static final int NOFIFY_TYPE_UPDATE = 1;
	
	public static final int NOFIFY_TYPE_OPEN = 2;
	
	public static final int NOFIFY_TYPE_TITLE = 3;
	
	private Context mContext;
	
	private Notification mNotification;
	private NotificationManager mManager;
	
	private PushMessageResp mPushMessageResp;
	
	/**
	 * Starts empty and is overwritten only when the database exists, so a start without a database
	 * sends the last value read, or "" on the first start.
	 */
	private String bookIds = "";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and runs only through start calls.
		return null;
	}

	@Override
	public void onCreate() {
        LogUtil.e("reader", "PollingService ------------------------------------------------ onCreate");
		mContext = this;
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.e("reader", "PollingService ---------------------------------------------------- onStart");
		// Has to run before the thread starts, because PollingThread reads the bookIds field
		// rather than taking a parameter.
		getBookIds(mContext);
		if (isRequest()) {
			new PollingThread().start();// 线程中去执行轮询任务
		}
		
	}

	
	private boolean isRequest(){
		Calendar c = Calendar.getInstance();
		int curH = c.get(Calendar.HOUR_OF_DAY);
		int curM = c.get(Calendar.MINUTE);
		int curS = c.get(Calendar.SECOND);
		// Hours 9 through 20 inclusive allow requests from 09:00:00 to 20:59:59. For example,
		// 20:45 returns true and 21:00 returns false.
		if (curH >= 9 && curH <= 20) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取bookIds
	 * @param mContext
	 */
	private String getBookIds(Context mContext){
		BusinessUtil mBusinessUtil = new BusinessUtil(mContext);
		if (mBusinessUtil.isDBexists()) {
			bookIds = mBusinessUtil.getBookIds();
		}
		return bookIds;
	}
	
	private void initNotifiManager() {
		mManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.logo;
		mNotification = new Notification();
		mNotification.icon = icon;
		// Uses |= so the sound is added to the existing defaults. FLAG_AUTO_CANCEL removes the
		// notification when the user taps it.
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	private void showNotification(String contentTitle, String contentText, PendingIntent pendingIntent){
		// Updates the timestamp on the shared Notification for each post, because the same object
		// is reused for every message.
		mNotification.when = System.currentTimeMillis();
		mNotification.setLatestEventInfo(this, contentTitle, contentText, pendingIntent);
		LogUtil.e("reader", "showNotification------------------------------------------:");
		mManager.notify(0, mNotification);
	}
	
	class PollingThread extends Thread {
		@Override
		public void run() {
			// Runs the network call off the main thread. The handler receives the response body
			// and decides whether to notify.
			RequestHttpClient.getInstance().getPushMessage(new PushMessageResponseHandler(mContext), bookIds, mContext);
		}	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	class PushMessageResponseHandler extends CommonResponseHandler {
		
		public PushMessageResponseHandler(Context context) {
			super(context);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			LogUtil.e("reader", "PushMessageResponseHandler------------------------------------------:" + content);
			if (!TextUtils.isEmpty(content)) {
				// Parses into the bean class that RequestManager.beansList holds at that index.
				mPushMessageResp = (PushMessageResp) parserGson(content,RequestManager.beansList.get(7));
				// A null parse, an empty infocode or any code other than "0000" drops the message
				// without a notification.
				if (mPushMessageResp == null || TextUtils.isEmpty(mPushMessageResp.getInfocode())
						|| !"0000".equals(mPushMessageResp.getInfocode())) {
					return;
				}
				String contentTitle = mPushMessageResp.title;
				String contentText = mPushMessageResp.description;
				try {
					// A null or non-numeric type throws here, and the catch then skips the
					// notification.
					int type = Integer.valueOf(mPushMessageResp.type);
					PendingIntent pendingIntent = getNotifyPendingIntent(type, mPushMessageResp.link);
					showNotification(contentTitle, contentText, pendingIntent);
				} catch (Exception e) {
					
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}	
	}
	
	private PendingIntent getNotifyPendingIntent(int nofifyType, String notifyUrl){
		Context mContext_all = getApplicationContext();
		Intent intent_all = new Intent(mContext_all, PollActivity.class);
		intent_all.putExtra("nofifyType", nofifyType);
		intent_all.putExtra("notifyUrl", notifyUrl);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so tapping any visible notification opens the latest type and link.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext_all, 0, intent_all, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}
	
}
