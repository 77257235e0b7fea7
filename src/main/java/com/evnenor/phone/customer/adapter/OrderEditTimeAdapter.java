/*
 * Shows appointment time slots in a list and tracks a single highlighted slot in select. Slots
 * with busy 1 are drawn in a fixed colour and cannot be highlighted. A free slot (busy 0) is
 * highlighted when its position equals select. While isFrist is true and nothing is selected,
 * getView selects the first free slot it renders, so a slot is preselected without a call.
 * setFrist(true) clears select for that automatic choice, and setSelect sets a position and
 * redraws the list.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.normerex.phone.customer.R;

import java.util.List;

public class OrderEditTimeAdapter extends BaseAdapter {
	private List<OrderTimeVo> pageItems;// 界面滚动数据列表
	private LayoutInflater from;
	/**
	 * getView can also set this while isFrist is true.
	 */
	private int select = -1;// 选中item的位置，-1表示未选中
	private Context context;
	/**
	 * When true, getView may choose select itself.
	 */
	private boolean isFrist = true;

	public OrderEditTimeAdapter(Context context, List<OrderTimeVo> pageItems,
			boolean isOrderEdit) {

		this.pageItems = pageItems;
		this.context = context;
		this.isFrist=true;
		this.select=-1;
		
		
		from = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pageItems.size();
	}

	public boolean isFrist() {
		return isFrist;
	}

	/**
	 * Turning the mode on clears the selection but does not redraw, so the automatic choice
	 * happens on the next getView calls.
	 */
	public void setFrist(boolean isFrist) {
		this.isFrist = isFrist;
		if (isFrist) {
			select = -1;
		}
	}

	public int getSelect() {
		return select;
	}

	/**
	 * Redraws immediately. Passing -1 removes the highlight from all slots.
	 */
	public void setSelect(int select) {
		this.select = select;
		notifyDataSetChanged();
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
		// 1,将布局映射成为View
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = from.inflate(R.layout.item_order_edit_time, null,
					false);
			holder.time_order = (TextView) convertView
					.findViewById(R.id.time_order);
			holder.week_layout=convertView.findViewById(R.id.week_layout);
			convertView.setTag(holder);// 直接将内部类变量和convertView绑定
		}
		// 绑定数据
		if (pageItems != null) {
			OrderTimeVo orderTimeVo = pageItems.get(position);
			if (orderTimeVo != null) {
				// 时间信息
				String time = orderTimeVo.getTimePoint();
				if (time != null) {
					holder.time_order.setText(time);
				}
				int busy = orderTimeVo.getBusy();
				// The automatic choice depends on render order, not list order: with busy flags
				// [1, 0, 0], the first free slot drawn (position 1 if the list opens at the top)
				// becomes select.
				if (isFrist) {
					if (busy == 1) {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.order_time_selected_color));
						holder.time_order.setBackgroundColor(context
								.getResources().getColor(R.color.transparent));
					} else if (busy == 0 && select == -1) {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.button_select_color));
						holder.time_order
								.setBackgroundResource(R.drawable.btn_time_selected);
						select = position;
					} else if (busy == 0 && select == position) {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.button_select_color));
						holder.time_order
								.setBackgroundResource(R.drawable.btn_time_selected);
						select = position;

					} else {
						// Every branch sets both the text colour and the background, because
						// recycled rows may carry another slot's highlight.
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.content_text_color));
						holder.time_order.setBackgroundColor(context
								.getResources().getColor(R.color.transparent));

					}

				} else {
					// Outside the automatic mode, only the slot already in select is highlighted,
					// and getView never changes select.
					if (busy == 1) {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.order_time_selected_color));
						holder.time_order.setBackgroundColor(context
								.getResources().getColor(R.color.transparent));
					} else if (busy == 0 && select == position) {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.button_select_color));
						holder.time_order
								.setBackgroundResource(R.drawable.btn_time_selected);
					} else {
						holder.time_order.setTextColor(context.getResources()
								.getColor(R.color.content_text_color));
						holder.time_order.setBackgroundColor(context
								.getResources().getColor(R.color.transparent));

					}

				}

			}
		}
		return convertView;
	}

	/**
	 * 
	 * 
	 * 界面封装类
	 * 
	 */
	static class ViewHolder {
		public View week_layout;
		private TextView time_order; // 左侧时间信息

	}
}
