/*
 * Binds a list of items to recycled row views. Each row shows the poster's avatar, the posted
 * picture, the texts and the responder count. Taps on a row's accept button go to the callback
 * with that row's position. updateDate swaps the whole list and redraws, and getCount treats a
 * null list as empty.
 */
package com.evnenor.phone.customer.wyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.wyx.bean.DynamicBean;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 造型需求列表：发布人头像、昵称、时间、照片、说明和应答人数；"应答"交给DynamicAdapterCallBack
 */
public class DynamicAdapter extends BaseAdapter {
	private Context mContext;
	private List<DynamicBean.DynamicPageItems> mList;
	private DynamicAdapterCallBack mCallBack;

	public DynamicAdapter(Context context, List<DynamicBean.DynamicPageItems> list, DynamicAdapterCallBack callBack) {
		this.mContext = context;
		this.mList = list;
		this.mCallBack = callBack;
	}

	public void updateDate(List<DynamicBean.DynamicPageItems> list) {
		// A null list is ignored, so the previous data stays on screen.
		if (list != null) {
			this.mList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Views are looked up by id on every call, since no holder is cached.
			convertView = View.inflate(mContext, R.layout.dt_item_dynamic, null);
		}
		DynamicBean.DynamicPageItems item = mList.get(position);
		ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_dynamic_photo);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_dynamic_pic);
		// When a recycled row has no URL, its pending load is cancelled first so an older image
		// cannot land after the placeholder is set.
		if (TextUtils.isEmpty(item.getPhoto())) {
			ImageLoader.getInstance().cancelDisplayTask(iv_photo);
			iv_photo.setImageResource(R.drawable.pic_tx);
		} else {
			ImageLoader.getInstance().displayImage(item.getPhoto(), iv_photo);
		}
		if (TextUtils.isEmpty(item.getUserPhoto())) {
			ImageLoader.getInstance().cancelDisplayTask(iv_pic);
			iv_pic.setImageResource(R.drawable.icon_pic);
		} else {
			ImageLoader.getInstance().displayImage(item.getUserPhoto(), iv_pic);
		}
		((TextView) convertView.findViewById(R.id.tv_dynamic_name)).setText(item.getName());
		((TextView) convertView.findViewById(R.id.tv_dynamic_time)).setText(item.getAddTime());
		((TextView) convertView.findViewById(R.id.tv_dynamic_message)).setText(item.getMessage());
		((TextView) convertView.findViewById(R.id.tv_dynamic_count)).setText(item.getDesignerCount() + "位设计师应答");
		// A new listener is set on each bind, so a recycled row reports its current position and
		// not the one it was first created for.
		convertView.findViewById(R.id.tv_dynamic_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.acceptClick(position);
			}
		});
		return convertView;
	}

	public interface DynamicAdapterCallBack {
		void acceptClick(int position);
	}
}
