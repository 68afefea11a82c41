/*
 * Reads a string entry from the application's manifest meta-data through a lazily created shared
 * instance, returning null instead of throwing when it cannot be read.
 */
package com.renroro.app.reader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaDataUtil {

	private static MetaDataUtil instance;

	public static MetaDataUtil getInstance() {
		if (instance == null) {
			instance = new MetaDataUtil();
		}
		return instance;
	}

	/**
	 * 微信 appid：meta-data "WEICHAT_APPID"
	 */
	public String getWeiChatAppID(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				return appInfo.metaData.getString("WEICHAT_APPID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when there is no meta-data bundle or the package lookup failed; a bundle without
		// the key also yields null through Bundle.getString.
		return null;
	}
}
