/*
 * Reads and switches the system brightness mode and level through Settings.System, and sets the
 * reader's own brightness on its window only. The system level runs from 0 to 255; the window
 * level is that value scaled to 0-1.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness: the system level and automatic mode are read from and written to
 * Settings.System (0-255), the reader's own level is applied to its window only.
 */
public class LightnessUtil {

	public static boolean isAutoBrightness(Activity activity) {
		// Counts as manual when the mode setting is missing.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	public static int GetLightness(Activity activity) {
		// A missing setting is read as 255, full brightness.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	public static void stopAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static void startAutoBrightness(Activity activity) {
		Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void SetLightness(Activity activity, int light) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0-255 onto 0-1 (128 gives about 0.502) for this window only; the system level stays
		// unchanged.
		lp.screenBrightness = light / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
