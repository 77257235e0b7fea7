package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.photo.ImageBucket;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册列表（选择照片时切换相册）：每行为相册的第一张图、相册名和张数。
 */
public class MJJPhotoAlbumAdapter extends BaseAdapter {
	private List<ImageBucket> dataList;
	private LayoutInflater from;
	private DisplayImageOptions options;

	public MJJPhotoAlbumAdapter(Context context, List<ImageBucket> dataList) {
		this.dataList = dataList;
		from = LayoutInflater.from(context);
		// Stub while loading, icon_pic for a null cover URI or a failed load; decoded images go to
		// the memory cache only, with no disk cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic).showImageOnFail(R.drawable.icon_pic).cacheInMemory().build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not asked for any row.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused; cover, name and count are all set again below, so a recycled row keeps
		// nothing of its previous bucket.
		if (convertView == null) {
			convertView = from.inflate(R.layout.mjj_listview_item_album, parent, false);
		}
		ImageBucket bucket = dataList.get(position);
		String cover = bucket.imageList == null || bucket.imageList.isEmpty() ? null
				: "file://" + bucket.imageList.get(0).getImagePath();
		// The count goes through String.valueOf so that a number is not taken by setText as a
		// string resource id.
		ImageLoader.getInstance().displayImage(cover, (ImageView) convertView.findViewById(R.id.iv_album), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.count));
		return convertView;
	}
}
