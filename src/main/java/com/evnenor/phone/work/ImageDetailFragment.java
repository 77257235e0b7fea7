/*
 * One page of an image pager. newInstance puts the URL and zoom flag in the arguments bundle and
 * the tap callback in a field. onCreateView binds a PhotoView and a spinner and routes photo taps
 * to the callback. onActivityCreated starts the load through Universal Image Loader, with the
 * spinner shown from start until success or failure. The callback is not kept in the arguments, so
 * a fragment the system recreates comes back with a null callback, which the tap handler checks
 * for.
 */
package com.evnenor.phone.work;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 翻页里的一张大图：加载时转圈，可双指缩放（zoomable），点一下图片回调 ImageTouchCallBack.touch()
 */
public class ImageDetailFragment extends Fragment {
	private static final String URL = "url";
	private static final String ZOOMABLE = "zoomable";

	public interface ImageTouchCallBack {
		void touch();
	}

	private ImageTouchCallBack callBack;
	private PhotoView mImageView;
	private ProgressBar progressBar;

	/**
	 * Passing false for zoomable disables pinch zoom; callBack may be null, and taps then do
	 * nothing.
	 */
	public static ImageDetailFragment newInstance(String url, ImageTouchCallBack callBack, boolean zoomable) {
		ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		args.putBoolean(ZOOMABLE, zoomable);
		f.setArguments(args);
		f.callBack = callBack;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_detail, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.image);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);
		// The default of true applies only if the key is missing, and newInstance always sets it.
		mImageView.setZoomable(getArguments().getBoolean(ZOOMABLE, true));
		mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if (callBack != null) {
					callBack.touch();
				}
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// An empty URI and a failed load both show the large placeholder; images are cached in
		// memory and on disk, and RGB_565 uses two bytes per pixel instead of four but has no
		// alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_moren_picture_big)
				.showImageOnFail(R.drawable.img_moren_picture_big)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(getArguments().getString(URL), mImageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The spinner is shown when loading starts and hidden again on either
						// failure or completion.
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
					}
				});
	}
}
