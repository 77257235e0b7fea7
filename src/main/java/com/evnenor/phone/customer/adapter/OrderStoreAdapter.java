/*
 * Binds store records to list rows showing a name, an address, a star rating, a formatted distance
 * and a photo. getView reuses the holder cached on a recycled row, then fills each field from the
 * OrderStoreVo at that position. distanceConvert turns the kilometre string into the text shown,
 * and photos load asynchronously through the shared ImageLoader with one set of options built in
 * the constructor.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderStoreAdapter extends BaseAdapter{

	private List<OrderStoreVo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public OrderStoreAdapter(Context context, List<OrderStoreVo> pageItems, boolean isDetail) {
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
		// Built once and shared by every row: the default house drawable stands in for an empty
		// URL, a failed load and the in-progress stub, and loaded images are cached in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon_house_moren) 
			.showImageOnFail(R.drawable.icon_house_moren)      
			.showStubImage(R.drawable.icon_house_moren)          
			.cacheInMemory()
			.cacheOnDisc().build();//显示默认图片
		// ImageLoader.getInstance returns the process-wide singleton, which has to be initialised
		// before displayImage is called.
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
		// The id is simply the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder holder;
		// A recycled row carries the holder set as its tag below, so findViewById runs only once
		// per inflated row.
		if (convertView != null) {
			holder = (holder) convertView.getTag();
		} else {
			holder = new holder();
			// With a null root the layout's own layout_* attributes are not applied against the
			// parent.
			convertView = from.inflate(R.layout.item_order_store_list_test, null, false);
			holder.item_shop_left_image = (ImageView) convertView.findViewById(R.id.item_shop_left_image);
			holder.movie_item_name = (TextView) convertView.findViewById(R.id.movie_item_name);
			holder.movie_item_leadingRole = (TextView) convertView.findViewById(R.id.movie_item_leadingRole);
			holder.story_ratingBar1 =  (RatingBar) convertView.findViewById(R.id.story_ratingBar1);
			holder.order_sotre_distance =(TextView) convertView.findViewById(R.id.order_sotre_distance);
			convertView.setTag(holder);
		}
		if (pageItems != null) {
			OrderStoreVo vo = pageItems.get(position);
			if (vo != null) {
				//店铺系列名
				String storeName = vo.getName();
				// Only a non-null name is written; the address, rating and distance below are
				// reset on every bind, so old values from a recycled row are cleared.
				if (storeName != null) {
					holder.movie_item_name.setText(storeName);
				}
				String storeAddress = vo.getAddress();
				if (!TextUtils.isEmpty(storeAddress)) {
					holder.movie_item_leadingRole.setText(storeAddress);
				}else {
					holder.movie_item_leadingRole.setText("");
				}
				
				String avgComRemark = vo.getAvgComRemark();
				if (!TextUtils.isEmpty(avgComRemark)) {
					// The text is parsed as the star value, e.g. "4.5" shows four and a half
					// stars; an empty value resets the bar to 0.
					holder.story_ratingBar1.setRating(Float.valueOf(avgComRemark));
				}else {
					holder.story_ratingBar1.setRating(0);
				}
				String distance = vo.getDistance();
				// distanceConvert returns "" for a missing or non-numeric distance, which is then
				// shown as 未知.
				String newDistance = distanceConvert(distance);
				
				if (!TextUtils.isEmpty(newDistance)) {
					holder.order_sotre_distance.setText(newDistance);
				}else {
					holder.order_sotre_distance.setText("未知");
				}		
				String headImageUrl = vo.getMainPhoto();
				ImageView image = holder.item_shop_left_image;
				// Loads asynchronously into the recycled ImageView; the options supply the default
				// drawable while loading, on an empty URL or on failure.
				imageLoader.displayImage(headImageUrl, image, options);

			}
		}
		return convertView;
	}
	
	 /**
	  * Crops source to a min×min circle: the opaque circle is drawn first, then SRC_IN keeps
	  * source pixels only where the circle already has alpha. The source is drawn unscaled at the
	  * origin, so only its top-left min×min area appears. With integer division, min = 101 gives
	  * centre and radius 50, so the circle spans 100 pixels.
	  */
	 private  Bitmap createCircleImage(Bitmap source, int min) {  
	        final Paint paint = new Paint();  
	        paint.setAntiAlias(true);  
	        Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);  
	        /** 
	         * 产生一个同样大小的画布 
	         */  
	        Canvas canvas = new Canvas(target);  
	        /** 
	         * 首先绘制圆形 
	         */  
	        canvas.drawCircle(min / 2, min / 2, min / 2, paint);  
	        /** 
	         * 使用SRC_IN 
	         */  
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
	        /** 
	         * 绘制图片 
	         */  
	        canvas.drawBitmap(source, 0, 0, paint);  
	        return target;  
	    }  
	 
    /**
     * Input is in kilometres. Below 1, it is truncated to whole metres: "0.4567" gives 456米. From
     * 1 up, it is rounded to one decimal: 2.96 gives 3.0公里; 2.34 gives 2.3公里.
     */
    private String distanceConvert(String staDistance) {
    	String returnString = "";
    	if (!TextUtils.isEmpty(staDistance)) {
			float distance =0;
			try {
				distance = Float.parseFloat(staDistance);
			} catch (Exception e) {
				// A null, empty or non-numeric input returns the empty string.
				return returnString;
			}
			
			// Negative values also take this branch, e.g. "-0.2" gives -200米.
			if (distance < 1) {//判断是否小于1，是则显示出来单位：米
			  int distence = (int) (distance * 1000);
			  String valueOf = String.valueOf(distence);
			  returnString = new StringBuilder(valueOf).append("米").toString();
			} else {
				//保留小数点后一位
				float tmp = Math.round(distance*10)/10.0f;
			  String valueOf = String.valueOf(tmp);
			  returnString = new StringBuilder(valueOf).append("公里").toString();
		  }
    }
		
		return returnString;
    }
	
	/**
	 * Per-row cache of child views, stored as the row's tag so lookups happen once.
	 */
	static class holder{
		private ImageView item_shop_left_image;
		private TextView movie_item_name;
		private TextView movie_item_leadingRole;
		private RatingBar story_ratingBar1;
		public TextView order_sotre_distance;
	}
}
