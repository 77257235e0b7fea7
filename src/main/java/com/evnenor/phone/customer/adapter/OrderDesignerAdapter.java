/*
 * Shows one row per OrderDesignerVo with the designer's name, level, branch, distance, star rating
 * and avatar. The tag string, passed to the constructor or set through setTag, is compared with
 * each row's user id to decide whether the item_detail marker is visible. distanceConvert turns
 * the raw distance string into a metre or kilometre label before it is shown.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDesignerAdapter extends BaseAdapter {
	private List<OrderDesignerVo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Compared with each row's userId in getView. An empty tag matches only an empty userId.
	 */
	private String tag="";

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public OrderDesignerAdapter(Context context,
			List<OrderDesignerVo> pageItems,String tag) {
		this.tag=tag;
		// The list is kept by reference, and getCount calls size() on it, so it must not be null.
		this.pageItems = pageItems;
		from=LayoutInflater.from(context);
		// pic_tx appears while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx)
				.showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// 1,将布局映射成为View
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = from.inflate(R.layout.item_order_designer_list, null,
					false);
			holder.item_shop_left_image = (RoundedImageView) convertView
					.findViewById(R.id.item_shop_left_image);
			holder.movie_item_name = (TextView) convertView
					.findViewById(R.id.movie_item_name);
			holder.movie_item_leadingRole = (TextView) convertView
					.findViewById(R.id.movie_item_leadingRole);
			holder.item_shop_right_qualty_image = (ImageView) convertView
					.findViewById(R.id.item_shop_right_qualty_image);
			holder.desinger_store_name = (TextView) convertView
					.findViewById(R.id.desinger_store_name);
			holder.item_detail=(ImageView)convertView.findViewById(R.id.item_detail);
			holder.ratingBar1=(RatingBar)convertView.findViewById(R.id.ratingBar1);
			holder.order_desinger_distance = (TextView)
					convertView.findViewById(R.id.order_desinger_distance);

			convertView.setTag(holder);// 直接将内部类变量和convertView绑定
		}
		
		// 绑定数据
		if (pageItems != null) {
			OrderDesignerVo orderDesignerVo = pageItems.get(position);
			if (orderDesignerVo != null) {
				// 职位名称
				String level = orderDesignerVo.getLevel();

				// Empty values are written as "" explicitly, because a recycled row would
				// otherwise keep the previous designer's text.
				if (!TextUtils.isEmpty(level)) {
					holder.movie_item_leadingRole.setText(level);
				} else {
					holder.movie_item_leadingRole.setText("");
				}

				/// 门店名称
				String branchName = orderDesignerVo.getBranchName();

				// Unlike the other fields, an empty branch also hides its view, and a non-empty
				// one makes it visible again.
				if (!TextUtils.isEmpty(branchName)) {
					holder.desinger_store_name.setText(branchName);
					holder.desinger_store_name.setVisibility(View.VISIBLE);
				} else {
					holder.desinger_store_name.setText("");
					holder.desinger_store_name.setVisibility(View.GONE);
				}

				// 设计师名称
				String designerName = orderDesignerVo.getName();

				if (!TextUtils.isEmpty(designerName)) {
					holder.movie_item_name.setText(designerName);
				} else {
					holder.movie_item_name.setText("");
				}
				String thisUserId=orderDesignerVo.getUserId();
				 // The call is made on tag, so a null userId simply fails to match and the marker
				 // stays invisible while still taking space.
				 if(tag.equals(thisUserId)){
					holder.item_detail.setVisibility(View.VISIBLE);
				 }else{
					 holder.item_detail.setVisibility(View.INVISIBLE);
				 }
				// 距离
				String distance = orderDesignerVo.getDistance();
				String distanceStr = distanceConvert(distance);
				if (!TextUtils.isEmpty(distanceStr)) {
					holder.order_desinger_distance.setText(distanceStr);
				}else{
					holder.order_desinger_distance.setText("");
				}
				// 评价星级
				String avgDesignerRemark=orderDesignerVo.getAvgDesignerRemark();
				// An empty rating resets the bar to 0 so a recycled row does not keep old stars. A
				// value such as "4.5" becomes 4.5 stars.
				if (!TextUtils.isEmpty(avgDesignerRemark)) {
					float av_temp=(float) Float.valueOf(avgDesignerRemark);
					holder.ratingBar1.setRating(av_temp);
				}else{
					holder.ratingBar1.setRating((float) 0);
				}
				
				// 头像
				String bitmap_url = orderDesignerVo
						.getPhoto();
				// The loader handles a null or empty photo URL by showing the empty-URI
				// placeholder from options.
				imageLoader.displayImage(bitmap_url,
						holder.item_shop_left_image,options);

			}

		}
		return convertView;
	}

	/**
	 * Reads the distance as kilometres. Values below 1 become whole metres, truncated: "0.4567"
	 * gives 456米. Values of 1 or more keep at most one decimal: "12.34" gives "12.3公里" and "1.0"
	 * gives "1公里". Empty or unparseable input returns "".
	 */
	private String distanceConvert(String distance) {
		String dis = "";
		if (!TextUtils.isEmpty(distance)) {
			double def = 0;
			try{
				def =Double.parseDouble(distance);
				//默认为返回公里
				if (def < 1) {
					// The int cast drops the fraction, so 0.9999 km gives 999 metres, not 1000.
					int mDef = (int) (def * 1000);
		            String dis_temp=String.valueOf(mDef);
					dis = dis_temp + "米";
				} else {
					DecimalFormat df = new DecimalFormat("#.#");
		            String dis_temp=String.valueOf(df.format(def));
					dis = dis_temp + "公里";
				}
			}catch(Exception e){
				// 无法解析时返回空字符串
			}

		}
		return dis;
	}
	/**
	 * 
	 * 
	 * 界面封装类
	 * 
	 */
	static class ViewHolder {
		private RoundedImageView item_shop_left_image; // 左侧头像
		private TextView movie_item_name; // 设计师名称
		private TextView movie_item_leadingRole; // 职位
		public TextView desinger_store_name; // 所属店铺名称
		private ImageView item_shop_right_qualty_image;// 右侧等级头像
		public TextView order_desinger_distance; // 距离
		public ImageView item_detail;// userId与tag一致时显示的标识
		public RatingBar ratingBar1;//星级
		
	}
}
