/*
 * Maps string keys to PNG files in one directory and uses the files themselves as the only state,
 * with no in-memory index. get decodes a file and touches its modification time to mark it as
 * used. put writes the PNG and then calls trim. trim sums the sizes of the files, sorts them
 * oldest-modified first and deletes from the front until the total fits, always sparing the file
 * just written. Every call therefore lists or stats the directory again.
 */
package com.dravedor.chetaotao.bitmapCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files in one directory, one per key (named by the key's hash). When the directory grows past
 * maxSize, the least recently used files go first.
 */
public class DiskLruCache {
	private static final String PREFIX = "cache_";
	private final File directory;
	private final long maxSize;

	private DiskLruCache(File directory, long maxSize) {
		this.directory = directory;
		this.maxSize = maxSize;
	}

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
		// Creates the directory when it is missing; files already there from earlier runs are kept
		// and count toward maxSize at the next trim.
		cacheDir.mkdirs();
		return new DiskLruCache(cacheDir, maxByteSize);
	}

	public String createFilePath(String key) {
		// The name is the hex form of the key's hashCode, so hashCode 255 gives "cache_ff" and a
		// negative hash such as -1 gives eight digits, "cache_ffffffff".
		return new File(directory, PREFIX + Integer.toHexString(key.hashCode())).getPath();
	}

	public boolean containsKey(String key) {
		return new File(createFilePath(key)).exists();
	}

	public Bitmap get(String key) {
		File file = new File(createFilePath(key));
		if (!file.exists()) {
			return null;
		}
		// Touching the file on read moves it to the young end of trim's oldest-first order, which
		// is what makes eviction least-recently-used rather than oldest-written.
		file.setLastModified(System.currentTimeMillis());
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void put(String key, Bitmap bitmap) {
		File file = new File(createFilePath(key));
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// trim runs even when the write failed and printed its exception.
		trim(file);
	}

	/**
	 * Deletes every entry listed in the directory, including files this class did not write;
	 * File.delete removes a subdirectory only when it is empty.
	 */
	public void clearCache() {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/**
	 * Deletes the oldest files, all but keep, until the directory fits in maxSize.
	 */
	private void trim(File keep) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Example: with maxSize 10 MB and files of 4 MB (oldest), 5 MB and 3 MB (just written),
		// the total is 12 MB, so only the 4 MB file goes and the loop stops at 8 MB. If keep alone
		// exceeds maxSize, it survives.
		for (int i = 0; size > maxSize && i < files.length; i++) {
			if (!files[i].equals(keep)) {
				size -= files[i].length();
				files[i].delete();
			}
		}
	}
}
