package com.renroro.app.reader.down.service;

import android.content.Context;
import android.content.Intent;

import com.renroro.app.reader.utils.CompressUtil;
import com.renroro.app.reader.utils.LogUtil;
import com.renroro.app.reader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * DownService's worker: each task downloads one url into path/fileName on its own thread and
 * reports to the broadcast DOWNLOAD_ACTION with the extras type (0 progress, 1 done, 3
 * paused, 9 failed), url, fileName and process_progress (percent as text).
 * A finished catalogue archive (CATALOGUE_FILE_NAME) is unpacked into its path, and a finished
 * chapter archive "<bookId>chapter_down..." into ONLINE_FILE_ROOT/<bookId>/, before "done" is
 * sent; the archive is then deleted. The cloud shelf's archives (names ending in "---") are left
 * for the cloud shelf, which unpacks them itself.
 */
public class DownloadManager {

	public static final String DOWNLOAD_ACTION = "com.yyxu.download.activities.DownloadListActivity";
	public static final String CATALOGUE_FILE_NAME = "111chapter.zip";
	private static final String CHAPTER_SIGN = "chapter_down";

	private Context mContext;
	/**
	 * The map is keyed by url and guarded by this object's lock. The caller's thread adds tasks,
	 * and each download thread removes its own when it ends.
	 */
	private Map<String, DownloadThread> mTasks = new HashMap<String, DownloadThread>();

	public DownloadManager(Context context) {
		mContext = context;
	}

	public synchronized boolean hasTask(String url) {
		return mTasks.containsKey(url);
	}

	/**
	 * Callers check hasTask first. A second task for the same url would write the same file and
	 * take over the map entry.
	 */
	public synchronized void addTask(String url, String fileName, String path) {
		DownloadThread task = new DownloadThread(url, fileName, path);
		mTasks.put(url, task);
		task.start();
	}

	public synchronized void pauseTask(String url) {
		DownloadThread task = mTasks.get(url);
		if (task != null) {
			// This only sets a flag. The thread stops at its next read, deletes the partial file
			// and reports type 3.
			task.paused = true;
		}
	}

	public synchronized void close() {
		for (DownloadThread task : mTasks.values()) {
			// This pauses every task. The map empties as each thread ends and removes itself.
			task.paused = true;
		}
	}

	private synchronized void removeTask(String url) {
		mTasks.remove(url);
	}

	private void sendState(int type, String url, String fileName, int progress) {
		Intent intent = new Intent(DOWNLOAD_ACTION);
		intent.putExtra("type", type);
		intent.putExtra("url", url);
		intent.putExtra("fileName", fileName);
		// Progress goes out as text, so receivers parse process_progress back to a number.
		intent.putExtra("process_progress", String.valueOf(progress));
		mContext.sendBroadcast(intent);
	}

	/**
	 * The directory a finished archive is unpacked into, or null when it is not unpacked here.
	 */
	private static String getUnpackDir(String path, String fileName) {
		if (CATALOGUE_FILE_NAME.equals(fileName)) {
			return path;
		}
		// Example: "1001chapter_down5.zip" unpacks into ONLINE_FILE_ROOT + "1001", the text before
		// the first "chapter_down". A name ending in "---" gives null and stays packed.
		if (fileName.contains(CHAPTER_SIGN) && !fileName.endsWith("---")) {
			return StorageUtils.ONLINE_FILE_ROOT + fileName.substring(0, fileName.indexOf(CHAPTER_SIGN));
		}
		return null;
	}

	/**
	 * Opens url for reading (10 s timeouts); an answer other than 200 OK is an IOException.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// getResponseCode sends the request, so connect failures also arrive here as
			// IOException. The connection is dropped before rethrowing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		return conn;
	}

	private class DownloadThread extends Thread {
		private String url;
		private String fileName;
		private String path;
		volatile boolean paused;

		DownloadThread(String url, String fileName, String path) {
			this.url = url;
			this.fileName = fileName;
			this.path = path;
		}

		@Override
		public void run() {
			File file = new File(path, fileName);
			int type;
			try {
				download(file);
				// A pause makes download return normally with a partial file, so this is checked
				// before any unpacking.
				if (paused) {
					file.delete();
					type = 3;
				} else {
					String unpackDir = getUnpackDir(path, fileName);
					if (unpackDir != null) {
						// The archive is unpacked before the "done" state is sent, so receivers
						// find the files in place.
						CompressUtil.upzipFile(file.getPath(), unpackDir);
						file.delete();
					}
					type = 1;
				}
			} catch (IOException e) {
				LogUtil.e("DownloadManager", "download failed: " + url + " " + e);
				file.delete();
				type = 9;
			}
			// The task is removed before the broadcast, so a receiver may add the same url again
			// at once and hasTask gives false.
			removeTask(url);
			// Done reports 100; paused and failed report 0.
			sendState(type, url, fileName, type == 1 ? 100 : 0);
		}

		private void download(File file) throws IOException {
			// The result of mkdirs is not checked. A directory that cannot be made shows up as
			// FileNotFoundException below and ends as type 9.
			file.getParentFile().mkdirs();
			HttpURLConnection conn = openConnection(url);
			try {
				// This is -1 when the server sends no length. Then no progress is broadcast, only
				// the final state.
				int total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int lastProgress = -1;
					int len;
					while (!paused && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow for files past about
							// 21 MB. Example: 4096 of 8192 bytes gives 50.
							int progress = (int) (done * 100 / total);
							// A state is sent only when the whole percent changes, so at most 101
							// progress broadcasts go out per file.
							if (progress != lastProgress) {
								lastProgress = progress;
								sendState(0, url, fileName, progress);
							}
						}
					}
				} finally {
					// The streams close in finally, so after a failed read run() can still delete
					// the file.
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
