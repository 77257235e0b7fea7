/*
 * Binds code records to rows showing a name, a status text, an optional time and an avatar. Each
 * bind first hides the distance and detail views, then styles the row from expireStatus. "0" shows
 * a shortened date followed by 失效 in active colours, and any other non-empty value greys the row
 * and shows 已失效 with the add time. Avatars load through the shared ImageLoader, which falls back
 * to a default head image.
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

import com.evnenor.phone.customer.domain.UploadForCodeVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UploadForCodeAdapter extends BaseAdapter {

    private Context context;
    private List<UploadForCodeVo> pageItems;
    private LayoutInflater from;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    
    public UploadForCodeAdapter(Context context,
            List<UploadForCodeVo> pageItems) {
        this.context = context;
        this.pageItems = pageItems;
        this.from = LayoutInflater.from(context);
        // 设置用户默认头像
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.pic_tx)
                .showImageForEmptyUri(R.drawable.pic_tx)
                .showImageOnFail(R.drawable.pic_tx).cacheInMemory()
                .cacheOnDisc().build();// 显示默认图片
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
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder holder;
        if (convertView != null) {
            holder = (holder) convertView.getTag();
        } else {
            holder = new holder();
            convertView = from.inflate(R.layout.item_upload_for_code_list, null,
                    false);
            holder.item_shop_left_image = (ImageView) convertView
                    .findViewById(R.id.item_shop_left_image);
            holder.item_name = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.item_content = (TextView) convertView
                    .findViewById(R.id.item_content);
            holder.item_shop_right_qualty_image = (ImageView) convertView
                    .findViewById(R.id.item_shop_right_qualty_image);
            holder.item_time = (TextView) convertView
                    .findViewById(R.id.item_time);
            holder.item_detail =  (ImageView) convertView.findViewById(R.id.item_detail);
            holder.order_desinger_distance =(TextView) convertView.findViewById(R.id.order_desinger_distance);
            convertView.setTag(holder);
        }
        // Both views are hidden on every bind, so no row ever shows them.
        holder.order_desinger_distance.setVisibility(View.INVISIBLE);
        holder.item_detail.setVisibility(View.INVISIBLE);
        if (pageItems != null) {
            UploadForCodeVo vo = pageItems.get(position);
            if (vo != null) {

				// 二维码名
				String storeName = vo.getKey();
				if (!TextUtils.isEmpty(storeName)) {
					holder.item_name.setText(storeName);
				} else {
					holder.item_name.setText("");
				}
				// 0未失效，其他为已失效
				String expireStatus = vo.getExpireStatus();
				if (!TextUtils.isEmpty(expireStatus)) {
                    // Only the exact string "0" counts as active; any other non-empty value takes
                    // the expired styling.
                    if ("0".equals(expireStatus)) {
                        // Hidden here and made visible again in the expired branch, since holders
                        // are reused between both states.
                        holder.item_time.setVisibility(View.GONE);
                        String superStoreName = vo.getDateTime();
						if (!TextUtils.isEmpty(superStoreName)) {
							// Keeps the first 16 characters, e.g. a 19-character timestamp with
							// seconds loses its last three; a string shorter than 16 throws
							// StringIndexOutOfBoundsException.
							String substring = superStoreName.substring(0, 16);
							holder.item_content.setText(new StringBuilder(
									substring).append("失效").toString());
						} else {
							holder.item_content.setText("");
						}
						holder.item_name.setTextColor(context.getResources()
								.getColor(R.color.blue_3f51b4));
						holder.item_content.setTextColor(context.getResources()
								.getColor(R.color.gray_code_color));
						holder.item_time.setTextColor(context.getResources()
								.getColor(R.color.gray_code_color));
						// setColorFilter(int) tints with SRC_ATOP; a transparent colour leaves the
						// image unchanged, clearing the grey tint a recycled row may carry from
						// the expired branch.
						holder.item_shop_left_image
								.setColorFilter(context.getResources()
										.getColor(R.color.transparent));
					} else {
						// The image_checked_bg tint greys out the avatar of an expired entry.
						holder.item_shop_left_image
								.setColorFilter(context.getResources()
										.getColor(R.color.image_checked_bg));
						holder.item_name.setTextColor(context.getResources()
								.getColor(R.color.gray_code_color));
						holder.item_content.setTextColor(context.getResources()
								.getColor(R.color.gray_code_time_color));
						holder.item_time.setTextColor(context.getResources()
								.getColor(R.color.gray_code_time_color));
						holder.item_content.setText("已失效");
						String addTime = vo.getAddTime();
						holder.item_time.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(addTime)) {
							holder.item_time.setText(addTime);
						} else {
							holder.item_time.setText("");
						}
					}
				} else {
					// An empty status clears only the texts; colours, tint and item_time
					// visibility stay as the recycled row left them.
					holder.item_time.setText("");
					holder.item_content.setText("");
				}
				// 头像
				String headImageUrl = vo.getMobileImg();
				// Runs for every non-null record whatever its status, so the avatar always follows
				// the current row.
				imageLoader.displayImage(headImageUrl,
						holder.item_shop_left_image, options);
			}
		}
		return convertView;
	}
	
	/**
	 * Per-row cache of child views stored as the row's tag; ratingBar1 is never assigned in this
	 * adapter.
	 */
	static class holder {
		private ImageView item_shop_left_image;
		private TextView item_name;
		private TextView item_content;
		private ImageView item_shop_right_qualty_image;
		public RatingBar ratingBar1;
		public TextView item_time;
		public TextView order_desinger_distance;
		public ImageView item_detail;
	}
}
