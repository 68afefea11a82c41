/*
 * Keeps a process-wide stack of registered activities behind a lazily created singleton. Screens
 * call addActivity, and finishActivity removes and finishes one. AppExit finishes every registered
 * activity before killing the process.
 */
package com.renroro.app.reader.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序 Activity 管理类：用于 Activity 管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Duplicates are kept. Adding the same activity twice leaves two entries, and
		// finishActivity's remove drops only the first.
		activityStack.add(activity);
	}

	/**
	 * 获取当前 Activity（堆栈中最后一个压入的），堆栈为空时返回 null
	 */
	public Activity currentActivity() {
		if (activityStack == null || activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 结束指定的 Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			if (activityStack != null) {
				activityStack.remove(activity);
			}
			activity.finish();
		}
	}

	/**
	 * 结束所有 Activity
	 */
	private void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack) {
			if (activity != null) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		// This runs after the finish calls have been issued, so the process ends even if those
		// activities have not yet been destroyed.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
