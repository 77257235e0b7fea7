/*
 * Helpers for the upload tests. start mounts external storage, signs a user in through
 * PhotoTests.start and fixes the density and screen width. picture writes a 64 by 64 solid-colour
 * PNG into DCIM and returns its path, and mediaStore registers Media so media-store queries list
 * the given paths. Media keeps its state in static fields, so a later mediaStore call replaces the
 * previous list.
 */
package com.evnenor.phone.customer.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.evnenor.phone.boss.mjj.PhotoTests;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the upload area's tests share: a signed-in user, a screen size, and pictures in the device's media store. */
final class UploadTests {
	/**
	 * Only static helpers, so the class is never instantiated.
	 */
	private UploadTests() {
	}

	static void start(String userId) {
		// Storage is marked mounted before the sign-in and before any picture is written to
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhotoTests.start(userId);
		MyApplication app = MyApplication.getInstance();
		// With density 1 a dp equals a pixel, and the width of 320 is set both on the application
		// and on its DeviceInfo.
		app.setDensity(1f);
		app.setWidthPixels(320);
		DeviceInfo info = new DeviceInfo();
		info.setScreenWidth(320);
		app.setDeviceInfo(info);
	}

	/** A solid-colour PNG file of that colour. */
	static String picture(String name, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// Any failure of mkdirs is ignored; an existing directory is fine, and a second picture
		// with the same name overwrites the first.
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless and ignores the quality argument, so the decoded pixels keep the exact
		// colour.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	/** The media store answers with these pictures (all in album "Camera"), newest first. */
	static void mediaStore(final List<String> paths) {
		// Registers Media under the media store's authority, so the app's queries to MediaStore
		// URIs reach it.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// The list is copied, so later changes by the caller do not change the answers.
		Media.paths = new ArrayList<String>(paths);
	}

	public static class Media extends ContentProvider {
		static List<String> paths = new ArrayList<String>();
		/** The last file the platform asked the media store to scan (a camera's output file). */
		static String scanned;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Records the argument and always answers with the same content URI under
			// Intent.EXTRA_STREAM.
			scanned = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The projection must not be null, because the loop iterates over it. Each column is
			// filled as follows: the data column gets the path, the bucket name gets "Camera", the
			// bucket id gets "7", and any other column gets the 1-based row number. For example,
			// projection {_id, _data} with two paths gives ("1", first path) and ("2", second
			// path).
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < paths.size(); i++) {
				List<Object> row = new ArrayList<Object>();
				for (String col : projection) {
					row.add(MediaStore.Images.Media.DATA.equals(col) ? paths.get(i)
							: MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(col) ? "Camera"
							: MediaStore.Images.Media.BUCKET_ID.equals(col) ? "7" : String.valueOf(i + 1));
				}
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// No other provider operation has any effect: they return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
