/*
 * Binds stylist reviews to list rows, using a Holder in the view tag for recycling. Each row loads
 * the reviewer's photo through ImageLoader, with the same avatar drawable for loading, failure and
 * empty URI. It shows name, time and content with null mapped to empty text, and sets the rating
 * bar from the score string.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.DetailCommentVo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型师评价列表：头像、昵称、时间、评分、内容
 */
public class DetailCommentAdapter extends BaseAdapter {

	private List<DetailCommentVo> pageItems;
	private LayoutInflater inflater;
	/**
	 * Memory and disk caching are on. Unlike the work adapters, no bitmap config is set here.
	 */
	private DisplayImageOptions options;

	public DetailCommentAdapter(Activity activity, List<DetailCommentVo> pageItems) {
		this.pageItems = pageItems;
		this.inflater = LayoutInflater.from(activity);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory(true).cacheOnDisk(true).build();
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
			convertView = inflater.inflate(R.layout.item_detail_comment, parent, false);
			holder = new Holder();
			holder.comment_photo = (ImageView) convertView.findViewById(R.id.comment_photo);
			holder.comment_name = (TextView) convertView.findViewById(R.id.comment_name);
			holder.comment_time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.comment_content = (TextView) convertView.findViewById(R.id.comment_content);
			holder.comment_rating = (RatingBar) convertView.findViewById(R.id.comment_rating);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		DetailCommentVo vo = pageItems.get(position);
		ImageLoader.getInstance().displayImage(vo.getPhoto(), holder.comment_photo, options);
		// Null fields become empty strings, so a recycled row never keeps the previous review's
		// text.
		holder.comment_name.setText(vo.getUserName() == null ? "" : vo.getUserName());
		holder.comment_time.setText(vo.getCreateTime() == null ? "" : vo.getCreateTime());
		holder.comment_content.setText(vo.getContent() == null ? "" : vo.getContent());
		// Starts at 0 so that an empty score, or one that doesn't parse, clears the stars instead
		// of leaving a recycled value. "4.5" gives 4.5 stars; "4.5分" throws and stays 0.
		float score = 0;
		if (!TextUtils.isEmpty(vo.getScore())) {
			try {
				// A NumberFormatException is swallowed by the empty catch, leaving score at 0.
				score = Float.parseFloat(vo.getScore());
			} catch (NumberFormatException e) {
			}
		}
		holder.comment_rating.setRating(score);
		return convertView;
	}

	static class Holder {
		ImageView comment_photo;
		TextView comment_name;
		TextView comment_time;
		TextView comment_content;
		RatingBar comment_rating;
	}
}
