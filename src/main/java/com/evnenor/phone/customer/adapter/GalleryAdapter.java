/*
 * Feeds the About page carousel one image per BannelVo, loading each photo URL through a shared
 * ImageLoader. The inflated item view is used directly as the ImageView. Recycled views are reused
 * without a holder because there is only one view to bind.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnenor.phone.customer.domain.BannelVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 关于我们页的轮播图：每项一张图片
 */
public class GalleryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BannelVo> pageItems;
	private ImageLoader imageLoader;
	/**
	 * Uses the library module's store placeholder for empty, failed and loading states, with both
	 * caches and RGB_565.
	 */
	private DisplayImageOptions options;

	public GalleryAdapter(Activity context, List<BannelVo> pageItems) {
		this.pageItems = pageItems;
		// Gets the inflater from the system service; this gives the same result as
		// LayoutInflater.from(context).
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(com.example.customerjxlibrary.R.drawable.pic_store_moren)
				.showImageOnFail(com.example.customerjxlibrary.R.drawable.pic_store_moren)
				.showImageOnLoading(com.example.customerjxlibrary.R.drawable.pic_store_moren)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return pageItems == null ? 0 : pageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_gallery_pic_update, parent, false);
		}
		// The cast requires the item layout's root to be an ImageView. Any other root type throws
		// ClassCastException here.
		imageLoader.displayImage(pageItems.get(position).getPhoto(), (ImageView) convertView, options);
		return convertView;
	}
}
