/*
 * Shows GoodsBean products as rows with a list picture, name, price and a recommended badge,
 * reusing rows through a Holder kept in the view tag. updateList replaces the backing list and
 * redraws, and getView reads only from whichever list is current.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.GoodsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GoodsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodsBean> gList;
	/**
	 * Shared image options: a placeholder for empty URIs and loading, a separate failure image,
	 * memory and disk caching, and RGB_565 with integer downsampling to limit bitmap size.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public GoodsListAdapter(Context mContext, List<GoodsBean> gList) {
		this.mContext = mContext;
		this.gList = gList;
	}
	
	/**
	 * Null is ignored, so a missing result leaves the current rows on screen. Otherwise the list
	 * reference is replaced and the view rebinds.
	 */
	public void updateList(List<GoodsBean> list){
		if (list!=null) {
			this.gList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return gList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.mstore_item_goodlist, null);
			holder = new Holder();
			holder.iv_store_good_photo = (ImageView) convertView
					.findViewById(R.id.iv_store_good_photo);
			holder.iv_store_good_recommend = (ImageView) convertView
					.findViewById(R.id.iv_store_good_recommend);
			holder.tv_store_good_name = (TextView) convertView
					.findViewById(R.id.tv_store_good_name);
			holder.tv_store_good_price = (TextView) convertView
					.findViewById(R.id.tv_store_good_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Only an isTop of exactly 1 shows the badge; any other value hides it. Both branches set
		// visibility, so a recycled row does not keep the previous product's badge.
		if (gList.get(position).getIsTop() == 1) {
			holder.iv_store_good_recommend.setVisibility(View.VISIBLE);
		} else {
			holder.iv_store_good_recommend.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(
				gList.get(position).getListPicture(),
				holder.iv_store_good_photo, mOptions);
		holder.tv_store_good_name
				.setText(gList.get(position).getProductName());
		// The price is appended after the yuan sign as its value converts to text, so 12.5 shows
		// as "￥12.5".
		holder.tv_store_good_price.setText("￥"
				+ gList.get(position).getProductPrice());
		return convertView;
	}

	static class Holder {
		ImageView iv_store_good_photo, iv_store_good_recommend;
		TextView tv_store_good_name, tv_store_good_price;
	}
}
