/*
 * Builds the app's two alert dialogs on one shared builder: a one-button notice and a
 * confirm/cancel prompt, both titled "提示", whose 确定 button dismisses and then calls dialogExit on
 * the optional callback.
 */
package com.renroro.app.reader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renroro.app.reader.inface.impls.DialogsInterface;

/**
 * 公用对话框
 */
public class ViewUtil {

	/**
	 * 提示框：只有“确定”，点击后回调 dialogExit（可为 null）
	 */
	public static void exitHintDialog(Context context, final DialogsInterface dialogsInterface, String msg) {
		AlertDialog dialog = hintBuilder(context, dialogsInterface, msg).create();
		// Not cancelable, so back and outside taps cannot close it; 确定 is the only way out and
		// runs the callback when one is given.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 确认框：“确定”回调 dialogExit，“取消”只关闭
	 */
	public static void exitDialog(Context context, final DialogsInterface dialogsInterface, String msg) {
		AlertDialog.Builder builder = hintBuilder(context, dialogsInterface, msg);
		// This dialog stays cancelable, so back also closes it without the callback.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * “提示”框 with msg and “确定”, which closes it and calls dialogExit (when given)
	 */
	private static AlertDialog.Builder hintBuilder(Context context, final DialogsInterface dialogsInterface,
			String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (dialogsInterface != null) {
					dialogsInterface.dialogExit();
				}
			}
		});
		return builder;
	}
}
