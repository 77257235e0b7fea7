/*
 * Lists the user's submitted feedback. Each row shows the description and the creation time
 * through a Holder cached in the row tag. A null list is reported as zero rows.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.FeedbackVo;
import com.normerex.phone.customer.R;

import java.util.List;

/**
 * 我的反馈列表：每项显示反馈内容和提交时间
 */
public class FeedbackAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FeedbackVo> pageItems;

	public FeedbackAdapter(Activity context, List<FeedbackVo> pageItems) {
		this.pageItems = pageItems;
		this.inflater = LayoutInflater.from(context);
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
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_feedback, parent, false);
			holder = new Holder();
			holder.item_feedback_content = (TextView) convertView.findViewById(R.id.item_feedback_content);
			holder.item_feedback_time = (TextView) convertView.findViewById(R.id.item_feedback_time);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FeedbackVo vo = pageItems.get(position);
		// Each bind overwrites both text fields, so a recycled row never shows the previous item's
		// values.
		holder.item_feedback_content.setText(vo.getFeedbackDescription());
		holder.item_feedback_time.setText(vo.getCreateTime());
		return convertView;
	}

	/**
	 * Holds the two text views of one row, so they are looked up only once per inflated view.
	 */
	class Holder {
		TextView item_feedback_content;
		TextView item_feedback_time;
	}
}
