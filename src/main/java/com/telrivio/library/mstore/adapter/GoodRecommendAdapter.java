/*
 * Shows product reviews, one per GoodRecommendBean, with reviewer name, date, text, color and up
 * to three photos, reusing rows through a Holder kept in the view tag. Each photo with an empty
 * URL is hidden, and the whole photo strip is hidden when all three are. A photo tap goes to the
 * matching GRBCallBack method with the row position, so the owner decides what the tap opens.
 * updateList swaps in a new list and redraws.
 */
package com.telrivio.library.mstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.GoodRecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class GoodRecommendAdapter extends BaseAdapter {

	private Context mContext;
	private List<GoodRecommendBean> grList;
	private GRBCallBack mCallBack;
	/**
	 * Built once per adapter and shared by all rows: one placeholder for empty URIs and loading,
	 * another for failed loads, cached in memory and on disk, decoded as RGB_565 with integer
	 * downsampling to limit bitmap memory.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.img_moren_picture_big)
			.showImageOnLoading(R.drawable.img_moren_picture_big)
			.showImageOnFail(R.drawable.img_moren_picture_big_shibai)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	public GoodRecommendAdapter(Context mContext,
			List<GoodRecommendBean> grList, GRBCallBack mCallBack) {
		this.mContext = mContext;
		this.grList = grList;
		this.mCallBack = mCallBack;
	}

	/**
	 * A null list is ignored, so the current rows stay. Otherwise the reference is replaced rather
	 * than copied, and notifyDataSetChanged makes the list view call getCount and getView again.
	 */
	public void updateList(List<GoodRecommendBean> list) {
		if (list != null) {
			this.grList = list;
			notifyDataSetChanged();
		}
	}

	public interface GRBCallBack {
		void Photo1ClickCallBack(int position);

		void Photo2ClickCallBack(int position);

		void Photo3ClickCallBack(int position);
	}

	@Override
	public int getCount() {
		return grList.size();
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
					R.layout.mstore_item_goodsdetails_commend, null);
			holder = new Holder();
			holder.tv_gd_name = (TextView) convertView
					.findViewById(R.id.tv_gd_name);
			holder.tv_gd_time = (TextView) convertView
					.findViewById(R.id.tv_gd_time);
			holder.tv_gd_commend = (TextView) convertView
					.findViewById(R.id.tv_gd_commend);
			holder.tv_gd_color = (TextView) convertView
					.findViewById(R.id.tv_gd_color);
			holder.iv_gd_recommend_photo1 = (ImageView) convertView
					.findViewById(R.id.iv_gd_recommend_photo1);
			holder.iv_gd_recommend_photo2 = (ImageView) convertView
					.findViewById(R.id.iv_gd_recommend_photo2);
			holder.iv_gd_recommend_photo3 = (ImageView) convertView
					.findViewById(R.id.iv_gd_recommend_photo3);
			holder.ll_gooddetails_photo = (LinearLayout) convertView
					.findViewById(R.id.ll_gooddetails_photo);

			// Each photo's tag holds the row position so its click listener can report which
			// review was tapped.
			holder.iv_gd_recommend_photo1.setTag(position);
			holder.iv_gd_recommend_photo2.setTag(position);
			holder.iv_gd_recommend_photo3.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A recycled row now shows another position, so the tags are rewritten on each bind.
			holder.iv_gd_recommend_photo1.setTag(position);
			holder.iv_gd_recommend_photo2.setTag(position);
			holder.iv_gd_recommend_photo3.setTag(position);
		}
		holder.tv_gd_time.setVisibility(View.VISIBLE);
		holder.tv_gd_name.setText(grList.get(position).getRemarkName());
		holder.tv_gd_time.setText(grList.get(position).getRemarkDate());
		holder.tv_gd_commend.setText(grList.get(position).getAssessment());
		holder.tv_gd_color.setText("颜色分类："
				+ grList.get(position).getAttrName());

		// Every branch sets visibility explicitly because a recycled row may carry the previous
		// review's hidden or shown state. An empty or null URL hides the photo without loading
		// anything.
		if (TextUtils.isEmpty(grList.get(position).getShowPhoto1())) {
			holder.iv_gd_recommend_photo1.setVisibility(View.GONE);
		} else {
			holder.iv_gd_recommend_photo1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					grList.get(position).getShowPhoto1(),
					holder.iv_gd_recommend_photo1, mOptions);
		}
		if (TextUtils.isEmpty(grList.get(position).getShowPhoto2())) {
			holder.iv_gd_recommend_photo2.setVisibility(View.GONE);
		} else {
			holder.iv_gd_recommend_photo2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					grList.get(position).getShowPhoto2(),
					holder.iv_gd_recommend_photo2, mOptions);
		}
		if (TextUtils.isEmpty(grList.get(position).getShowPhoto3())) {
			holder.iv_gd_recommend_photo3.setVisibility(View.GONE);
		} else {
			holder.iv_gd_recommend_photo3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					grList.get(position).getShowPhoto3(),
					holder.iv_gd_recommend_photo3, mOptions);
		}

		// Reads back the visibility set just above, so this check must stay after the three photo
		// checks. A review with only the second photo leaves the strip visible; one with no photos
		// hides it.
		if (holder.iv_gd_recommend_photo1.getVisibility() == View.GONE
				&& holder.iv_gd_recommend_photo2.getVisibility() == View.GONE
				&& holder.iv_gd_recommend_photo3.getVisibility() == View.GONE) {
			holder.ll_gooddetails_photo.setVisibility(View.GONE);
		} else {
			holder.ll_gooddetails_photo.setVisibility(View.VISIBLE);
		}

		// Listeners are replaced on each bind and take the position from the tag at tap time.
		// mCallBack is called without a null check, so a callback must be supplied.
		holder.iv_gd_recommend_photo1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCallBack.Photo1ClickCallBack(position);
			}
		});
		holder.iv_gd_recommend_photo2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCallBack.Photo2ClickCallBack(position);
			}
		});
		holder.iv_gd_recommend_photo3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				mCallBack.Photo3ClickCallBack(position);
			}
		});
		return convertView;
	}

	static class Holder {
		TextView tv_gd_name, tv_gd_time, tv_gd_commend, tv_gd_color;
		ImageView iv_gd_recommend_photo1, iv_gd_recommend_photo2,
				iv_gd_recommend_photo3;
		LinearLayout ll_gooddetails_photo;
	}
}
