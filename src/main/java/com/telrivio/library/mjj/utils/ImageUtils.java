/*
 * Keeps the photo wall's images in three folders under MclassConfig.ROOT_PATH, each created on
 * first request. Saves write a bitmap as a quality-90 JPEG to a new file in the temp folder or to
 * a given file, optionally recycling it; decodes read a picture twice, first for its size, then
 * scaled down by a power-of-two sample, adding any error text to a caller's StringBuilder.
 */
package com.telrivio.library.mjj.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.telrivio.library.mclass.utils.MclassConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The photo wall's image files: the folders for edited pictures and for uploads (under
 * MclassConfig.ROOT_PATH), saving bitmaps as JPEG files, and decoding a picture scaled down to
 * fit a size.
 */
public class ImageUtils {

	/** 编辑中的临时图片目录 */
	public static File getMJJFileDir() {
		return dir(MclassConfig.ROOT_PATH + "mjj_temp/");
	}

	/** 上传记录（草稿）目录 */
	public static File getMjjUploadDataFileDir() {
		return dir(MclassConfig.ROOT_PATH + "mjj_upload_data/");
	}

	/**
	 * The context is not used; this gives the same folder as the no-argument version.
	 */
	public static File getMjjUploadDataFileDir(Context context) {
		return getMjjUploadDataFileDir();
	}

	/** 待上传图片目录 */
	public static File getMjjUploadImageFileDir() {
		return dir(MclassConfig.ROOT_PATH + "mjj_upload_image/");
	}

	private static File dir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存图片：path为空时在临时目录新建文件，否则写到path
	 * @return 文件路径，失败为null
	 */
	public static String saveBitmapForMjj(Context context, Bitmap bitmap, String path) {
		File file = TextUtils.isEmpty(path) ? newTempFile() : new File(path);
		return save(bitmap, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * 保存图片到临时目录的新文件；recycle为true时保存后回收bitmap。type不改变保存方式（JPEG）
	 * @return 文件路径，失败为null
	 */
	public static String saveBitmapForLocalPath(Context context, Bitmap bitmap, int type, boolean recycle) {
		File file = newTempFile();
		boolean ok = save(bitmap, file);
		// The bitmap is recycled even when saving failed, so a caller that asks for recycling must
		// not use it afterwards.
		if (recycle && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return ok ? file.getAbsolutePath() : null;
	}

	/**
	 * 保存图片：newFile为true时存为临时目录的新文件（原文件不变），否则覆盖source
	 * @return 保存的文件
	 */
	public static File saveBitmapForLocalPath(boolean newFile, File source, Bitmap bitmap, int type, boolean recycle) {
		File file = newFile ? newTempFile() : source;
		// Returns the target file whatever save reports; with newFile false the source file is
		// overwritten in place.
		save(bitmap, file);
		if (recycle && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return file;
	}

	private static File newTempFile() {
		// Names combine the current millisecond with nanoTime modulo 1000, so two files made in
		// the same millisecond usually still differ.
		return new File(getMJJFileDir(), "mjj_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000 + ".jpg");
	}

	private static boolean save(Bitmap bitmap, File file) {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 按最大宽高缩小解码图片（按2的倍数取样，不小于minSampleSize）
	 * @param errorMsg 失败原因
	 * @return 图片，失败为null
	 */
	public static Bitmap scaleDecode(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight,
			int minSampleSize, StringBuilder errorMsg) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; no pixels are decoded, and a width of
		// zero or less means the picture could not be read.
		decode(resolver, uri, opts, errorMsg, new Bitmap[1]);
		if (opts.outWidth <= 0) {
			return null;
		}
		// Doubles the sample until both scaled sides fit: a 4000x3000 picture with max 1000x1000
		// and minSampleSize 1 tries 1 and 2, stops at 4 and decodes about 1000x750. A
		// minSampleSize below 1 counts as 1.
		int sample = Math.max(1, minSampleSize);
		while (opts.outWidth / sample > maxWidth || opts.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		// New options, so the second pass decodes pixels instead of only the bounds again.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap[] result = new Bitmap[1];
		decode(resolver, uri, opts, errorMsg, result);
		return result[0];
	}

	/** 照片墙图片的解码，与scaleDecode相同；uri也可以是不带scheme的本地路径（编辑中的图片都这样传） */
	public static Bitmap scaleDecodeforMjj(ContentResolver resolver, Uri uri, int maxWidth, int maxHeight,
			int minSampleSize, StringBuilder errorMsg) {
		// A Uri parsed from a plain path has no scheme, so it is turned into a file Uri that
		// openInputStream accepts.
		if (uri != null && uri.getScheme() == null && uri.getPath() != null) {
			uri = Uri.fromFile(new File(uri.getPath()));
		}
		return scaleDecode(resolver, uri, maxWidth, maxHeight, minSampleSize, errorMsg);
	}

	private static boolean decode(ContentResolver resolver, Uri uri, BitmapFactory.Options opts,
			StringBuilder errorMsg, Bitmap[] result) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			result[0] = BitmapFactory.decodeStream(in, null, opts);
			return result[0] != null;
		} catch (Exception e) {
			if (errorMsg != null) {
				errorMsg.append(e.toString());
			}
			return false;
		} catch (OutOfMemoryError e) {
			// Running out of memory is caught like any other failure, leaving null in the result
			// and the message in errorMsg.
			if (errorMsg != null) {
				errorMsg.append(e.toString());
			}
			return false;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
