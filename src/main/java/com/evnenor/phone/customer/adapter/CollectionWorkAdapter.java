/*
 * Binds collected works to list rows and reuses recycled rows through a Holder kept in the view
 * tag. Each row loads the first image URL from a comma-separated list through the shared
 * ImageLoader. It shows the support count, defaulting to "0", and highlights it when the work is
 * supported. It shows the collection time when there is one, and a prompt view unless deleteStatus
 * is "0".
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收藏的作品列表：首张作品图、支持数、收藏时间；作品已删除时显示失效提示
 */
public class CollectionWorkAdapter extends BaseAdapter {

	private List<CollectionWorkVo> pageItems;
	private LayoutInflater inflater;
	/**
	 * Built once per adapter. It sets placeholder drawables for loading, empty and failed URIs,
	 * turns on memory and disk caching, and uses RGB_565, which takes half the bitmap memory of
	 * ARGB_8888.
	 */
	private DisplayImageOptions options;

	public CollectionWorkAdapter(Activity activity, List<CollectionWorkVo> pageItems) {
		this.pageItems = pageItems;
		this.inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.img_moren_picture_small)
				.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return pageItems.size();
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_collection_work_list, parent, false);
			holder = new Holder();
			holder.work_image = (ImageView) convertView.findViewById(R.id.work_image);
			holder.work_support = (TextView) convertView.findViewById(R.id.work_support);
			holder.work_collect_time = (TextView) convertView.findViewById(R.id.work_collect_time);
			holder.work_prompt = convertView.findViewById(R.id.work_prompt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CollectionWorkVo vo = pageItems.get(position);
		String images = vo.getWorkImages();
		// Keeps the text before the first comma, so "a.jpg,b.jpg" gives "a.jpg". A null or empty
		// string gives a null URI, which shows the empty-URI placeholder.
		String first = TextUtils.isEmpty(images) ? null : images.split(",")[0];
		ImageLoader.getInstance().displayImage(first, holder.work_image, options);
		holder.work_support.setText(TextUtils.isEmpty(vo.getSupportNum()) ? "0" : vo.getSupportNum());
		// The selected state is set on every bind, false included, so a recycled row never keeps
		// the support highlight of an earlier work.
		holder.work_support.setSelected("1".equals(vo.getSupportStatus()));
		holder.work_collect_time.setText(TextUtils.isEmpty(vo.getCollectTime()) ? "" : "收藏时间：" + vo.getCollectTime());
		// Any deleteStatus other than "0", null included, shows the prompt.
		holder.work_prompt.setVisibility("0".equals(vo.getDeleteStatus()) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Child views of one row, stored in the row's tag so findViewById runs only when the row is
	 * first inflated.
	 */
	static class Holder {
		ImageView work_image;
		TextView work_support;
		TextView work_collect_time;
		View work_prompt;
	}
}
