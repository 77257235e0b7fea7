/*
 * Binds a stylist's works to list rows through a Holder in the view tag. Each row shows the first
 * image from the comma-separated workImages string. It also shows support and collect counts, each
 * defaulting to "0" when empty and marked selected when its status is "1".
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

import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型师作品列表：首张作品图、支持数、收藏数
 */
public class DetailWorkAdapter extends BaseAdapter {

	private List<DetailWorkVo> pageItems;
	private LayoutInflater inflater;
	/**
	 * Same options as the collection list: a small placeholder while loading or for an empty URI,
	 * a separate drawable on failure, both caches, and RGB_565.
	 */
	private DisplayImageOptions options;

	public DetailWorkAdapter(Activity activity, List<DetailWorkVo> pageItems) {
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
			convertView = inflater.inflate(R.layout.item_detail_work, parent, false);
			holder = new Holder();
			holder.work_image = (ImageView) convertView.findViewById(R.id.work_image);
			holder.work_support = (TextView) convertView.findViewById(R.id.work_support);
			holder.work_collect = (TextView) convertView.findViewById(R.id.work_collect);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DetailWorkVo vo = pageItems.get(position);
		String images = vo.getWorkImages();
		// Splits on commas and keeps the first URL. A null or empty images string yields a null
		// URI, so the empty-URI placeholder is shown.
		String first = TextUtils.isEmpty(images) ? null : images.split(",")[0];
		ImageLoader.getInstance().displayImage(first, holder.work_image, options);
		holder.work_support.setText(TextUtils.isEmpty(vo.getSupportNum()) ? "0" : vo.getSupportNum());
		holder.work_collect.setText(TextUtils.isEmpty(vo.getCollectNum()) ? "0" : vo.getCollectNum());
		// Both selected states are set on every bind, false included, so a recycled row doesn't
		// keep the previous work's highlight.
		holder.work_support.setSelected("1".equals(vo.getSupportStatus()));
		holder.work_collect.setSelected("1".equals(vo.getCollectStatus()));
		return convertView;
	}

	static class Holder {
		ImageView work_image;
		TextView work_support;
		TextView work_collect;
	}
}
