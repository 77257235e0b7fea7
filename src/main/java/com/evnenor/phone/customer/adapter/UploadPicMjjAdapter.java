/*
 * Fills the nine-cell grid for a new post from ImageItems. Items with a finished image path show
 * that local file, and items whose path is null or empty show the add icon. A null list counts as
 * empty.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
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

/**
 * 发布美鉴购时的图片九宫格：显示编辑好的图片，没有成品图的项（末尾的占位项）显示加号
 */
public class UploadPicMjjAdapter extends BaseAdapter {
	private ArrayList<ImageItem> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public UploadPicMjjAdapter(Activity activity, ArrayList<ImageItem> list) {
		this.list = list;
		inflater = LayoutInflater.from(activity);
		// A loading placeholder, plus an icon for empty or failed URIs; no caching options are
		// set.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).build();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.upload_item_pic, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		ImageItem item = list.get(position);
		if (TextUtils.isEmpty(item.getMjjCompletePath())) {
			// Cancels first, so a load still running for this recycled view can't replace the add
			// icon.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.upload_add);
		} else {
			ImageLoader.getInstance().displayImage("file://" + item.getMjjCompletePath(), iv, options);
		}
		return convertView;
	}
}
