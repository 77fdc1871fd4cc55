/*
 * Two-level bitmap store keyed by a string. addBitmapToCache writes to both levels. Reads are
 * separate calls, so the caller asks memory first and then disk, and a disk hit is not copied back
 * into memory here. clearCaches empties both levels.
 */
package com.dravedor.chetaotao.bitmapCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory (an LRU of memCacheSize bytes) and on disk (diskCacheSize bytes under the
 * cache directory named by the params).
 */
public class ImageCache {
	private LruCache<String, Bitmap> memCache;
	private DiskLruCache diskCache;

	public ImageCache(Context context, ImageCacheParams params) {
		memCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are counted in bytes, matching memCacheSize in bytes: a 100x100 ARGB_8888
				// bitmap is 40000 bytes, so the 5 MB default (5242880) holds 131 of them.
				return bitmap.getByteCount();
			}
		};
		diskCache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, params.uniqueName), params.diskCacheSize);
	}

	public void addBitmapToCache(String data, Bitmap bitmap) {
		if (data == null || bitmap == null) {
			return;
		}
		memCache.put(data, bitmap);
		// An existing file for the key is neither re-encoded nor refreshed, so a new bitmap under
		// an old key reaches memory but not disk.
		if (!diskCache.containsKey(data)) {
			diskCache.put(data, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String data) {
		return memCache.get(data);
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		return diskCache.get(data);
	}

	public void clearCaches() {
		memCache.evictAll();
		diskCache.clearCache();
	}

	/**
	 * The fields are public and read only in the ImageCache constructor, so changes must be made
	 * before the params are passed in.
	 */
	public static class ImageCacheParams {
		public String uniqueName;
		public int memCacheSize = 5 * 1024 * 1024; // 5MB
		public long diskCacheSize = 10 * 1024 * 1024; // 10MB

		public ImageCacheParams(String uniqueName) {
			this.uniqueName = uniqueName;
		}
	}
}
