/*
 * Shows BossSelfBean products as read-only rows with a photo, name, price and amount, reusing a
 * bill-details row layout and hiding its colour field. The adapter has no callbacks and no update
 * method, so it shows only the list given to the constructor.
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
import com.telrivio.library.mstore.bean.BossSelfBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossSelfGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<BossSelfBean> bsList;

	public BossSelfGoodsAdapter(Context context, List<BossSelfBean> list) {
		mContext = context;
		bsList = list;
	}

	@Override
	public int getCount() {
		// The list from the constructor must not be null; nothing replaces it later.
		return bsList.size();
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
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(mContext,
					R.layout.mstore_item_billdetails, null);
			holder = new Holder();
			holder.iv_item_billdetails_spphoto = (ImageView) convertView
					.findViewById(R.id.iv_item_billdetails_spphoto);
			holder.tv_item_billdetails_spname = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spname);
			holder.tv_item_billdetails_spprice = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spprice);
			holder.tv_item_billdetails_spcolor = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spcolor);
			holder.tv_item_billdetails_spnum = (TextView) convertView
					.findViewById(R.id.tv_item_billdetails_spnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// INVISIBLE hides the colour text but keeps its space, so the other fields stay where the
		// bill-details layout places them.
		holder.tv_item_billdetails_spcolor.setVisibility(View.INVISIBLE);
		ImageLoader.getInstance().displayImage(
				bsList.get(position).getSelfListPicture(),
				holder.iv_item_billdetails_spphoto, mOptions);
		holder.tv_item_billdetails_spname.setText(bsList.get(position)
				.getSelfProductName());
		// The price gets a ￥ prefix, and the amount below gets an X prefix, so an amount of 2
		// reads "X2".
		holder.tv_item_billdetails_spprice.setText("￥"
				+ bsList.get(position).getProductPrice());
		holder.tv_item_billdetails_spnum.setText("X"
				+ bsList.get(position).getProductAmount());

		return convertView;
	}

	static class Holder {
		ImageView iv_item_billdetails_spphoto;
		TextView tv_item_billdetails_spname;
		TextView tv_item_billdetails_spprice;
		TextView tv_item_billdetails_spcolor;
		TextView tv_item_billdetails_spnum;
	}

	/**
	 * One large placeholder serves for loading and for an empty URI and a separate one for
	 * failures; images are cached in memory and on disk and decoded as RGB_565 with integer
	 * subsampling.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			// 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();// 创建配置过得DisplayImageOption对象
}
