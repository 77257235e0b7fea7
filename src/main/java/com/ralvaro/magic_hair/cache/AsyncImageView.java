package com.ralvaro.magic_hair.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its image off the main thread (through the image loader, with its
 * memory and disk caches).
 */
public class AsyncImageView extends ImageView {

	private ImageInfo imageInfo;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageInfo(ImageInfo imageInfo) {
		this.imageInfo = imageInfo;
		ImageLoader.getInstance().displayImage(imageInfo == null ? null : imageInfo.getUri(), this);
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}
}
