/*
 * A grid adapter whose first cell is a fixed camera image and whose other cells show local images
 * from the list. Each grid position is one more than its list index. Images load from file paths
 * through the image loader, with placeholder, empty and failure images and memory caching.
 */
package com.evnenor.phone.customer.wyx.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.photo.ImageItem;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册九宫格：第0格为拍照，其后依次为相册中的图片
 */
public class MJJImageGridAdapter extends BaseAdapter {
	/**
	 * Starts empty and is never null, because upadteData replaces null with a new list.
	 */
	private List<ImageItem> dataList = new ArrayList<ImageItem>();
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public MJJImageGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).cacheInMemory(true)
				.build();
	}

	public void upadteData(List<ImageItem> dataList) {
		this.dataList = dataList == null ? new ArrayList<ImageItem>() : dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The extra 1 is the camera cell, so an empty list still gives one cell.
		return dataList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no item and returns null. Position 3 returns list index 2.
		return position == 0 ? null : dataList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_item_image_grid, parent, false);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		// The selection mark is hidden on every cell.
		convertView.findViewById(R.id.iv_select).setVisibility(View.GONE);
		if (position == 0) {
			// Cancels any load still pending on a recycled view so a photo cannot replace the
			// camera icon.
			ImageLoader.getInstance().cancelDisplayTask(iv_image);
			iv_image.setImageResource(R.drawable.upload_camera);
		} else {
			ImageLoader.getInstance().displayImage("file://" + dataList.get(position - 1).getImagePath(), iv_image, options);
		}
		return convertView;
	}
}
