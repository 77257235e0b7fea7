/*
 * Loads one image URI into a GLImageView, shows a loading dialog while it works, and reports the
 * outcome to an optional Handler. onPreExecute replaces any open tips dialog with a loading one.
 * doInBackground first asks ImageCacheManager for the image under the category and url derived
 * from the URI. On a miss it decodes the image bounded by 720 by 720 and stores the result.
 * onPostExecute dismisses the dialog, sets and renders the bitmap if the view still exists, and
 * sends success with width and height as arg1 and arg2, or failure. The view and Handler are held
 * through weak references, so the task does not keep them reachable.
 */
package com.ralvaro.magic_hair.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.aviary.glimageview.GLImageView;
import com.ralvaro.magic_hair.MagicHairApp;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.ralvaro.magic_hair.cache.ImageCacheManager;
import com.ralvaro.magic_hair.cache.ImageInfo;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.ralvaro.magic_hair.util.Logger;
import com.ralvaro.magic_hair.util.ModelUtils;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.normerex.phone.customer.R;

import java.lang.ref.WeakReference;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * 内部使用bitmapCache 来实现图片的缓存 加载图片，目标是GLImageView
 */
public class LoadImgForGLImgViewTask extends AsyncTask<Void, Void, Bitmap> {
	private static final String TAG = "LoadImgForGLImgViewTask";
	private Uri mImgUri = null;
	private ImageCacheManager mImgCacheManager = null;
	private WeakReference<GLImageView> mGLImageView = null;

	private WeakReference<Handler> mHandler = null;

	public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView) {
		this(imgUri, glImageView, null);
	}

	public LoadImgForGLImgViewTask(Uri imgUri, GLImageView glImageView,
			Handler handler) {
		mImgUri = imgUri;
		mGLImageView = new WeakReference<GLImageView>(glImageView);
		// glImageView must be non-null, because its context is read immediately to get the cache
		// manager.
		mImgCacheManager = ImageCacheManager.getInstance(glImageView
				.getContext());
		// A null handler is accepted; the messages are then given a null handler from
		// mHandler.get().
		mHandler = new WeakReference<Handler>(handler);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		// The same URI string yields the same category and url, so the lookup and the later store
		// use one key.
		ImageInfo imageInfo = ImageInfo.obtain(mImgUri.toString());
		CacheableBitmapDrawable getBitmapByCategoryAndUrl = mImgCacheManager
				.getBitmapByCategoryAndUrl(imageInfo.getCategory(),
						imageInfo.getUrl());
		// A cached drawable whose bitmap is null is treated as a miss and triggers a fresh decode.
		if (getBitmapByCategoryAndUrl == null
				|| getBitmapByCategoryAndUrl.getBitmap() == null) {
			// 图片大小
			int scale_w = 720;
			int scale_h = 720;
			CommonUtil.log(LoadImgForGLImgViewTask.class, "mImgUri  = "
					+ mImgUri.toString());
			// Collects the decoder's error text, which is only logged.
			StringBuilder errorMsg = new StringBuilder();
			bitmap = ImageUtils.scaleDecodeforMjj(MagicHairApp.getAppExContext()
					.getContentResolver(), mImgUri, scale_w, scale_h, 1,
					errorMsg);
			CommonUtil
					.log(LoadImgForGLImgViewTask.class, "errorMsg  = " + errorMsg);
			CommonUtil.log(LoadImgForGLImgViewTask.class, "bitmap  = " + bitmap);
			// A failed decode stores nothing, so the next run for this URI decodes again.
			if (bitmap != null) {
				mImgCacheManager.putBitmapByCategoryAndUrl(bitmap,
						imageInfo.getCategory(), imageInfo.getUrl());
			}
		} else {
			bitmap = getBitmapByCategoryAndUrl.getBitmap();
		}
		return bitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		GLImageView glImageView = mGLImageView.get();
		// The dialog needs an Activity. If the view is gone or its context is not an Activity, no
		// dialog is shown, although onPostExecute still calls dismiss.
		if (glImageView != null && glImageView.getContext() instanceof Activity) {
			String loading_img = MagicHairApp.getAppExContext().getString(
					R.string.loading_img);
			// Dismissing first keeps a single loading dialog on screen.
			TipsDialog.getInstance().dismiss();
			TipsDialog.getInstance().showProcess(
					(Activity) glImageView.getContext(),
					R.drawable.tips_loading, loading_img, true);
		}
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Dismissed on both success and failure.
		TipsDialog.getInstance().dismiss();
		CommonUtil.log(LoadImgForGLImgViewTask.class, "result  = " + result);
		if (result != null) {
			CommonUtil.log(LoadImgForGLImgViewTask.class, "加载图片的宽 "
					+ result.getWidth() + "   加载图片的高 " + result.getHeight());
			GLImageView glImageView = mGLImageView.get();
			if (glImageView != null) {
				glImageView.setImage(result);
				glImageView.requestRender();
			}
			// Success is reported even when the view has been collected and nothing was drawn.
			ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_SUCCESS,
					result.getWidth(), result.getHeight(), null);
		} else {
			ModelUtils.sendMessage(mHandler.get(), MSG_IMAGE_LOAD_FAILURE, 0, 0,
					null);
		}
	}

	private void LOGD(String logMe) {
		Logger.d(TAG, logMe);
	}

	public static final int MSG_IMAGE_LOAD_SUCCESS = R.id.msg_base_image_load_success;
	public static final int MSG_IMAGE_LOAD_FAILURE = R.id.msg_base_image_load_failure;
}
