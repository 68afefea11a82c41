/*
 * Schedules a repeating AlarmManager alarm that starts a given service class with a given action
 * at a fixed period.
 */
package com.renroro.app.reader.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 轮询服务工具
 */
public class PollingUtils {

	/**
	 * 设置重复闹钟，每 seconds 秒以 action 启动一次服务 cls
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the same class and
		// action, so a second call replaces the earlier alarm instead of adding one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long triggerAtTime = SystemClock.elapsedRealtime();
		// The first run is due at once; seconds * 1000L is computed in long, so large periods do
		// not overflow int.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
	}
}
