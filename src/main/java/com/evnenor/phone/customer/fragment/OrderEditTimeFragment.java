/*
 * Lets the user pick one of the next seven days in a horizontal list, then a free time slot for
 * that day in a grid, and hands the choice back to the hosting OrderActivity. When the fragment is
 * created it builds the seven day entries and holds the first one as the current day. After a 200
 * ms delay the handler loads that day's busy/free slots, from an endpoint chosen by mode: 1
 * queries by designer and branch, any other value by branch only. Responses for a day the user has
 * since left are dropped, and slots earlier than now are marked busy. Commit formats the chosen
 * day and slot into currentMyTimeVo, passes it to the activity and removes this fragment.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.adapter.OrderEditTimeAdapter;
import com.evnenor.phone.customer.adapter.OrderTimeWeekAdapter;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderTimeParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.TimeUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑订单时间
 */
public class OrderEditTimeFragment extends BaseFragment implements
		View.OnClickListener {
	private View order_back;
	private OrderActivity activity;
	private GridView order_edit_time_gridview;
	/**
	 * Both request paths clear and refill this same list object in place, and the grid adapters
	 * are built over it, so the adapter's selected position indexes straight into it.
	 */
	private List<OrderTimeVo> allTimeList = new ArrayList<OrderTimeVo>();
	private OrderEditTimeAdapter adapterEditTime;
	/**
	 * Day entry currently held; its time is a millisecond string read with Long.parseLong, and
	 * request callbacks compare against it to drop stale responses.
	 */
	private MyTimeVo currentMyTimeVo;
	private View edit_time_commit;
	
	// 1: 已选择设计师
	private int mode;

	private RecyclerView recyclerview_horizontal;
	/**
	 * A fragment built with the no-arg constructor has mode 0 and takes the branch-only path,
	 * unless onCreateView restores a saved mode.
	 */
	public OrderEditTimeFragment(int mode) {
		super();
		this.mode = mode;
	}

	public OrderEditTimeFragment() {
		super();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that an instance recreated through the no-arg constructor gets the same mode
		// back in onCreateView.
		outState.putInt("mode", mode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.order_back:
			// Pops the back stack and also removes this fragment in its own transaction with the
			// slide animations.
			activity.getSupportFragmentManager().popBackStack();
			activity.getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,R.anim.push_left_in,R.anim.push_left_out)
					.remove(this).commit();
			break;
		// 提交
		case R.id.edit_time_commit:
			// -1 means no slot has been chosen; the size check also covers a list that onPre has
			// just emptied for a new request.
			int select = adapterEditTime.getSelect();
			if (select != -1 && select < allTimeList.size()) {
				OrderTimeVo orderTimeVo = allTimeList.get(select);
				// 选择的时间点
				String timePoint = orderTimeVo.getTimePoint();
				// ms
				String time = currentMyTimeVo.getTime();
				// 日期，用于显示
				String dateToStrNoTime = TimeUtil.DateToStrNoTime(Long.parseLong(time));
				// Joins the held day's milliseconds with the slot's timePoint; this string
				// replaces the millisecond value, so after commit getTime no longer holds
				// milliseconds.
				String dateStrForOrderTime = TimeUtil.getDateStrForOrderTime(Long.parseLong(time), timePoint);
				currentMyTimeVo.setTime(dateStrForOrderTime);
				// Display text is the date, the weekday in parentheses, then the time point.
				currentMyTimeVo.setUserSelectTime(dateToStrNoTime+"("+currentMyTimeVo.getWeekdayText()+")"+timePoint);
				activity.setCurrentMyTimeVo(currentMyTimeVo);
				activity.getSupportFragmentManager().popBackStack();
				activity.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,R.anim.push_left_in,R.anim.push_left_out)
				.remove(this).commit();
			}
			break;
		// Retry view: reloads slots for the held day through the same mode-based choice the
		// handler uses.
		case R.id.app_defeat_toast:
			if (mode == 1) {
				updateSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}else {
				updateNoSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderActivity, because its designer, store and setCurrentMyTimeVo
		// accessors are used later.
		this.activity = (OrderActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			// Uses the current mode as the default, so a bundle without the key keeps the
			// constructor's value.
			mode = savedInstanceState.getInt("mode", mode);
		}
		View inflate = inflater.inflate(R.layout.fragment_order_edit_time,
				container, false);
		findViewById(inflate);
		inflate.setOnClickListener(this);
		setListener();
		return inflate;
	}

	private void setListener() {
		order_back.setOnClickListener(this);
		edit_time_commit.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		order_edit_time_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						OrderTimeVo orderTimeVo = allTimeList.get(position);
						// Slots with busy 1 cannot be selected, and this includes past slots
						// marked busy after loading.
						if (orderTimeVo.getBusy() != 1) {
							adapterEditTime.setFrist(false);
							adapterEditTime.setSelect(position);
						}
					}
				});
	}

	private void findViewById(View view) {
		order_back = view.findViewById(R.id.order_back);

		app_progressbar_layout = view
				.findViewById(R.id.app_progressbar_layout);
		app_toast = ((TextView) view.findViewById(R.id.app_toast));
		app_progressbar = view.findViewById(R.id.app_progressbar);
		app_defeat_toast = view.findViewById(R.id.app_defeat_toast);

		edit_time_commit = view.findViewById(R.id.edit_time_commit);
		order_edit_time_gridview = (GridView) view
				.findViewById(R.id.order_edit_time_gridview);
		
		recyclerview_horizontal = ((RecyclerView) view.findViewById(R.id.recyclerview_horizontal));
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerview_horizontal.setLayoutManager(layoutManager);
		
		
		// Starts bound to the still-empty list; each successful load replaces it with a new
		// adapter.
		adapterEditTime = new OrderEditTimeAdapter(activity, allTimeList, false);
		order_edit_time_gridview.setAdapter(adapterEditTime);
		
		
	}
	
	
	
	
	
	/**
	 * The message content is ignored, and any message reloads slots for currentMyTimeVo. It is
	 * sent with what 1 for the first, delayed load and with what 0 from the retry in noDate(3).
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mode == 1) {
				updateSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}else {
				updateNoSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}
			
		};
	};
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		

		// Index i of the three arrays describes the same day, and the loop below reads seven
		// entries from each.
		String[] mySevenDay = TimeUtil.getMySevenDay(Calendar.getInstance(), 7);
		String[] mySevenWeekday = TimeUtil.getMySevenWeekday(Calendar.getInstance(), 7);
		String[] myTime = TimeUtil.getMyTime(Calendar.getInstance(), 7);
		final ArrayList<MyTimeVo> list = new ArrayList<MyTimeVo>();
		for (int i = 0; i < 7; i++) {
			list.add(new MyTimeVo(myTime[i], mySevenWeekday[i], mySevenDay[i], ""));
		}
		
		final OrderTimeWeekAdapter adapter = new OrderTimeWeekAdapter(activity, list, false);
		recyclerview_horizontal.setAdapter(adapter);
		adapter.setOnRecyclerViewListener(new OrderTimeWeekAdapter.OnRecyclerViewListener(){public boolean onItemLongClick(int position) {
            return false;
        }

        // The tapped day becomes the held day before the request is sent, so a response still
        // pending for the earlier day fails the dateTag check and is ignored.
        public void onItemClick(int position) {
        	adapter.notifyDataSetChanged();
			// 持有的时间
			currentMyTimeVo = list.get(position);
			if (mode == 1) {
				updateSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}else {
				updateNoSelectDesignerTimeView(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())));
			}
			
            
        }});
		
		
		// Must be set before the delayed message fires, because the handler reads it straight
		// away.
		currentMyTimeVo =list.get(0);
		// The 200 ms delay defers the first load until after the views and adapters are set up.
		handler.sendEmptyMessageDelayed(1, 200);
		
	}

	/**
	 * 有分配设计师的
	 */
	private void updateSelectDesignerTimeView(final String time) {
		RequestVo vo = new RequestVo();
		// 参数
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the designer and branch ids from the activity, so both must already be set there
		// when this path runs.
		map.put("userId", activity.getOrderDesignerVo().getUserId());
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		// 时间传天的
		map.put("date", time);
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/StyleDesigner/queryBusyFree/";
		// Without a network no request is made, and noDate(4) falls through to the base class
		// handling.
		if (NetUtil.hasNetwork(activity)) {
			new NetTask<String>(false, activity) {
				// Records which day string this request was made for.
				private String dateTag = time;
				@Override
				protected void onPre() {
					// Empties the grid while loading so old slots can't be picked; a selection
					// left over from before is caught by the size check in commit.
					allTimeList.clear();
					adapterEditTime.notifyDataSetChanged();
					requesting();
				}

				@Override
				protected void onPost(String result) {
					// Nothing is done if the fragment has closed before the response arrived.
					if (isRequestBackOnFragmentClose(OrderEditTimeFragment.this)) {
						return;
					}
					// The response is dropped if the tag is empty or no longer equals the held
					// day, recomputed the same way. For example, the user taps day 2 and then day
					// 3; day 2's response arrives while day 3 is held and is thrown away.
					if (TextUtils.isEmpty(dateTag)) {
						return;
					}
					// 点击太多次的处理办法
					if (!dateTag.equals(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())))) {
						return;
					}
					if (result != null) {
						try {
							// A success response has status "200" and a data array parsed into
							// OrderTimeVo; any other status carries an error object whose errorMsg
							// is shown in the toast. JSON errors are only printed.
							JSONObject json = new JSONObject(result);
							String data = json.getString("data");
							String status = json.getString("status");
							if ("200".equals(status)) {
								List<OrderTimeVo> parseArray = JSON.parseArray(data, OrderTimeVo.class);
								if (result == null || parseArray.size() == 0) {
									noDate(0);
								} else {
									app_progressbar_layout.setVisibility(View.INVISIBLE);
									order_edit_time_gridview.setVisibility(View.VISIBLE);
									edit_time_commit.setVisibility(View.VISIBLE);
									// 处理时间,小于当前时间的话，不可预约
									int size = parseArray.size();
									// Each slot's full order time is compared as a string with the
									// current time, so a slot that sorts before now is marked
									// busy. If formatting a slot throws, that slot keeps the busy
									// value it was received with.
									for (int i = 0; i < size; i++) {
										OrderTimeVo orderTimeVo = parseArray.get(i);
										// ms,就是当前持有的时间
										String time = currentMyTimeVo.getTime();
										String currentTime = TimeUtil.DateToStr(new Date(System.currentTimeMillis()));
										
										try {
											String dateStrForOrderTime = TimeUtil.getDateStrForOrderTime(Long.parseLong(time), orderTimeVo.getTimePoint());
											// 忽略大小写区别
											int compareToIgnoreCase = dateStrForOrderTime.compareToIgnoreCase(currentTime);
											if (compareToIgnoreCase < 0) {
												orderTimeVo.setBusy(1);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									allTimeList.clear();
									allTimeList.addAll(parseArray);
									adapterEditTime.notifyDataSetChanged();
									// A fresh adapter over the same list is set on the grid, and
									// from then on commit and item clicks read this adapter's
									// selection.
									adapterEditTime = new OrderEditTimeAdapter(
											activity, allTimeList, false);
									order_edit_time_gridview
											.setAdapter(adapterEditTime);
								}
							} else {
								String error = json.getString("error");
								JSONObject jo = new JSONObject(error);
								String errorMsg = jo.getString("errorMsg");
								app_progressbar.setVisibility(View.INVISIBLE);
								app_toast.setVisibility(View.VISIBLE);
								app_toast.setText(errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null response shows the error view, whose click sends the reload
						// message.
						noDate(3);
					}
				}
			}.execute(vo);

		} else {
			noDate(4);
		}
	}
	
	/**
	 * 无分配设计师的
	 */
	private void updateNoSelectDesignerTimeView(final String time) {
		RequestVo vo = new RequestVo();
		// 参数
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("branchId", activity.getOrderStoreVo().getBranchId());
		// 时间传天的
		map.put("date", time);
		vo.context = activity;
		vo.requestDataMap = map;
		vo.requestUrl = "/PartyBranchInfo/queryBusyFree/";
		 // This path parses the response with OrderTimeParser, so onPost gets the slot list
		 // directly instead of raw JSON.
		 vo.jsonParser = new OrderTimeParser(activity, new Handler());
		if (NetUtil.hasNetwork(activity)) {
			// Same flow as the designer path: clear on start, drop late or stale responses, mark
			// past slots busy, then rebind the grid.
			new NetTask<List<OrderTimeVo>>(true, activity) {
				private String dateTag = time;
				@Override
				protected void onPre() {
					allTimeList.clear();
					adapterEditTime.notifyDataSetChanged();
					requesting();
				}

				@Override
				protected void onPost(List<OrderTimeVo> result) {
					if (isRequestBackOnFragmentClose(OrderEditTimeFragment.this)) {
						return;
					}
					if (TextUtils.isEmpty(dateTag)) {
						return;
					}
					// 点击太多次的处理办法
					if (!dateTag.equals(TimeUtil.getDateStrForRequestTime(Long.parseLong(currentMyTimeVo.getTime())))) {
						return;
					}
					if (result != null) {
						if (result == null || result.size() == 0) {
							noDate(0);
						} else {
							app_progressbar_layout.setVisibility(View.INVISIBLE);
							order_edit_time_gridview.setVisibility(View.VISIBLE);
							edit_time_commit.setVisibility(View.VISIBLE);
							// 处理时间,小于当前时间的话，不可预约
							int size = result.size();
							for (int i = 0; i < size; i++) {
								OrderTimeVo orderTimeVo = result.get(i);
								// ms,就是当前持有的时间
								String time = currentMyTimeVo.getTime();
								String currentTime = TimeUtil.DateToStr(new Date(System.currentTimeMillis()));
								String dateStrForOrderTime = TimeUtil.getDateStrForOrderTime(Long.parseLong(time), orderTimeVo.getTimePoint());
								// 忽略大小写区别
								int compareToIgnoreCase = dateStrForOrderTime.compareToIgnoreCase(currentTime);
								if (compareToIgnoreCase < 0) {
									orderTimeVo.setBusy(1);
								}
							}
							allTimeList.clear();
							allTimeList.addAll(result);
							adapterEditTime.notifyDataSetChanged();
							adapterEditTime = new OrderEditTimeAdapter(
									activity, allTimeList, false);
							order_edit_time_gridview
									.setAdapter(adapterEditTime);
						}
					} else {
						noDate(3);
					}
				}
			}.execute(vo);

		} else {
			noDate(4);
		}
	}

	@Override
	protected void noDate(int NoOrNet) {
		switch (NoOrNet) {
		case 0:
			requestNoContent(R.string.no_order_time, R.drawable.icon_wosousuoneirong, null);
			break;
		case 3:
			requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							requesting();
							handler.sendEmptyMessage(0);
						}
					});
			break;
		default:
			super.noDate(NoOrNet);
			break;
		}
	}

}
