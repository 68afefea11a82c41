/*
 * Loads an image from a local path or an http(s) URL into an ImageView off the main thread. Each
 * request records its URL against the view, then a shared pool of three threads fetches the image
 * (downloading once into an MD5-named cache file), decodes it and rounds its corners if asked. The
 * result is posted back to the main thread, which shows it only if that view's latest request is
 * still the same URL. The static getLoacalBitmap methods decode on the caller's thread instead.
 */
package com.renroro.app.reader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：本地文件或网络图片（缓存在 IMG_FILE_ROOT，文件名为 url 的 MD5），在后台线程解码后交回主线程显示
 */
public class ImageLoaderLocal {

	private static final String TAG = "ImageLoaderLocal";

	/**
	 * Shared by every instance, so at most three images are fetched or decoded at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Results are posted to the main looper because views may only be changed there.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后一次请求的图片，只在主线程读写 */
	private static final Map<ImageView, String> requested = new WeakHashMap<ImageView, String>();

	/**
	 * 加载图片到 imageView
	 */
	public void loadDrawable(String imageUrl, ImageView imageView) {
		// A round of 0 means no rounding, since load rounds only when round > 0.
		load(imageUrl, imageView, 0);
	}

	/**
	 * 加载图片到 imageView，并切成 round 像素的圆角
	 */
	public void loadDrawable(String imageUrl, ImageView imageView, int round) {
		load(imageUrl, imageView, round);
	}

	/**
	 * 加载头像到 imageView，并切成 round 像素的圆角
	 */
	public void loadDrawablePhoto(String imageUrl, ImageView imageView, int round) {
		load(imageUrl, imageView, round);
	}

	/**
	 * 读取本地图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取本地图片并缩放为 width x height，文件不存在或无法解码时返回 null
	 */
	public static Bitmap getLoacalBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		// Doubles the sample size while the halved image still covers the target in both
		// dimensions. For a 1000x800 source and a 200x150 target: 2 gives 500x400 and 4 gives
		// 250x200, both large enough, but 8 gives 125x100, so the decode uses 4.
		while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width x height, so the aspect ratio can change.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private void load(final String imageUrl, final ImageView imageView, final int round) {
		// Nothing is queued and the map is left as it is, so an earlier pending request for this
		// view can still be shown.
		if (imageUrl == null || imageUrl.length() == 0) {
			return;
		}
		// 列表中的 ImageView 会被复用，只显示最后一次请求的图片；不占用调用方自己的 tag
		requested.put(imageView, imageUrl);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = loadBitmap(imageUrl);
				if (bitmap != null && round > 0) {
					bitmap = CommonUtil.toRoundCorner(bitmap, round);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, where the map is read and written. A view that
						// was reused for another URL ignores this stale result, and a failed load
						// leaves the current image in place.
						if (result != null && imageUrl.equals(requested.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap loadBitmap(String imageUrl) {
		// Anything without an http or https prefix is treated as a file path.
		if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
			return BitmapFactory.decodeFile(imageUrl);
		}
		File cacheFile = new File(StorageUtils.IMG_FILE_ROOT + Md5Util.getMD5Str(imageUrl));
		// An existing cache file is reused without any new request.
		if (!cacheFile.exists()) {
			download(imageUrl, cacheFile);
		}
		return BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
	}

	private static void download(String imageUrl, File cacheFile) {
		HttpURLConnection conn = null;
		// Writes to a .tmp file and renames it afterwards, so a half-downloaded image never sits
		// under the cache name.
		File tempFile = new File(cacheFile.getAbsolutePath() + ".tmp");
		try {
			cacheFile.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			// Without a 200 response no cache file is made, so decoding returns null and the next
			// load tries again.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, imageUrl + " : " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tempFile);
			FileUtils.copyStream(in, out);
			out.close();
			in.close();
			tempFile.renameTo(cacheFile);
		} catch (IOException e) {
			LogUtil.e(TAG, imageUrl + " : " + e);
			tempFile.delete();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
