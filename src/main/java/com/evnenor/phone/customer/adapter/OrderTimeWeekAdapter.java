/*
 * Binds day entries (weekday and month text) to RecyclerView cells and highlights one selected
 * cell. The selected index and the click listener are static, so every instance of the adapter
 * shares them, and each new adapter resets the selection to 0. A click on a cell goes through
 * ViewHolder.onClick, which passes the last bound position to the listener and then records it as
 * selected. The highlight follows only on a later bind.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.MyTimeVo;
import com.normerex.phone.customer.R;

import java.util.List;

public class OrderTimeWeekAdapter extends RecyclerView.Adapter<OrderTimeWeekAdapter.ViewHolder>{

	private List<MyTimeVo> pageItems;
	private LayoutInflater from;
	private Context context;
	/**
	 * Static: setting it through any adapter replaces it for all of them, and the static
	 * ViewHolder reads it directly.
	 */
	public static OnRecyclerViewListener onRecyclerViewListener;
	private static int  selected = 0;

	public OrderTimeWeekAdapter(Context context,
			List<MyTimeVo> pageItems, boolean isDetail) {
		this.pageItems = pageItems;
		this.context = context;
		// Every new adapter starts with the first cell highlighted, whatever an earlier instance
		// had selected.
		OrderTimeWeekAdapter.selected = 0;
		this.from = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		
		return pageItems.size();
	}

	
	@Override
	public void onBindViewHolder(final ViewHolder viewHolder, int position) {
		String weekText = pageItems.get(position).getWeekdayText();
		if (!TextUtils.isEmpty(weekText)) {
			viewHolder.week_text.setText(weekText);
		}else {
			viewHolder.week_text.setText("");
		}
		String monthText = pageItems.get(position).getMouthText();
		if (!TextUtils.isEmpty(monthText)) {
			viewHolder.mouth_text.setText(monthText);
		} else {
			viewHolder.mouth_text.setText("");
		}
		// Stored so the click handlers report the position of the latest bind; it must be
		// refreshed here because holders move between positions.
		viewHolder.position = position;
		if (viewHolder.position == selected) {
			viewHolder.mouth_text.setTextColor(context.getResources().getColor(R.color.content_text_color));
			viewHolder.week_text.setTextColor(context.getResources().getColor(R.color.content_text_color));
			viewHolder.time_line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mouth_text.setTextColor(context.getResources().getColor(R.color.gray_default_color));
			viewHolder.week_text.setTextColor(context.getResources().getColor(R.color.gray_default_color));
			viewHolder.time_line.setVisibility(View.INVISIBLE);
		}
		// The last cell gets a different background, e.g. with 7 entries only position 6 uses
		// btn_bg.
		if (viewHolder.position == pageItems.size() -1 ) {
			viewHolder.week_layout.setBackgroundResource(R.drawable.btn_bg);
		} else {
			viewHolder.week_layout.setBackgroundResource(R.drawable.btn_bg_time);
		}
		// The MyTimeVo rides on the clickable layout so code holding only the view can recover the
		// entry.
		viewHolder.week_layout.setTag(pageItems.get(position));
	}
	
	@Override
	public void onViewRecycled(ViewHolder holder) {
		super.onViewRecycled(holder);
	}
	
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View convertView =  from.inflate(R.layout.item_order_edit_week, null, false);
		ViewHolder holder = new ViewHolder(convertView);
		return holder;
	}
	
	public  void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		OrderTimeWeekAdapter.onRecyclerViewListener = onRecyclerViewListener;
	}
	public static interface OnRecyclerViewListener {
		void onItemClick(int position);
		boolean onItemLongClick(int position);
	}
	
	
	/**
	 * Click and long-click listeners sit on week_layout, not on the whole itemView.
	 */
	public  static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		public int position;
		private TextView week_text;
		private TextView mouth_text;
		private View week_layout;
		private View time_line;
		public ViewHolder(View itemView) {
			super(itemView);
			week_text = (TextView) itemView.findViewById(R.id.week_text);
			mouth_text = (TextView) itemView.findViewById(R.id.mouth_text);
			week_layout = itemView.findViewById(R.id.week_layout);
			time_line = itemView.findViewById(R.id.time_line);
			week_layout.setOnClickListener(this);
			week_layout.setOnLongClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (onRecyclerViewListener != null) {
				onRecyclerViewListener.onItemClick(position);
				
				// This runs only when a listener is set and after it returns, so during
				// onItemClick the selection still holds the previous index; no rebind is triggered
				// here.
				OrderTimeWeekAdapter.selected = position;
			}
		}
		
		@Override
		public boolean onLongClick(View v) {
			if (onRecyclerViewListener != null) {
				return onRecyclerViewListener.onItemLongClick(position);
			}
			// Returning false leaves the long press unconsumed when no listener is set.
			return false;
		}
	}
	
}
