/*
 * Turns each battery broadcast into an integer percentage, stored in a static field that other
 * code reads.
 */
package com.renroro.app.reader.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Receiver of Intent.ACTION_BATTERY_CHANGED: keeps the last reported charge in percent.
 */
public class BatteryBroadcast extends BroadcastReceiver {

	public static int batteryPercent = 100;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Integer division truncates: level 37 of scale 200 gives 18. Before any broadcast
		// arrives, the value stays 100.
		batteryPercent = level * 100 / scale;
	}
}
