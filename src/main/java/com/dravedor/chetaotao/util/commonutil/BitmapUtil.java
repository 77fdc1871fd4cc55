/*
 * Caches bitmaps as JPEG files under an app folder on external storage, each named with the
 * ".cheshell" suffix. The ConnectionConstant type picks the subfolder: coupon, reserver or
 * reserver/brand. SaveBitmapFile, getBitmap, checkFile and getPath all derive the cache file name
 * from the text after the last "/" of a URL, so a file saved by one is found by the others.
 * checkMysoftStage creates the folders and runs before every save. Loaded images can be scaled to
 * the screen width minus 40 pixels taken from StaticValues.
 */
package com.dravedor.chetaotao.util.commonutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.dravedor.chetaotao.common.StaticValues;
import com.dravedor.chetaotao.http.ConnectionConstant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 1.判断SD卡是否存在。
 * createBitmap()将bitmap缩放成适配当前机型的宽度
 * SaveToSDcard()将图片储存到SD卡上面去
 * getBitmapFromFile()从本地缓存里面获取需要宽度的bitmap
 * checkMysoftStage();判断SD卡是否可用，并创建与自己程序相关的文件目录
 * computeSampleSize()为图片按比例缩小
 * 2.判断文件夹是否存在
 * SaveBitmapFile(Bitmap sourceBitmap, String path, int picStyle)根据类型将图片保存到对应的目录
 * getCouponBitmap()根据路径加载图片
 * getBrandBitmap()加载品牌的图片
 * checkFile()根据传过来的参数判断是优惠券的图片或者是维修预约的图片是否存在
 * getPath()根据传过来的参数获取bitmap的路径
 */
public class BitmapUtil {
	/**
	 * Built once per instance from the external storage root, so every folder below hangs off this
	 * path.
	 */
	private final String filePath = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.dravedor.chetaotao/cache/";//储存的文件夹的路径
	private final String reserver = "reserver/";//存放维修图片的include文件的一层
	private final String brand = "reserver/brand/";//存放维修图片的include文件最里面一层
	private final String coupon = "coupon/";//储存优惠券的图片的Fold路径
	private final String fileExtensions = ".cheshell";

