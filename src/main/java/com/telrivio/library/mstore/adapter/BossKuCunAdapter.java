/*
 * Binds BossKunCunBean products to rows that show a photo, a name and the stock figures of one
 * selected colour, and sends taps on the colour area and on the restock icon to a KCCallBack with
 * the row position. The selected colour lives in each bean's bean field, so a choice made through
 * ColorCallBack survives rebinding and recycling. When that field is still null, getView fills it
 * with the first colour.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.BossKunCunBean;
import com.telrivio.library.mstore.bean.ColorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class BossKuCunAdapter extends BaseAdapter {

	private Context mContext;
	private List<BossKunCunBean> bList;
	private KCCallBack mCallBack;

	public BossKuCunAdapter(Context context, List<BossKunCunBean> list,
			KCCallBack callBack) {
		mContext = context;
		bList = list;
		mCallBack = callBack;
	}

	/**
	 * A null list is ignored so the current rows stay; otherwise the new list is shown and every
	 * visible row is rebound.
	 */
	public void updateList(List<BossKunCunBean> list) {
		if (list != null) {
			bList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return bList.size();
	}

	/**
	 * Returns null for every position; callers work with the positions that the callbacks deliver.
	 */
	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Only the two clickable views carry position tags; these are refreshed for recycled rows
		// too, because their listeners read the tag when tapped.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.mstore_item_kuncun,
					null);
			holder = new Holder();
			holder.iv_item_kc_photo = (ImageView) convertView
					.findViewById(R.id.iv_item_kc_photo);
			holder.iv_item_daishouhuo_jinhuo = (ImageView) convertView
					.findViewById(R.id.iv_item_daishouhuo_jinhuo);
			holder.tv_item_kc_name = (TextView) convertView
					.findViewById(R.id.tv_item_kc_name);

			holder.tv_item_kc_color = (TextView) convertView
					.findViewById(R.id.tv_item_kc_color);
			holder.tv_item_kc_count = (TextView) convertView
					.findViewById(R.id.tv_item_kc_count);
			holder.tv_item_kehuyuding_count = (TextView) convertView
					.findViewById(R.id.tv_item_kehuyuding_count);
			holder.tv_item_daishouhuo_count = (TextView) convertView
					.findViewById(R.id.tv_item_daishouhuo_count);
			holder.ll_item_kc_color = (LinearLayout) convertView
					.findViewById(R.id.ll_item_kc_color);

			holder.iv_item_daishouhuo_jinhuo.setTag(position);
			holder.ll_item_kc_color.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.iv_item_daishouhuo_jinhuo.setTag(position);
			holder.ll_item_kc_color.setTag(position);
		}

		ImageLoader.getInstance().displayImage(
				bList.get(position).getListPicture(), holder.iv_item_kc_photo,
				mOptions);
		holder.tv_item_kc_name.setText(bList.get(position).getProductName());

		List<ColorBean> colorList = bList.get(position).getColour();
		// This write-back changes the list item itself, so later binds and the host both see the
		// first colour as selected.
		if (bList.get(position).getBean() == null && colorList != null
				&& colorList.size() > 0) // 如果bean为null且有颜色属性，则bean默认等于第一个
			bList.get(position).setBean(colorList.get(0));
		if (bList.get(position).getBean() != null) {
			holder.tv_item_kc_color.setText(bList.get(position).getBean()
					.getAttrName());
			// Negative figures display as "0": a getColorProductStorage of -2 shows 0, while 5
			// shows 5; the two counts below follow the same rule.
			if (bList.get(position).getBean().getColorProductStorage() < 0)
				holder.tv_item_kc_count.setText("0");
			else
				holder.tv_item_kc_count.setText(""
						+ bList.get(position).getBean()
								.getColorProductStorage());
			if (bList.get(position).getBean().getPurchaseProductStorage() < 0)
				holder.tv_item_kehuyuding_count.setText("0");
			else
				holder.tv_item_kehuyuding_count.setText(""
						+ bList.get(position).getBean()
								.getPurchaseProductStorage());
			if (bList.get(position).getBean().getReplenishNum() < 0)
				holder.tv_item_daishouhuo_count.setText("0");
			else
				holder.tv_item_daishouhuo_count.setText(""
						+ bList.get(position).getBean().getReplenishNum());
		} else {
			// With no colour, either null or an empty colour list, the fields are cleared so a
			// recycled row does not keep the previous product's numbers.
			holder.tv_item_kc_color.setText("");
			holder.tv_item_kc_count.setText("");
			holder.tv_item_kehuyuding_count.setText("");
			holder.tv_item_daishouhuo_count.setText("");
		}

		// Listener objects are replaced on every bind; ColorCallBack also receives the tapped
		// layout view.
		holder.ll_item_kc_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.ColorCallBack(pos, v);
			}
		});

		holder.iv_item_daishouhuo_jinhuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				mCallBack.JinHuoCallBack(pos);
			}
		});

		return convertView;
	}

	static class Holder {
		ImageView iv_item_kc_photo;
		ImageView iv_item_daishouhuo_jinhuo;
		TextView tv_item_kc_name;
		TextView tv_item_kc_color;
		TextView tv_item_kc_count;
		TextView tv_item_kehuyuding_count;
		TextView tv_item_daishouhuo_count;
		LinearLayout ll_item_kc_color;
	}

	public interface KCCallBack {
		void ColorCallBack(int position, View view);

		void JinHuoCallBack(int position);
	}

	/**
	 * Failed loads show a different drawable from the one used while loading or for an empty URI;
	 * IN_SAMPLE_INT subsamples the image by an integer factor instead of scaling it exactly.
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
