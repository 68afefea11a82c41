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
		AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 确认框：“确定”回调 dialogExit，“取消”只关闭
	 */
	public static void exitDialog(Context context, final DialogsInterface dialogsInterface, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示").setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dialogsInterface.dialogExit();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
