/*
 * Shows a customer's reservation orders as list rows, filling each row from an OrderVo and using
 * the status code to choose the label, the colour and which action buttons appear. The row buttons
 * lead to three actions. Cancel asks for confirmation, sends a request that sets status 5 and, on
 * a "200" reply, removes the order from the list and updates the count label. Rebook either calls
 * back into the hosting OrderActivity or starts OrderActivity with extras. Comment starts
 * CommentActivity for a result. The hosting Activity's type decides how rebook and comment behave.
 */
package com.evnenor.phone.customer.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.CommentActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.domain.ConsumptonDetailsVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.NoScrollGridView;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderLastHistoryAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference; a successful cancel removes an entry from it, so the
	 * caller sees it shrink too.
	 */
	private List<OrderVo> pageItems;
	private LayoutInflater from;
	private Activity context;
	/**
	 * Count label rewritten after each successful cancel; it may be null, and then it is skipped.
	 */
	TextView order_history_num_text;

	public OrderLastHistoryAdapter(Activity context, List<OrderVo> pageItems, boolean lastTime, TextView order_history_num_text) {
		this.order_history_num_text = order_history_num_text;
		this.context = context;
		this.pageItems = pageItems;
		this.from = LayoutInflater.from(context);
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
			convertView = from.inflate(R.layout.item_order_last_history1, null, false);
			viewHolder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			viewHolder.store_text = (TextView) convertView.findViewById(R.id.store_text);
			viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewHolder.service_text = (TextView) convertView.findViewById(R.id.service_text);
			viewHolder.state_text = (TextView) convertView.findViewById(R.id.state_text);
			viewHolder.designer_text = (TextView) convertView.findViewById(R.id.designer_text);
			viewHolder.city_text = (TextView) convertView.findViewById(R.id.city_text);
			viewHolder.item_money_style = (TextView) convertView
					.findViewById(R.id.item_money_style);
			viewHolder.money_text = (TextView) convertView
					.findViewById(R.id.money_text);
			viewHolder.money_text_rel = convertView.findViewById(R.id.money_text_rel);
			viewHolder.item_money_style_rel = convertView.findViewById(R.id.item_money_style_rel);
			viewHolder.item_button_style_line = convertView.findViewById(R.id.item_button_style_line);
			viewHolder.item_message_style = (TextView) convertView
					.findViewById(R.id.item_message_style);
			viewHolder.order_detail_protect_gridview = (NoScrollGridView) convertView
			.findViewById(R.id.order_detail_protect_gridview);
			
			viewHolder.order_detail_button1 = (TextView) convertView
					.findViewById(R.id.order_detail_button1);
			viewHolder.order_detail_button2 = (TextView) convertView
					.findViewById(R.id.order_detail_button2);
			convertView.setTag(viewHolder);
		}
		if (pageItems != null) {
			final OrderVo orderVo = pageItems.get(position);
			if (orderVo != null) {
					String appointmentNum = orderVo.getReservationNumber();
					if (!TextUtils.isEmpty(appointmentNum)) {
						viewHolder.num_text.setText("预约号码："+ appointmentNum);
					} else {
						viewHolder.num_text.setText("预约号码：");
					}

				String storeName = orderVo.getBranchName();
				if (!TextUtils.isEmpty(storeName)) {
					viewHolder.store_text.setText(storeName);
				} else {
					viewHolder.store_text.setText("待定");
				}
				
				String cityName = orderVo.getCity();
				if (!TextUtils.isEmpty(cityName)) {
					viewHolder.city_text.setText(cityName);
				} else {
					viewHolder.city_text.setText("");
				}

				String atime = orderVo.getArriveTime();
				if (!TextUtils.isEmpty(atime)) {
					// Keeps the first 16 characters; the value must be at least 16 characters long
					// or substring throws StringIndexOutOfBoundsException.
					viewHolder.time_text.setText(atime.substring(0, 16));
				} else {
					viewHolder.time_text.setText("");
				}

				String designer = orderVo.getDesignerName();
				if (!TextUtils.isEmpty(designer)) {
					viewHolder.designer_text.setText(designer);
				} else {
					viewHolder.designer_text.setText("");
				}
				
				String reviews = orderVo.getReservationMessage();
				if (!TextUtils.isEmpty(reviews)) {
					viewHolder.item_message_style.setText(reviews);
				} else {
					viewHolder.item_message_style.setText("");
				}
				// Hide the money rows, the button bar and both buttons and reset the state colour
				// before the switch, because a recycled row may still show another order's
				// buttons; each case then turns on only what its status needs.
				viewHolder.money_text_rel.setVisibility(View.GONE);
				viewHolder.item_money_style_rel.setVisibility(View.GONE);
				viewHolder.item_button_style_line.setVisibility(View.GONE);
				viewHolder.order_detail_button1.setVisibility(View.GONE);
				viewHolder.order_detail_button2.setVisibility(View.GONE);
				viewHolder.state_text.setTextColor(context.getResources()
						.getColor(R.color.gray_text_color));
				String stateText = orderVo.getStatus();
				if (!TextUtils.isEmpty(stateText)) {
					// Only codes 1, 3 and 6 reveal buttons; 2, 4 and 5 only set the label and
					// colour.
					switch (Integer.parseInt(stateText)) {
					case 1:// 已预约
						
						viewHolder.state_text.setText("已预约");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_ordered));
						// Status 1 (reserved) shows only the second button, used as a cancel that
						// goes through the confirmation dialog.
						viewHolder.order_detail_button1.setVisibility(View.GONE);
						viewHolder.order_detail_button2.setVisibility(View.VISIBLE);
						viewHolder.item_button_style_line.setVisibility(View.VISIBLE);
						
						viewHolder.order_detail_button2.setText("取消预约");
						viewHolder.order_detail_button2
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										delectOrder(orderVo);
									}
								});
						break;
					case 2:// 服务中无任何操作
						viewHolder.state_text.setText("服务中");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_ordered));
						break;
					case 3:// 已完成
						viewHolder.state_text.setText("已完成");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_ordered));
						// Completed orders show the amount, the payment type, and both buttons:
						// comment and book again.
						viewHolder.money_text_rel.setVisibility(View.VISIBLE);
						viewHolder.item_money_style_rel.setVisibility(View.VISIBLE);
						viewHolder.order_detail_button1.setVisibility(View.VISIBLE);
						viewHolder.order_detail_button2.setVisibility(View.VISIBLE);
						
						viewHolder.item_button_style_line.setVisibility(View.VISIBLE);
						viewHolder.order_detail_button1.setText("待评价");
						viewHolder.order_detail_button1
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										commentOrder(orderVo);
									}
								});
						// 查看评论是否为0，等于0就是未评论
						String remarkStatus = orderVo.getRemarkStatus();
						// The comment button stays only when remarkStatus is exactly "0". An empty
						// value or any other value hides it, so an order already commented on
						// cannot be commented on twice from here.
						if (!TextUtils.isEmpty(remarkStatus)) {
							if ("0".equals(remarkStatus)) {
								// 未评论，保留评价按钮
							} else {
								viewHolder.order_detail_button1.setVisibility(View.GONE);
							}
						} else {
							viewHolder.order_detail_button1.setVisibility(View.GONE);
						}

						viewHolder.order_detail_button2.setText("再次预约");
						viewHolder.order_detail_button2.setVisibility(View.VISIBLE);
						viewHolder.order_detail_button2
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										reOrder(orderVo);
									}
								});


						break;
					case 4:// 已过期
						viewHolder.state_text.setText("已过期");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_miss));
						break;
					case 5:// 已取消
						viewHolder.state_text.setText("已取消");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_miss));
						break;
					case 6:// 造型师无效
						viewHolder.state_text.setText("造型师无效");
						viewHolder.state_text.setTextColor(context.getResources()
								.getColor(R.color.order_state_miss));
						// Status 6 offers both cancel and rebook, with the same handlers as the
						// other statuses.
						viewHolder.order_detail_button1.setVisibility(View.VISIBLE);
						viewHolder.order_detail_button2.setVisibility(View.VISIBLE);
						viewHolder.item_button_style_line.setVisibility(View.VISIBLE);
						
						viewHolder.order_detail_button1.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								delectOrder(orderVo);
							}
						});
						viewHolder.order_detail_button2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								reOrder(orderVo);
							}
						});
						
						viewHolder.order_detail_button1.setText("取消预约");
						viewHolder.order_detail_button2.setText("重新预约");
						break;
					}
				} else {
					viewHolder.state_text.setText("");
				}
				String money = orderVo.getMonetary();
				// An empty amount shows as "0元"; any other value is shown as given with the unit
				// appended, e.g. "88" becomes "88元".
				if (TextUtils.isEmpty(money)) {
					viewHolder.money_text.setText("0元");
				} else {

					viewHolder.money_text.setText(money + "元");
				}
				String accountType = orderVo.getAccountType();
				// Maps the payment type to a label: an empty value or any code other than 1 or 2
				// shows the stored-value label, 1 shows cash and 2 shows bank card.
				if(TextUtils.isEmpty(accountType)){
					viewHolder.item_money_style.setText("储值");
				}else{
					int accountTypeInt = Integer.parseInt(accountType);
					try {
						switch (accountTypeInt) {
						case 1:
							viewHolder.item_money_style.setText("现金");
							break;
						case 2:
							viewHolder.item_money_style.setText("银行卡");
							break;
						default:
							viewHolder.item_money_style.setText("储值");
							break;
						}
					} catch (Exception e) {
						viewHolder.item_money_style.setText("储值");
					}
				}
				
				String service = orderVo.getServiceItem();
				if (!TextUtils.isEmpty(service)) {
					viewHolder.service_text.setText(service);
				} else {
					viewHolder.service_text.setText("");
				}
				
				ArrayList<ConsumptonDetailsVo> consumptonDetailsVoList = orderVo.getConsumptonDetails();
				
				
				// A non-empty consumption list replaces the plain service text with a grid. A new
				// ConsumptonAdapter is built on each bind, so a recycled grid never keeps the
				// previous order's items.
				if(consumptonDetailsVoList!=null && consumptonDetailsVoList.size()!=0){
					viewHolder.service_text.setVisibility(View.GONE);
					viewHolder.order_detail_protect_gridview.setVisibility(View.VISIBLE);
					ConsumptonAdapter consumptonAdapter = new ConsumptonAdapter(context, consumptonDetailsVoList, null);
					viewHolder.order_detail_protect_gridview.setAdapter(consumptonAdapter);
					// Keeps the embedded grid from taking focus away from the list row that
					// contains it.
					viewHolder.order_detail_protect_gridview.setFocusable(false);
					
				}else{
					viewHolder.order_detail_protect_gridview.setVisibility(View.GONE);
					viewHolder.service_text.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so a recycled row can skip repeated findViewById calls.
	 */
	static class holder {
		public TextView num_text;
		public TextView city_text;// 城市
		public TextView store_text;
		public TextView time_text;
		public TextView service_text;
		public View item_button_style_line;
		public TextView state_text;  
		public TextView designer_text;
		public TextView week_text;
		public TextView item_money_style;
		public TextView money_text;
		public View money_text_rel;
		public View item_money_style_rel;
		public TextView order_detail_button1;
		public TextView order_detail_button2;
		public TextView order_detail_name_style;
		public TextView item_message_style;
		public NoScrollGridView order_detail_protect_gridview;
	}

	/**
	 * Sends the cancel request for one order, with status "5" plus the order's appointment and
	 * user ids. It runs only when a network is available; otherwise it just shows a toast. A
	 * progress dialog covers the request and is dismissed first thing in onPost.
	 */
	private void cancelOrderData(final OrderVo orderVo)
	{
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appointmentId", orderVo.getAppointmentId());//预约ID
		map.put("userId", orderVo.getUserId());//用户ID
		map.put("status", "5");// 5已取消
		vo.context = context;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/editAppoint/";
		vo.jsonParser = new OrderHistoryParser(context, new Handler());
		if (NetUtil.hasNetwork(context)) {
			new NetTask<String>(false, context) {
				private Dialog showProgressDialog;

				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs
							.alertProgress(OrderLastHistoryAdapter.this.context);
					showProgressDialog.show();
				}

				@Override
				protected void onPost(String result) {
					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					// A null result is reported with a generic toast and leaves the list
					// untouched.
					if (result == null) {
						ToastUtils.showShort(OrderLastHistoryAdapter.this.context, R.string.back_null_note);
					} else {
						try {
							// 状态为200表示取消成功
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// Removal uses equals on the same OrderVo instance taken from
								// pageItems in getView, so the matching row disappears once
								// notifyDataSetChanged redraws the list.
								pageItems.remove(orderVo);
								notifyDataSetChanged();
								// The reply can arrive after the Activity starts finishing, so the
								// toast is skipped in that case.
								if (OrderLastHistoryAdapter.this.context != null && !OrderLastHistoryAdapter.this.context.isFinishing()) {
									ToastUtils.showShort(OrderLastHistoryAdapter.this.context,"已取消");
								}
								// Rewrites the count with the number highlighted, e.g. two
								// remaining orders give "您有2条预约纪录" with "2" in pink.
								if(order_history_num_text!=null)
								order_history_num_text.setText(Html.fromHtml("您有"+"<font color=#ff0056>"+ pageItems.size() + "</font>" + "条预约纪录"));
							} else {
								// getString throws JSONException when the reply has no "error"
								// key; the catch below then only prints the stack trace and no
								// toast appears.
								String error = jsonObject.getString("error");

								if (error != null) {
									ToastUtils.showShort(OrderLastHistoryAdapter.this.context, error);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}
			}.execute(vo);

		} else {
			ToastUtils.showShort(context, "当前无网络连接，请检查网络");
		}

	}
	/**
	 * 取消预约
	 * @param orderVo
	 */
	private void delectOrder(final OrderVo orderVo) {
		// Only confirm sends the cancel request; the dialog's cancel does nothing, so the order
		// stays as it is.
		Dialogs.showDialog(context, "取消提示", "确定要取消该预约吗",
				new Dialogs.DialogClickListener() {
					@Override
					public void confirm() {
						cancelOrderData(orderVo);
					}
					@Override
					public void cancel() {
					}
				});

	}

	/**
	 * 再次预约
	 * @param orderVo
	 */
	private void reOrder(OrderVo orderVo) {
		// Inside OrderActivity the store picker is shown in place with mode 4. From
		// OrderHistoryActivity a new OrderActivity is started with tag 3 and the city, store and
		// appointment extras. Any other host does nothing.
		if (context instanceof OrderActivity) {
			OrderActivity o = (OrderActivity) context;
			o.showStore(orderVo.getCity(), orderVo.getBranchId(), orderVo.getBranchName(),orderVo.getAppointmentId(),4);
		}else if (context instanceof OrderHistoryActivity) {
			Intent intent = new Intent(context,OrderActivity.class);
			intent.putExtra("toOrderTag", 3);
			intent.putExtra("toOrderCity", orderVo.getCity());
			intent.putExtra("toOrderStoreId", orderVo.getBranchId());
			intent.putExtra("toOrderStoreName", orderVo.getBranchName());
			intent.putExtra("toAppointmentId", orderVo.getAppointmentId());
			context.startActivity(intent);
			context.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
		}
	}

	/**
	 * 评价
	 */
	private void commentOrder(OrderVo orderVo) {
		// Passes the order to CommentActivity as an extra and, when the host is
		// OrderHistoryActivity, also hands it the order before launch. The result returns to the
		// host Activity with request code 100.
		Intent in = new Intent(context, CommentActivity.class);
		in.putExtra("orderVo", orderVo);
		if (context instanceof OrderHistoryActivity) {
			OrderHistoryActivity o = (OrderHistoryActivity) context;
			o.setOrderVo(orderVo);
		}
		context.startActivityForResult(in, 100);
	}
}
