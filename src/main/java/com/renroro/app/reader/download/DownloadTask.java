package com.renroro.app.reader.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.renroro.app.reader.down.service.DownloadManager;
import com.renroro.app.reader.utils.FileUtils;
import com.renroro.app.reader.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Fetches one file (a book cover) in the background. Params: url, target file path (further
 * params are not used). When done the handler, if any, gets message 1 with the path, or -1 when
 * the fetch failed.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	private Handler handler;

	public DownloadTask(Context context, Handler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		File file = new File(params[1]);
		try {
			// Creates the target's folders first, because FileOutputStream cannot create a file in
			// a missing folder.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = DownloadManager.openConnection(url);
			try {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					FileUtils.copyStream(in, out);
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			return file.getPath();
		} catch (IOException e) {
			LogUtil.e("DownloadTask", "download failed: " + url + " " + e);
			// Removes any partly written file so nothing incomplete stays at the target path.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (handler != null) {
			// A path is sent with what 1. A failure sends what -1 with a null obj.
			handler.sendMessage(handler.obtainMessage(result != null ? 1 : -1, result));
		}
	}
}
