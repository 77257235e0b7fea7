/*
 * Fills a ListView with the product lines of one order, one ShopCarBean per row, reusing recycled
 * rows through a Holder kept in the view tag. Pictures load through Universal Image Loader with
 * one shared set of display options; the text fields come straight from the bean with price,
 * colour and count prefixes.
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
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 订单详情里的商品行：图片、名称、价格、颜色、数量。
 */
public class BillDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShopCarBean> mList;
	/**
	 * Shared by every row: a placeholder for an empty URL and while loading, a separate failure
	 * image, memory and disk caching, RGB_565 at two bytes per pixel and integer subsampling.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public BillDetailsAdapter(Context mContext, List<ShopCarBean> mList) {
		this.mContext = mContext;
		// The list is kept by reference and there is no update method, so a caller who changes it
		// must call notifyDataSetChanged itself.
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built before the data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are inflated and looked up only for a new row; a recycled row brings its Holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.mstore_item_billdetails, null);
			holder = new Holder();
			holder.iv_item_billdetails_spphoto = (ImageView) convertView.findViewById(R.id.iv_item_billdetails_spphoto);
			holder.tv_item_billdetails_spname = (TextView) convertView.findViewById(R.id.tv_item_billdetails_spname);
			holder.tv_item_billdetails_spprice = (TextView) convertView.findViewById(R.id.tv_item_billdetails_spprice);
			holder.tv_item_billdetails_spcolor = (TextView) convertView.findViewById(R.id.tv_item_billdetails_spcolor);
			holder.tv_item_billdetails_spnum = (TextView) convertView.findViewById(R.id.tv_item_billdetails_spnum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShopCarBean bean = mList.get(position);
		// Called on every bind, recycled rows included, so the image view gets this row's picture
		// or the placeholder rather than the one it showed before.
		ImageLoader.getInstance().displayImage(bean.getListPicture(), holder.iv_item_billdetails_spphoto, mOptions);
		holder.tv_item_billdetails_spname.setText(bean.getProductName());
		holder.tv_item_billdetails_spprice.setText("￥" + bean.getProductPrice());
		holder.tv_item_billdetails_spcolor.setText("颜色分类：" + bean.getProductAttrName());
		// For example, an amount of 2 reads X2.
		holder.tv_item_billdetails_spnum.setText("X" + bean.getProductAmount());
		return convertView;
	}

	static class Holder {
		ImageView iv_item_billdetails_spphoto;
		TextView tv_item_billdetails_spname, tv_item_billdetails_spprice, tv_item_billdetails_spcolor,
				tv_item_billdetails_spnum;
	}
}
