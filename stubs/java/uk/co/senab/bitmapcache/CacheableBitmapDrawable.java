/*
 * Stand-in for the Android-BitmapMemoryCache library's uk.co.senab.bitmapcache.CacheableBitmapDrawable
 * (not served): a BitmapDrawable that a cache hands out, remembering the URL it was stored under.
 */
package uk.co.senab.bitmapcache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class CacheableBitmapDrawable extends BitmapDrawable {

	private final String mUrl;

	public CacheableBitmapDrawable(String url, Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}
}
