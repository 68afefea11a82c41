/*
 * Holds one process-wide Volley queue and one ImageLoader, both created lazily on first use inside
 * synchronized getters, so concurrent callers share a single instance. Requests go in through
 * addRequest with an optional tag and are cancelled by that tag. Images are fetched through the
 * same queue and cached in memory by URL.
 */
package com.renroro.app.reader.net;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.renroro.app.reader.PocketreadingApplication;

/**
 * Volley 请求队列：所有 Volley 请求共用一个队列，按 tag 取消；图片经 ImageLoader 加载（内存缓存）
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;
	private static ImageLoader mImageLoader;

	private RequestManager() {
	}

	private static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(PocketreadingApplication.getContext());
		}
		return mRequestQueue;
	}

	private static synchronized ImageLoader getImageLoader() {
		if (mImageLoader == null) {
			// The cache budget is an eighth of the VM heap limit in bytes; for example, a 64 MB
			// limit gives an 8 MB cache.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					(int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Sizes each bitmap by its pixel bytes, so the budget counts bytes, not
					// entries; for example, a 100x100 ARGB_8888 bitmap has 400 row bytes times 100
					// rows, which is 40000.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
			mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					cache.put(url, bitmap);
				}
			});
		}
		return mImageLoader;
	}

	/**
	 * 加入请求队列，tag 用于 cancelAll
	 */
	public static void addRequest(Request<?> request, Object tag) {
		// A null tag leaves the request untagged, so no call to cancelAll can reach it.
		if (tag != null) {
			request.setTag(tag);
		}
		getRequestQueue().add(request);
	}

	/**
	 * 取消 tag 下所有请求
	 */
	public static void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}

	/**
	 * 加载图片
	 */
	public static void loadImage(String requestUrl, ImageLoader.ImageListener imageListener) {
		getImageLoader().get(requestUrl, imageListener);
	}

	/**
	 * 图片监听：加载中显示 defaultImageDrawable，失败显示 errorImageDrawable（均可为 null）
	 */
	public static ImageLoader.ImageListener getImageListener(final ImageView view,
			final BitmapDrawable defaultImageDrawable, final BitmapDrawable errorImageDrawable) {
		return new ImageLoader.ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A null error drawable leaves the view showing whatever it had before.
				if (errorImageDrawable != null) {
					view.setImageDrawable(errorImageDrawable);
				}
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// On a cache miss Volley first calls onResponse at once with a null bitmap, and
				// that is when the default drawable is shown; the real bitmap arrives in a later
				// call.
				if (response.getBitmap() != null) {
					view.setImageBitmap(response.getBitmap());
				} else if (defaultImageDrawable != null) {
					view.setImageDrawable(defaultImageDrawable);
				}
			}
		};
	}
}