	/**
	 * Shrinks the bitmap to StaticValues.width - 40 and keeps its aspect ratio. For example, width
	 * 720 and a 1000x500 image give scale 0.68, so the result is 680x340. Narrower images, or a
	 * width of 0, come back unchanged. On out-of-memory the source bitmap is recycled and null is
	 * returned, so the caller's bitmap becomes unusable.
	 */
	public Bitmap createBitmap(Bitmap sourceBitmap) throws OutOfMemoryError {
		if (sourceBitmap != null) {
			try {
				int w = sourceBitmap.getWidth();
				int h = sourceBitmap.getHeight();
				if (StaticValues.width == 0) {
					return sourceBitmap;
				}
				if (StaticValues.width - 40 < w) {
					Matrix matrix = new Matrix();
					float scale = (float) (StaticValues.width
							- 40) / w;
					matrix.postScale(scale, scale);
					return Bitmap.createBitmap(sourceBitmap, 0, 0, w, h, matrix,
							true);
				}
			} catch (OutOfMemoryError oom) {
				if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
					sourceBitmap.recycle();
					sourceBitmap = null;
				}
				oom.printStackTrace();
			}
		}
		return sourceBitmap;
	}

	/**
	 * Writes to the cache root, not a typed subfolder, as a JPEG at quality 100. Write errors are
	 * printed, not thrown.
	 */
	public void SaveToSDcard(Bitmap mbitmap, String fileName)
			throws OutOfMemoryError {
		// 得到sd卡的外部存储器
		if (checkMysoftStage()) {
			try {
				File f = new File(filePath + fileName + fileExtensions);
				FileOutputStream fos = new FileOutputStream(f);
				mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes in two passes: the first reads only the bounds to pick a sample size, and the second
	 * decodes the pixels. It returns null when the file is missing or unreadable.
	 */
	public Bitmap getBitmapFromFile(String filename) throws OutOfMemoryError {
		Bitmap mbitmap = null;
		String filePath1 = filePath + filename + fileExtensions;
		Log.i(filePath1, "filePath=" + filePath1);
		File file = new File(filePath1);
		if (!file.exists()) {
			return null;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// 只解码图片的尺寸
		opts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(filePath1, opts);
		// A width or height of -1 after the bounds pass means the decoder could not recognise the
		// file.
		if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
			// 不能识别的图片
			return null;
		}
		// For example, a 1900-pixel-wide image gives 1900 / 600 = 3, so it decodes at one third of
		// its size.
		opts.inSampleSize = computeSampleSize(opts, 600);

		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		// ARGB_4444 uses two bytes per pixel instead of four, which halves the memory of the
		// decoded image.
		opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		try {
			InputStream is = new FileInputStream(filePath1);
			mbitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (mbitmap == null) {
				return null;
			}
			int w = mbitmap.getWidth();
			int h = mbitmap.getHeight();
			// When the screen width is still 0, no branch returns here and the unscaled bitmap is
			// returned at the end.
			if (StaticValues.width != 0) {
				if ((StaticValues.width - 40) < w) {
					Matrix matrix = new Matrix();
					float scale = (float) (StaticValues.width
							- 40) / w;
					matrix.postScale(scale, scale);
					return Bitmap.createBitmap(mbitmap, 0, 0, w, h, matrix,
							true);
				} else {
					return mbitmap;
				}
			}
		} catch (OutOfMemoryError oom) {
			if (mbitmap != null && !mbitmap.isRecycled()) {
				mbitmap.recycle();
				mbitmap = null;
			}
			oom.printStackTrace();
		} catch (FileNotFoundException e) {
			if (mbitmap != null && !mbitmap.isRecycled()) {
				mbitmap.recycle();
				mbitmap = null;
			}
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (mbitmap != null && !mbitmap.isRecycled()) {
				mbitmap.recycle();
				mbitmap = null;
			}
		}
		return mbitmap;
	}

	/**
	 * The type picks the folder, and the name keeps its leading slash. For example,
	 * ".../img/a.png" as a coupon becomes root + "coupon/" + "/a.png" + ".cheshell". httpPath must
	 * contain "/", and an unknown type returns null.
	 */
	public Bitmap getBitmap(String httpPath, int type, Context mContext) {
		Bitmap mavioBitmap = null;
		String path = "";
		if (type == ConnectionConstant.COUPONFILE) {
			path = filePath + coupon
					+ httpPath.substring(httpPath.lastIndexOf("/")) + fileExtensions;
			mavioBitmap = getCouponBitmap(path);
		} else if (type == ConnectionConstant.RESERVEFILE) {
			// 用来加载員卡或優惠卷的图片
			String http_name = reserver + httpPath.substring(httpPath.lastIndexOf("/"));
			path = filePath + http_name + fileExtensions;
			mavioBitmap = getCouponBitmap(path);
		} else if (type == ConnectionConstant.BRANDFILE) {
			String urlPathString = httpPath.substring(httpPath.lastIndexOf("/"));
			mavioBitmap = getBrandBitmap(urlPathString, mContext);
		}
		return mavioBitmap;
	}

	/**
	 * 加载優惠卷的图片
	 */
	public Bitmap getCouponBitmap(String path) {
		Bitmap mavioBitmap = null;
		// path是图片的路径.
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream is = new FileInputStream(path);
			// decodeStream直接解码图片
			mavioBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			if (mavioBitmap != null && !mavioBitmap.isRecycled()) {
				mavioBitmap.recycle();
				mavioBitmap = null;
			}
			oom.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			if (mavioBitmap != null && !mavioBitmap.isRecycled()) {
				mavioBitmap.recycle();
				mavioBitmap = null;
			}
		}
		return mavioBitmap;
	}

	/**
	 * 加载维修品牌的图片
	 */
	public Bitmap getBrandBitmap(String urlPathString, Context mContext) {
		Bitmap mavioBitmap = null;
		// path是图片的路径.
		String path = filePath + brand + urlPathString + fileExtensions;
		File file = new File(path);
		if (file.exists()) {
			try {
				InputStream is = new FileInputStream(path);
				// decodeStream直接解码图片
				mavioBitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError oom) {
				if (mavioBitmap != null && !mavioBitmap.isRecycled()) {
					mavioBitmap.recycle();
					mavioBitmap = null;
				}
				oom.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				if (mavioBitmap != null && !mavioBitmap.isRecycled()) {
					mavioBitmap.recycle();
					mavioBitmap = null;
				}
			}
		}

		return mavioBitmap;
	}

	/**
	 * 根据类型将图片保存到对应的目录
	 */
	public void SaveBitmapFile(Bitmap sourceBitmap, String path, int picStyle) {
		if (checkMysoftStage()) {
			String filePath1 = null;
			try {
				if (picStyle == ConnectionConstant.COUPONFILE) {
					// 优惠卷图片
					filePath1 = filePath + coupon
							+ path.substring(path.lastIndexOf("/"))
							+ fileExtensions;
				}
				if (picStyle == ConnectionConstant.RESERVEFILE) {
					// 維修卡或優惠卷图片
					filePath1 = filePath + reserver
							+ path.substring(path.lastIndexOf("/"))
							+ fileExtensions;
				}
				if (picStyle == ConnectionConstant.BRANDFILE) {
					// 品牌图片
					filePath1 = filePath + brand
							+ path.substring(path.lastIndexOf("/"))
							+ fileExtensions;
				}
				if (filePath1 != null) {
					File file = new File(filePath1);
					FileOutputStream fos = new FileOutputStream(file);
					sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The root is made with mkdirs because its parents may be missing, and the subfolders with
	 * mkdir. reserver must be created before reserver/brand, which lives inside it.
	 */
	public boolean checkMysoftStage() {
		boolean isExist = existSDcard()
				&& (new File(Environment.getExternalStorageDirectory()
						.getPath())).canRead();
		if (isExist) {
			// 缓存根目录
			File dir = new File(filePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File coDir = new File(filePath + coupon);
			if (!coDir.exists()) {
				coDir.mkdir();
			}
			File cofile = new File(filePath + reserver);
			if (!cofile.exists()) {
				cofile.mkdir();
			}
			File cofileBrand = new File(filePath + brand);
			if (!cofileBrand.exists()) {
				cofileBrand.mkdir();
			}
			return true;
		}
		return false;
	}

	public boolean existSDcard() {

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}

	/**
	 * Only the width is used, and integer division floors the result. Any width under
	 * pixelForHeigh gives 1, so the image is never enlarged.
	 */
	public int computeSampleSize(BitmapFactory.Options options,
			int pixelForHeigh) {
		// 原始图片的宽
		int source_width = options.outWidth;
		int inSampleSize = source_width / pixelForHeigh;

		if (inSampleSize == 0) {
			inSampleSize = 1;
		}
		return inSampleSize;
	}

	/**
	 * Returns false when storage is not mounted, when the type is unknown, or when building the
	 * path throws, for example if the path has no "/".
	 */
	public boolean checkFile(String path, int type) {

		if (!existSDcard()) {
			return false;
		}
		String filePath1 = null;
		try {
			if (type == ConnectionConstant.COUPONFILE) {
				// 优惠卷图片
				filePath1 = filePath + coupon
						+ path.substring(path.lastIndexOf("/")) + fileExtensions;
			}
			if (type == ConnectionConstant.RESERVEFILE) {
				// 維修卡或優惠卷图片
				filePath1 = filePath + reserver
						+ path.substring(path.lastIndexOf("/")) + fileExtensions;
			}
			if (type == ConnectionConstant.BRANDFILE) {
				// 品牌图片
				filePath1 = filePath + brand
						+ path.substring(path.lastIndexOf("/")) + fileExtensions;
			}
			if (filePath1 != null) {
				File file = new File(filePath1);
				if (!file.exists()) {
					return false;
				} else {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Never returns null. It returns a single space when storage is not mounted and two spaces for
	 * an unknown type, so callers must check for these values.
	 */
	public String getPath(String path, int type) {
		if (!existSDcard())
			return " ";

		String filePath1 = "  ";
		if (type == ConnectionConstant.COUPONFILE) {
			// 优惠卷图片
			filePath1 = filePath + coupon
					+ path.substring(path.lastIndexOf("/")) + fileExtensions;
		}
		if (type == ConnectionConstant.RESERVEFILE) {
			// 維修卡或優惠卷图片
			filePath1 = filePath + reserver
					+ path.substring(path.lastIndexOf("/")) + fileExtensions;
		}
		if (type == ConnectionConstant.BRANDFILE) {
			// 品牌图片
			filePath1 = filePath + brand
					+ path.substring(path.lastIndexOf("/")) + fileExtensions;
		}
		return filePath1;

	}
}
