/*
 * Keeps one process-wide in-memory cache of decoded images, keyed by category and url joined with
 * "|". Least-recently-used entries are evicted once the total size passes an eighth of the heap
 * limit.
 */
package com.ralvaro.magic_hair.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * 解码后图片的内存缓存，按类别和地址存取
 */
public class ImageCacheManager {
	private static ImageCacheManager instance;
	private final Context context;
	private final LruCache<String, CacheableBitmapDrawable> cache = new LruCache<String, CacheableBitmapDrawable>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, CacheableBitmapDrawable value) {
			Bitmap bmp = value.getBitmap();
			// A drawable without a bitmap still counts as 1.
			return bmp == null ? 1 : bmp.getRowBytes() * bmp.getHeight();
		}
	};

	private ImageCacheManager(Context context) {
		// Keeps the application context, so the singleton does not hold on to a screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized ImageCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCacheManager(context);
		}
		return instance;
	}

	/** 缓存中没有或已回收时为null */
	public CacheableBitmapDrawable getBitmapByCategoryAndUrl(String category, String url) {
		CacheableBitmapDrawable drawable = cache.get(category + "|" + url);
		// Entries whose bitmap was recycled elsewhere are dropped here instead of being handed
		// out.
		if (drawable != null && (drawable.getBitmap() == null || drawable.getBitmap().isRecycled())) {
			cache.remove(category + "|" + url);
			return null;
		}
		return drawable;
	}

	public void putBitmapByCategoryAndUrl(Bitmap bitmap, String category, String url) {
		if (bitmap != null) {
			cache.put(category + "|" + url, new CacheableBitmapDrawable(url, context.getResources(), bitmap));
		}
	}
}
