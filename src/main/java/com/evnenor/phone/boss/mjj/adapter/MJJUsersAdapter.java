/*
 * Lists searched users as avatar and name; updateToList replaces the rows, and avatars load
 * asynchronously through Universal Image Loader into each reused row.
 */
package com.evnenor.phone.boss.mjj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJUserInfo;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜索到的用户：头像和昵称。
 */
public class MJJUsersAdapter extends BaseAdapter {
	private List<MJJUserInfo> pageItems;
	private LayoutInflater from;
	private DisplayImageOptions options;

	public MJJUsersAdapter(Context context) {
		from = LayoutInflater.from(context);
		// Loading, an empty URL and a failed load all show the default avatar pic_tx; avatars are
		// cached in memory and on disk, so a repeated avatar can be served from cache.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.pic_tx)
				.showImageForEmptyUri(R.drawable.pic_tx).showImageOnFail(R.drawable.pic_tx)
				.cacheInMemory().cacheOnDisc().build();
	}

	public void updateToList(List<MJJUserInfo> list) {
		// A null list is ignored and the previous results stay; an empty list clears the rows.
		if (list != null) {
			this.pageItems = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return pageItems == null ? 0 : pageItems.size();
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
		// A recycled row gets both avatar and name set again below, so nothing from its previous
		// user stays on screen.
		if (convertView == null) {
			convertView = from.inflate(R.layout.mjj_listview_item_search_user, parent, false);
		}
		MJJUserInfo user = pageItems.get(position);
		// A null or empty photo URL shows pic_tx through showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(user.getPhoto(), (ImageView) convertView.findViewById(R.id.iv_head), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(user.getUserName());
		return convertView;
	}
}
