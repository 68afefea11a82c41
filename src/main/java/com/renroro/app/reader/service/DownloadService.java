/*
 * Takes the APK URL from either the bind or the start intent and runs at most one DownloadTask at
 * a time. The task saves the file under a name taken from the URL and reports back through the
 * handler. Every result clears the busy flag and calls stopSelf, and a result of 1 also launches
 * the installer first.
 */
package com.renroro.app.reader.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.renroro.app.reader.download.DownloadTask;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;

/**
 * Downloads a new version of the app (extra "apkUrl") into APK_DOWNLOAD_ROOT and then offers it
 * to the package installer.
 */
public class DownloadService extends Service {

	private String apkUrl;
	private boolean isDownloading;
	private DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {
		public void start() {
			startDownload();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding only records the URL; the client must call DownloadBinder.start to begin.
		if (intent != null && intent.hasExtra("apkUrl")) {
			apkUrl = intent.getStringExtra("apkUrl");
		}
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("apkUrl")) {
			apkUrl = intent.getStringExtra("apkUrl");
		}
		startDownload();
		return START_NOT_STICKY;
	}

	private void startDownload() {
		// Blocks a second concurrent download and any start without a URL.
		if (isDownloading || TextUtils.isEmpty(apkUrl)) {
			return;
		}
		isDownloading = true;
		new DownloadTask(this, handler).execute(apkUrl,
				StorageUtils.APK_DOWNLOAD_ROOT + StorageUtils.getFileNameFromUrl(apkUrl));
	}

	/**
	 * Created with the service, so messages are handled on the main thread, the same thread that
	 * sets isDownloading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared before anything else, so a later start can download again after a failure.
			isDownloading = false;
			// 1: the APK is on storage, msg.obj is its path
			if (msg.what == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File((String) msg.obj)),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			stopSelf();
		}
	};
}
