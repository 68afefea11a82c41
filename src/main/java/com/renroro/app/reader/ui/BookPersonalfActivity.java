/*
 * Static helpers for the signed-in user: setPersonalInfo writes the account fields into the
 * private USER_LOGIN_INFO preferences, and loadChild starts another screen from a given context.
 */
package com.renroro.app.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renroro.app.reader.PocketreadingApplication;
import com.renroro.app.reader.constants.Constant;
import com.renroro.app.reader.response.beans.PersonalInfo;
import com.renroro.app.reader.utils.StorageUtils;

/**
 * 旧版首页的个人 Tab（Constant.HomeTabConValue）；保存登录用户信息，StorageUtils.getUserLoginInfo 从这里读回
 */
public class BookPersonalfActivity extends Activity {

	/** 打开子页面的方式，消息栏打开登录页时设为 1 **/
	public static int backType;

	/**
	 * 保存登录用户（游客帐号或手机帐号）的信息，BusinessUtil.isLogin 按其中的 user_id 判断是否登录
	 */
	public static void setPersonalInfo(PersonalInfo mPersonalInfo) {
		// Uses the application context, so callers such as response handlers need not pass a
		// Context of their own.
		SharedPreferences.Editor editor = PocketreadingApplication.getContext()
				.getSharedPreferences(StorageUtils.USER_LOGIN_INFO, Context.MODE_PRIVATE).edit();
		editor.putString(Constant.USER_ID, mPersonalInfo.user_id);
		editor.putString(Constant.USER_NAME, mPersonalInfo.user_name);
		editor.putString(Constant.USER_KEY, mPersonalInfo.user_key);
		editor.putString(Constant.USER_PHONENUMBER, mPersonalInfo.user_phoneNumber);
		editor.putString(Constant.NICKNAME, mPersonalInfo.nickname);
		editor.putString(Constant.USER_TYPE, mPersonalInfo.user_type);
		editor.putString(Constant.USER_CURRENCY, mPersonalInfo.currency);
		editor.putString(Constant.USER_MAIN_CURRENCY, mPersonalInfo.maincurrency);
		editor.putString(Constant.USER_SUB_CURRENCY, mPersonalInfo.subcurrency);
		editor.putString(Constant.USER_IMAGE_PATH, mPersonalInfo.head_img_path);
		// commit writes synchronously, so a read of the login info right after this call already
		// sees the new user_id and the other fields.
		editor.commit();
	}

	/**
	 * 打开个人中心的子页面
	 */
	public static void loadChild(Class<?> cls, Context context, Object obj) {
		context.startActivity(new Intent(context, cls));
	}
}
