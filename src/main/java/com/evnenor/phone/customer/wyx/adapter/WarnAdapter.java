/*
 * Binds a list of WarnBean.WarnItems to rows of the dt_item_warn layout, reusing recycled rows
 * through a WarnHolder kept as the view tag. Each row shows a selection icon chosen by the item's
 * flag, a photo and a design image loaded by the shared ImageLoader, an unread dot, the creator
 * name and an hour count from the item's add time to now. Callers push a new list through
 * updateDate. A tap on the selection icon is reported back through WarnCallBack with the row
 * position.
 */
package com.evnenor.phone.customer.wyx.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.wyx.bean.WarnBean;
import com.evnenor.phone.customer.wyx.utils.AbDateUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WarnAdapter extends BaseAdapter {

	private Context mContext;
	private List<WarnBean.WarnItems> mList = new ArrayList<>();
	private WarnCallBack mCallBack;

	public WarnAdapter(Context context, List<WarnBean.WarnItems> mList, WarnCallBack callBack) {
		this.mContext = context;
		this.mList = mList;
		this.mCallBack = callBack;
	}
	
	//更新数据
	
	public void updateDate(List<WarnBean.WarnItems> mlist){
		if(mlist != null){
			this.mList = mlist;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {

		return mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		WarnHolder holder;
		// Only a freshly inflated row looks up its child views; a recycled row takes them from its
		// tag and skips the repeated findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dt_item_warn, null);
			holder = new WarnHolder();
			holder.iv_warn_photo = (RoundedImageView) convertView
					.findViewById(R.id.iv_warn_photo);
			holder.tv_warn_name = (TextView) convertView
					.findViewById(R.id.tv_warn_name);
			holder.tv_warn_time = (TextView) convertView
					.findViewById(R.id.tv_warn_time);
			holder.iv_waen_delete = (ImageView) convertView
					.findViewById(R.id.iv_waen_delete);
			holder.iv_warn_stylepic = (ImageView) convertView
					.findViewById(R.id.iv_warn_stylepic);
			holder.iv_warn_unread = (ImageView) convertView.findViewById(R.id.iv_warn_unread);
			convertView.setTag(holder);
		} else {
			holder = (WarnHolder) convertView.getTag();
		}
//		0.不展示   1.展示未选择 2.展示并选择
		if (mList.get(position).getFlag() == 0) {
			holder.iv_waen_delete.setVisibility(View.GONE);
		} else if (mList.get(position).getFlag() == 1) {
			holder.iv_waen_delete.setVisibility(View.VISIBLE);
			holder.iv_waen_delete.setImageResource(R.drawable.btn_choose_default);
		} else if (mList.get(position).getFlag() == 2) {
			holder.iv_waen_delete.setVisibility(View.VISIBLE);
			holder.iv_waen_delete.setImageResource(R.drawable.btn_choose_select_1);
		}

		// 设计师头像
		if (!TextUtils.isEmpty(mList.get(position).getPhoto())) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getPhoto(), holder.iv_warn_photo);
		} else {
			// Cancelling first stops a load still pending for the item this view showed before,
			// which could otherwise replace the placeholder when it finished.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_warn_photo);
			holder.iv_warn_photo.setImageResource(R.drawable.icon_pic);
		}
		
//		0:表示未读，1:表示已读

		if (mList.get(position).getBrowseStatus()==0) {
			holder.iv_warn_unread.setVisibility(View.VISIBLE);
		} else {
			holder.iv_warn_unread.setVisibility(View.GONE);
		}
		
		// 设计稿
		if (!TextUtils.isEmpty(mList.get(position).getModelingPhtot1())) {
			ImageLoader.getInstance().displayImage(
					mList.get(position).getModelingPhtot1(), holder.iv_warn_stylepic);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_warn_stylepic);
			holder.iv_warn_stylepic.setImageResource(R.drawable.icon_pic);
		}
		// 名字
		holder.tv_warn_name.setText(mList.get(position).getCreateOperatorName());

		// 时间
		long timeEnd = 0;
		// Both times use the same pattern. If parsing the current time fails, the add time is not
		// parsed either, and any value that fails to parse stays 0 when it is passed to
		// getOffectHour.
		long timeStart = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String start = AbDateUtil.getCurrentTime();
		String end = mList.get(position).getAddTime();
		try {
			timeStart = sdf.parse(start).getTime();
			timeEnd = sdf.parse(end).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.tv_warn_time.setText(AbDateUtil.getOffectHour(timeEnd, timeStart)+"小时");

		// A new listener is set on every bind, so a recycled view reports the position it shows
		// now rather than the one it was created for.
		holder.iv_waen_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCallBack.deleteCallback(position);
			}
		});
		return convertView;
	}

	/**
	 * View holder stored as the row's tag; its fields are filled once, when the row is inflated.
	 */
	public class WarnHolder {
		RoundedImageView iv_warn_photo;
		TextView tv_warn_name;
		TextView tv_warn_time;
		ImageView iv_waen_delete;
		ImageView iv_warn_stylepic;
		ImageView iv_warn_unread;
	}
	
	
	public interface WarnCallBack{
		public void deleteCallback(int position);
	}

}
