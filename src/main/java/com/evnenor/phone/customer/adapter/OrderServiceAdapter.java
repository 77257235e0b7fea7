/*
 * Backs a multi-select list of service items. Each row shows an item's name and a mark that is
 * visible only while that item is in the selection list. add toggles an item's membership, and
 * getView reads it. add does not refresh the views itself, so marks change only after the list is
 * redrawn. Membership uses the list's contains and remove, so it depends on how OrderConfigInfoVo
 * defines equals.
 */
package com.evnenor.phone.customer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目多选adapter
 */
public class OrderServiceAdapter extends BaseAdapter {
	private List<OrderConfigInfoVo> pageItems;
	private LayoutInflater from;
	/**
	 * Uses the caller's list directly when one is given, so toggles show in that list.
	 * setSelectList stores its argument as is, so it must not be null or contains in getView will
	 * throw.
	 */
	private List<OrderConfigInfoVo> selectList;

	public OrderServiceAdapter(Context context,
			List<OrderConfigInfoVo> pageItems,List<OrderConfigInfoVo> selectList) {
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
		if(selectList!=null){
			this.selectList=selectList;
		}else{
			this.selectList=new ArrayList<OrderConfigInfoVo>();
		}
	}
	
	
	/**
	 * Toggles selection: tapping the same item twice leaves the selection as it was before.
	 */
	public void add(OrderConfigInfoVo vo){
		if(selectList.contains(vo)){
			selectList.remove(vo);
		}else{
			selectList.add(vo);
		}
		
	}


	public List<OrderConfigInfoVo> getSelectList() {
		return selectList;
	}


	public void setSelectList(List<OrderConfigInfoVo> selectList) {
		this.selectList = selectList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder viewHolder;
		if (convertView != null) {
			viewHolder = (holder) convertView.getTag();
		} else {
			viewHolder = new holder();
			convertView = from.inflate(R.layout.item_order_edit_service,
					null, false);
			viewHolder.service_order = (TextView) convertView
					.findViewById(R.id.service_order);
			viewHolder.service_order_image = (ImageView) convertView
					.findViewById(R.id.service_order_image);
			convertView.setTag(viewHolder);
		}
		if (pageItems != null) {
			OrderConfigInfoVo orderVo = pageItems.get(position);
			if (orderVo != null) {
				String name = orderVo.getAttrName();
				// An empty name leaves the text view unchanged, which on a recycled row is the
				// previous item's name.
				if(!TextUtils.isEmpty(name)){
					viewHolder.service_order.setText(name);
				}
				if(selectList.contains(orderVo)){
					viewHolder.service_order_image.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE rather than GONE keeps the mark's space, so row text does not
					// shift when selection changes.
					viewHolder.service_order_image.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	static class holder {
		public View service_order_image;
		private TextView service_order;
	}
}
