/*
 * Runs off the main thread to turn a source image into a JPEG temp file whose long side is scaled
 * down by a power-of-two sample. It reads the size first, then decodes at the chosen sample and
 * compresses. If decoding or compressing fails, it copies the raw bytes instead. Any IOException
 * yields a null result.
 */
package com.evnenor.phone.customer.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把一张图片压成待上传的临时 jpg（长边不超过 MAX_SIDE），结果在 onPostExecute(File) 里；
 * 解不开的图片原样复制一份；deleteSource 为 true 时写好后删掉原图。失败时结果为 null
 */
public class ImageLoadTask extends AsyncTask<Void, Void, File> {
	private static final int MAX_SIDE = 1280;
	private File source;
	private boolean deleteSource;

	public ImageLoadTask(File source, boolean deleteSource) {
		this.source = source;
		this.deleteSource = deleteSource;
	}

	@Override
	protected File doInBackground(Void... params) {
		try {
			File out = File.createTempFile("upload_", ".jpg");
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels; for an
			// undecodable file they come back as -1.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
			int sample = 1;
			// Doubles the sample until the scaled long side fits. For 4000x3000: 4000 > 1280, 2000
			// > 1280, 1000 fits, so sample is 4 and the bitmap is about 1000x750. With -1 sizes
			// the loop is skipped and sample stays 1.
			while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			// Fresh options, so inJustDecodeBounds is no longer set and this decode returns real
			// pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
			OutputStream os = new FileOutputStream(out);
			try {
				// Quality 80. When the bitmap is null or compress returns false, the original
				// bytes are copied unchanged, so the .jpg file then holds the source format.
				if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) {
					InputStream in = new FileInputStream(source);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						os.write(buf, 0, n);
					}
					in.close();
				}
			} finally {
				os.close();
			}
			// The source is removed only after out has been written and closed; an IOException
			// before this point leaves the source in place.
			if (deleteSource) {
				source.delete();
			}
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File result) {
	}
}
