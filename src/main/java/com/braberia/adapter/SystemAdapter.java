/*
 * Binds a list of system message items to list rows, one row per item, for an Android list view.
 * getView recycles row views through a ViewHolder stored as the view's tag, then fills the message
 * text, the unread marker and the formatted time from the item at that position. updateList swaps
 * in a new list and asks the list view to redraw.
 */
package com.braberia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normerex.phone.customer.R;
import com.braberia.bean.SystemBean;
import com.braberia.utils.MyDateUtils;

import java.util.List;

public class SystemAdapter extends BaseAdapter {

	/**
	 * Used only to get a LayoutInflater when a row view has to be inflated.
	 */
	private Context mCopntext;
	/**
	 * Must be non-null: getCount and every row binder read it directly, so a null list from the
	 * constructor throws on first layout.
	 */
	private List<SystemBean.SystemItem> mList;

	public SystemAdapter(Context context, List<SystemBean.SystemItem> list) {
		this.mCopntext = context;
		this.mList = list;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateList(List<SystemBean.SystemItem> list) {
		// A null list is ignored, so the adapter keeps showing the previous items rather than
		// clearing.
		if (list != null) {
			this.mList = list;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read straight from mList by position, so getItem and getItemId are not used to
		// identify items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// A null convertView means no recycled row exists, so a new row is inflated and its child
		// views are cached in a ViewHolder tag for later reuse.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(mCopntext).inflate(
					R.layout.chat_item_sn, parent, false);
			vHolder.tvNewMessage = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage);
			vHolder.tvText = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Text);
			vHolder.tvTime = (TextView) convertView
					.findViewById(R.id.sn_item_newMessage_Time);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// All three binders run on every call because a recycled row still holds the previous
		// item's text, marker and time.
		setText(position, vHolder);
		setBrowseStatus(position, vHolder);
		setAddTime(position, vHolder);
		return convertView;
	}

	private void setAddTime(int position, ViewHolder vHolder) {
		String time = mList.get(position).getAddTime();
		vHolder.tvTime.setText(MyDateUtils.getDate(time));
	}

	private void setText(int position, ViewHolder vHolder) {
		int type = mList.get(position).getType();
		String name = mList.get(position).getNickName();

		// Only types 3 and 4 set the text; any other type leaves whatever text the recycled row
		// already had.
		switch (type) {
		case 3:
			// A null, empty or literal "null" nickname falls back to the action text alone;
			// otherwise the name is prefixed, e.g. a name "A" gives "A成功预约".
			if (name != null && !"".equals(name) && !"null".equals(name)) {
				vHolder.tvText.setText(new StringBuilder(name).append("成功预约")
						.toString());
			} else {
				vHolder.tvText.setText("成功预约");
			}
			break;
		case 4:
			if (name != null && !"".equals(name) && !"null".equals(name)) {
				vHolder.tvText.setText(new StringBuilder(name).append("取消预约")
						.toString());
			} else {
				vHolder.tvText.setText("取消预约");
			}
			break;
		}
	}

	/**
	 * 设置浏览状态
	 * 
	 * @param position
	 * @param vHolder
	 */
	private void setBrowseStatus(int position, ViewHolder vHolder) {
		int browseStatus = mList.get(position).getBrowseStatus();
		// Status 0 shows the new-message marker and 1 hides it; any other value leaves the
		// recycled row's visibility as it was.
		switch (browseStatus) {
		case 0:
			vHolder.tvNewMessage.setVisibility(View.VISIBLE);
			break;
		case 1:
			vHolder.tvNewMessage.setVisibility(View.GONE);
			break;
		}
	}

	class ViewHolder {
		// new 标签
		TextView tvNewMessage;
		TextView tvText;
		TextView tvTime;
	}

}
