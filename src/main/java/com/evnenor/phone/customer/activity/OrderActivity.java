/*
 * Runs the appointment-booking screen: it either loads the user's past appointments from the
 * server or opens straight into a booking form, depending on the integer extra "toOrderTag" in the
 * launching intent. The history list and the form are each inflated from a ViewStub on first use.
 * Choosing city, store, designer, time or services swaps a selection fragment into order_body. The
 * public setters record each choice and reset the fields that depend on it. Submitting checks the
 * displayed texts against their placeholder strings, posts the booking, and on success saves the
 * chosen city, store and designer to preferences for the next visit.
 */
package com.evnenor.phone.customer.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.adapter.OrderLastHistoryAdapter;
import com.evnenor.phone.customer.domain.MyTimeVo;
import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.domain.StoreListVo;
import com.evnenor.phone.customer.fragment.OrderCityFragment;
import com.evnenor.phone.customer.fragment.OrderEditTimeFragment;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.OrderHistoryParser;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：预约界面
 */
public class OrderActivity extends BaseActivity {
	private View app_progressbar_layout;
	private TextView app_toast;
	private View app_progressbar;
	private TextView app_defeat_toast;
	private View order_back;
	private View order_city_button;
	private TextView order_city_text_edit;
	private View order_store_button;
	private TextView order_store_text_edit;
	private View order_moder_button;
	private TextView order_moder_text_edit;
	private View order_time_button;
	private TextView order_time_text_edit;
	private View order_service_button;
	private TextView order_service_text_edit;
	private TextView order_edit_commit_button;
	private EditText order_messag_edit;
	/**
	 * Read from the preferences in onCreate and sent with the history request; commitUserOrder
	 * reads the preference again rather than using this field.
	 */
	private String userId;
	// 用户的历史预约记录集合
	private List<OrderVo> pageItems;
	// 历史预约记录控件
	private ViewStub order_history_stub;
	/**
	 * Stays null until the history stub is inflated, so it doubles as the "history view exists"
	 * flag in showStore and initStubHistoryInterface.
	 */
	private PullToRefreshListView list_order_history;
	private View pic_view_history;
	private TextView history_edit_button;
	private TextView order_history_name_text;
	private TextView order_history_num_text;
	// 编辑预约界面控件
	private ViewStub edit_stub;
	/**
	 * Root of the inflated booking form; null until initStubEditInterface first runs, and every
	 * form view below it is null until then too.
	 */
	private View edit_pic_view;
	private FragmentManager fragmentManager;
	/**
	 * Holds whichever selection fragment was last opened (city, store, designer or services),
	 * replaced on each button press.
	 */
	private Fragment cityFragment;
	private OrderEditTimeFragment orderEditTimeFragment;

	/**
	 * Selected city; starts empty and is set from intent extras, saved preferences or setCityStr.
	 */
	private String cityStr = "";
	/**
	 * Stays null until setCurrentMyTimeVo runs; commitUserOrder sends its getTime() value as the
	 * arrival time.
	 */
	private MyTimeVo currentMyTimeVo;
	private StoreListVo orderStoreVo = new StoreListVo();
	/**
	 * An empty userId in this object means no designer is chosen, and commitUserOrder then leaves
	 * designerUserId out of the request.
	 */
	private OrderDesignerVo orderDesignerVo = new OrderDesignerVo("", "", "", "", "", "", "", "", "", "", "", "");
	private List<OrderConfigInfoVo> serviceList;
	/**
	 * Comma-joined service names built by setServiceList; null means no service is selected, and
	 * commitUserOrder refuses to submit in that case.
	 */
	private StringBuffer sb;
	private boolean isCommiting = false;// 提交过程锁,提交时不能在进行选择操作
	/**
	 * Entry mode: 0 loads history first, 1 prefills store and designer, 2 prefills store, 3
	 * prefills store for re-booking; 3 and 4 share the same form setup.
	 */
	private int toOrderTag;
	/**
	 * A non-empty value makes commitUserOrder call the re-appointment endpoint; it is cleared
	 * after any successful submit.
	 */
	private String appointmentId;

	public String getCityStr() {
		return cityStr;
	}

	/**
	 * When a non-empty city differs from the shown one, store, designer and time go back to their
	 * placeholders and their ids are cleared. For example, shown "A" and new "B" resets all three,
	 * while setting "A" again keeps them. The selected services are left as they are. The form
	 * must already be inflated, because the text views are null before that.
	 */
	public void setCityStr(String cityStr) {
		this.cityStr = cityStr;
		if (!TextUtils.isEmpty(cityStr) && !cityStr.equals(order_city_text_edit.getText().toString())) {
			order_store_text_edit.setText(R.string.order_edit_default_store);
			order_store_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			orderStoreVo.setBranchId("");
			order_moder_text_edit.setText(R.string.order_edit_default_designer);
			order_moder_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			orderDesignerVo.setUserId("");
			order_time_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			order_time_text_edit.setText(R.string.order_edit_default_time);
		}
		order_city_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
		order_city_text_edit.setText(cityStr);
	}

	public StoreListVo getOrderStoreVo() {
		return orderStoreVo;
	}

	/**
	 * A different, non-empty branch name resets designer and time and clears services through
	 * setServiceList(null). Setting the same store keeps the later choices. The argument must not
	 * be null, since its name is read straight away.
	 */
	public void setOrderStoreVo(StoreListVo orderStoreVo) {
		this.orderStoreVo = orderStoreVo;
		if (!TextUtils.isEmpty(orderStoreVo.getBranchName()) && !orderStoreVo.getBranchName().equals(order_store_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			order_moder_text_edit.setText(R.string.order_edit_default_designer);
			orderDesignerVo.setUserId("");
			order_time_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			order_time_text_edit.setText(R.string.order_edit_default_time);
			setServiceList(null);//清空服务项
		}
		order_store_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
		order_store_text_edit.setText(orderStoreVo.getBranchName());

	}

	public OrderDesignerVo getOrderDesignerVo() {
		return orderDesignerVo;
	}

	/**
	 * An empty name leaves the designer field on its placeholder; a non-empty name is shown even
	 * if it matches the current text. Every call ends by resetting the time to its placeholder, so
	 * a time must be picked again after any designer change. The designer's userId is not cleared
	 * here.
	 */
	@SuppressLint("ResourceAsColor")
	public void setOrderDesignerVo(OrderDesignerVo orderDesignerVo) {
		this.orderDesignerVo = orderDesignerVo;
		if (TextUtils.isEmpty(orderDesignerVo.getName()) || orderDesignerVo.getName().equals(order_moder_text_edit.getText().toString())) {
			order_moder_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			order_moder_text_edit.setText(R.string.order_edit_default_designer);
			order_time_text_edit.setText(R.string.order_edit_default_time);
			order_time_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
		}
		if (!TextUtils.isEmpty(orderDesignerVo.getName())) {
			order_moder_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			order_moder_text_edit.setText(orderDesignerVo.getName());
		}
		order_time_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
		order_time_text_edit.setText(R.string.order_edit_default_time);
	}

	public MyTimeVo getCurrentMyTimeVo() {

		return currentMyTimeVo;
	}

	public void setCurrentMyTimeVo(MyTimeVo currentMyTimeVo) {
		this.currentMyTimeVo = currentMyTimeVo;
		// The field shows getUserSelectTime(), while the submitted value comes from getTime(), so
		// the two may be formatted differently.
		order_time_text_edit.setText(currentMyTimeVo.getUserSelectTime());
		order_time_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
	}

	public List<OrderConfigInfoVo> getServiceList() {
		return serviceList;
	}

	public void setServiceList(List<OrderConfigInfoVo> serviceList) {
		// Null and empty lists are treated the same: sb is nulled so commitUserOrder sees no
		// services.
		if (serviceList == null || serviceList.size() == 0) {
			sb = null;
			this.serviceList = null;
			order_service_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
			order_service_text_edit.setText(R.string.order_edit_default_service);
		} else {
			this.serviceList = serviceList;
			int size = serviceList.size();
			sb = new StringBuffer();
			// Joins names without a trailing comma; for example "Cut" and "Wash" give sb
			// "Cut,Wash", shown as "(Cut,Wash)" and sent as serviceItem "Cut,Wash".
			for (int i = 0; i < size; i++) {
				String attrName = serviceList.get(i).getAttrName();
				if (i == 0) {
					sb.append(attrName);
				} else {
					sb.append("," + attrName);
				}
			}
			String str = "(" + sb.toString() + ")";
			if (size == 0) {
				order_service_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
				order_service_text_edit.setText(R.string.order_edit_default_service);
			} else {
				order_service_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
				order_service_text_edit.setText(str);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initUI; Android throws if a window feature is
		// requested after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		isCommiting = false;
		// sp is the preferences object from the base class; an empty string means no stored user.
		userId = sp.getString("userId", "");
		initUI();
		initListeners();
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		toOrderTag = intent.getIntExtra("toOrderTag", 0);
		// Mode 0 lets the server result decide between the history list and the form.
		if (toOrderTag == 0) {
			requestOrderData();
		} else if (toOrderTag == 1) {
			// Skips the network request, so the loading overlay is hidden by hand; appointmentId
			// stays null, so this books a new appointment.
			app_progressbar_layout.setVisibility(View.GONE);
			cityStr = intent.getStringExtra("toOrderCity");
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			String toOrderDesingerName = intent.getStringExtra("toOrderDesingerName");
			String toOrderDesingerId = intent.getStringExtra("toOrderDesingerId");
			if (!TextUtils.isEmpty(toOrderDesingerName)) {
				// The designer id is passed in the first slot and in the last four slots of the
				// value object.
				orderDesignerVo = new OrderDesignerVo(toOrderDesingerId, "", toOrderDesingerName, "", "", "", "", "", toOrderDesingerId, toOrderDesingerId,
						toOrderDesingerId, toOrderDesingerId);
			}
			if (!TextUtils.isEmpty(toOrderStoreName)) {
				orderStoreVo = new StoreListVo(toOrderStoreId, toOrderStoreName);
			}
			initStubEditInterface();
		} else if (toOrderTag == 2) {
			cityStr = intent.getStringExtra("toOrderCity");
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			showStore(cityStr, toOrderStoreId, toOrderStoreName, null, toOrderTag);
		} else if (toOrderTag == 3) {
			cityStr = intent.getStringExtra("toOrderCity");
			String toOrderStoreId = intent.getStringExtra("toOrderStoreId");
			String toOrderStoreName = intent.getStringExtra("toOrderStoreName");
			String toAppointmentId = intent.getStringExtra("toAppointmentId");
			showStore(cityStr, toOrderStoreId, toOrderStoreName, toAppointmentId, toOrderTag);
		}

	}

	/**
	 * Public, so it can also switch an already open screen from history to a preset store; it sets
	 * the mode and appointment id before initStubEditInterface reads them.
	 */
	public void showStore(String city, String toOrderStoreId, String toOrderStoreName, String appointmentId, int tag) {
		this.appointmentId = appointmentId;
		toOrderTag = tag;
		cityStr = city;
		app_progressbar_layout.setVisibility(View.GONE);
		orderStoreVo = new StoreListVo(toOrderStoreId, toOrderStoreName);
		initStubEditInterface();
		// The history view exists only if it was inflated earlier, which is why the list field is
		// checked first.
		if (list_order_history != null) {
			pic_view_history.setVisibility(View.INVISIBLE);
		}
	}

	public void onClick(View v) {
		// The keyboard is hidden before any click is handled, but only once the form's text box
		// exists.
		if (order_messag_edit != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(order_messag_edit.getWindowToken(), 0);
		}
		// While a submission is in flight every click is dropped, including Back and the
		// selectors, so the form cannot change under the pending request.
		if (isCommiting) {
			return;
		} else {
			switch (v.getId()) {
			case R.id.order_back:
				finish();
				overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
				break;
			case R.id.app_defeat_toast:// 重新加载网络请求
				// Retry checks connectivity first, so the failure text stays visible while
				// offline.
				boolean hasNet = NetUtil.hasNetwork(this);
				if (!hasNet) {
					ToastUtils.showShort(this, "当前无网络连接，请检查网络");
					return;
				}
				app_defeat_toast.setVisibility(View.INVISIBLE);
				requestOrderData();
				break;
			// 编辑界面
			case R.id.order_city_button:// 进入城市选择界面
				// Each selector is pushed onto the back stack so the system Back key returns to
				// the form instead of closing the screen.
				FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
				// OrderCityFragment类型 0代表城市 1代表门店 2代表设计师 3代表服务项
				cityFragment = new OrderCityFragment(0, cityStr);
				beginTransaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				beginTransaction.replace(R.id.order_body, cityFragment);
				beginTransaction.addToBackStack(null);
				beginTransaction.commit();

				break;
			case R.id.order_store_button:// 进入门店选择界面
				// Prerequisites are checked by comparing the displayed text with the placeholder
				// string, not by looking at the stored ids: a store needs a city, and designer,
				// time and services each need a store.
				boolean checkCity = getResources().getString(R.string.order_edit_default_city).equals(order_city_text_edit.getText().toString());
				if (checkCity) {
					ToastUtils.showShort(this, R.string.order_no_edit_city_toast);
					return;
				}
				FragmentTransaction beginTransaction1 = fragmentManager.beginTransaction();
				cityFragment = new OrderCityFragment(1, orderStoreVo.getBranchId());
				beginTransaction1.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				beginTransaction1.replace(R.id.order_body, cityFragment);
				beginTransaction1.addToBackStack(null);
				beginTransaction1.commit();

				break;
			case R.id.order_moder_button:// 进入选择设计师界面
				boolean checkCity1 = getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString());
				if (checkCity1) {
					ToastUtils.showShort(this, R.string.order_no_edit_store_toast);
					return;
				}
				FragmentTransaction beginTransaction2 = fragmentManager.beginTransaction();
				cityFragment = new OrderCityFragment(2, orderDesignerVo.getUserId());
				beginTransaction2.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				beginTransaction2.replace(R.id.order_body, cityFragment);
				beginTransaction2.addToBackStack(null);
				beginTransaction2.commit();
				break;
			case R.id.order_time_button:// 进入选择时间界面
				boolean checkCity2 = getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString());
				if (checkCity2) {
					ToastUtils.showShort(this, R.string.order_no_edit_store_toast);
					return;
				}
				FragmentTransaction beginTransaction3 = fragmentManager.beginTransaction();
				// The time fragment gets mode 0 when the designer field still shows its
				// placeholder and mode 1 when a designer is shown.
				if (getResources().getString(R.string.order_edit_default_designer).equals(order_moder_text_edit.getText().toString())) {
					orderEditTimeFragment = new OrderEditTimeFragment(0);// 未选择设计师
				} else {
					orderEditTimeFragment = new OrderEditTimeFragment(1);// 已选择设计师
				}
				beginTransaction3.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				beginTransaction3.replace(R.id.order_body, orderEditTimeFragment);
				beginTransaction3.addToBackStack(null);
				beginTransaction3.commit();

				break;
			case R.id.order_service_button:// 进入选择服务项列表
				boolean checkCity3 = getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString());
				if (checkCity3) {
					ToastUtils.showShort(this, R.string.order_no_edit_store_toast);
					return;
				}
				FragmentTransaction beginTransaction4 = fragmentManager.beginTransaction();
				// Receives the designer's userId, which is empty when no designer is chosen.
				cityFragment = new OrderCityFragment(3, orderDesignerVo.getUserId());
				beginTransaction4.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out, R.anim.push_left_in, R.anim.push_right_out);
				beginTransaction4.replace(R.id.order_body, cityFragment);
				beginTransaction4.addToBackStack(null);
				beginTransaction4.commit();
				break;
			case R.id.order_edit_commit_button:// 确认提交用户预约
				commitUserOrder();
				break;
			// 最近一次预约界面
			case R.id.history_edit_button:
				// Hides the history and opens the form; in mode 0 the form is refilled from the
				// saved preferences each time.
				pic_view_history.setVisibility(View.INVISIBLE);
				initStubEditInterface();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @Description: 初始化视图
	 */
	protected void initUI() {
		// Only the stubs and the views that are always present are looked up here; form and
		// history views are looked up after their stubs inflate.
		this.setContentView(R.layout.activity_order);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
		edit_stub = (ViewStub) findViewById(R.id.edit_stub);
		order_history_stub = (ViewStub) findViewById(R.id.order_history_stub);
		order_back = findViewById(R.id.order_back);
	}

	/**
	 * 初始化监听器
	 */
	protected void initListeners() {
		order_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
		// No case in onClick matches the overlay's id, but a clickable view consumes touches, so
		// the views beneath it receive none while it is visible.
		app_progressbar_layout.setOnClickListener(this);
	}

	/**
	 * 功能描述：请求用户的预约记录
	 */
	private void requestOrderData() {
		final RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Fixed request parameters for the history query; results are read through
		// OrderHistoryParser.
		map.put("groupCode", "AEW");
		map.put("userId", userId);
		map.put("type", "1");
		map.put("pageSize", "20");
		map.put("totalPage", "0");
		vo.context = this;
		vo.requestDataMap = map;
		vo.requestUrl = "/Appointment/queryList/";
		vo.jsonParser = new OrderHistoryParser(getApplicationContext(), new Handler());
		// Offline, no task is started and the retry text is shown straight away.
		boolean hasNet = NetUtil.hasNetwork(context);
		if (hasNet) {
			new NetTask<PageVo<OrderVo>>(true, this) {
				// The overlay and spinner show while the request runs.
				protected void onPre() {
					app_progressbar_layout.setVisibility(View.VISIBLE);
					app_progressbar.setVisibility(View.VISIBLE);
				}

				protected void onPost(PageVo<OrderVo> result) {
					// A null result means the request or parse failed; the retry text replaces the
					// spinner.
					if (result == null) {
						app_defeat_toast.setVisibility(View.VISIBLE);
						app_progressbar.setVisibility(View.INVISIBLE);
					} else {
						app_progressbar_layout.setVisibility(View.GONE);
						List<OrderVo> pageItems2 = result.getPageItems();
						pageItems = new ArrayList<OrderVo>();
						// Items are copied in reverse, so a server list [a, b, c] becomes [c, b,
						// a]; pageItems is replaced, not appended, on each load.
						if (null != pageItems2 && pageItems2.size() != 0) {
							int size = pageItems2.size();
							for (int i = size - 1; i >= 0; i--) {
								pageItems.add(pageItems2.get(i));
							}
							// 通过网络请求用户数据判断接下来展现的界面是历史用户预约表格还是编辑界面
							initStubHistoryInterface();
						} else {
							// 界面加载编辑预约结果
							initStubEditInterface();
						}
					}
				}
			}.execute(vo);

		} else {
			app_progressbar.setVisibility(View.INVISIBLE);
			app_defeat_toast.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 展示用户的历史预约数据
	 */
	@SuppressLint("InflateParams")
	private void initStubHistoryInterface() {
		// A ViewStub can be inflated only once, so the list field guards against a second inflate
		// when history is reloaded after a booking.
		if (null == list_order_history) {
			pic_view_history = order_history_stub.inflate();
			list_order_history = (PullToRefreshListView) pic_view_history.findViewById(R.id.list_order_history);
			history_edit_button = (TextView) pic_view_history.findViewById(R.id.history_edit_button);
			order_history_name_text = (TextView) pic_view_history.findViewById(R.id.order_history_name_text);
			order_history_num_text = (TextView) pic_view_history.findViewById(R.id.order_history_num_text);
			history_edit_button.setOnClickListener(this);
		}
		// A new adapter is created on each call over the current pageItems, and it is also handed
		// the count text view.
		OrderLastHistoryAdapter adapter = new OrderLastHistoryAdapter(this, pageItems, false, order_history_num_text);
		list_order_history.setAdapter(adapter);
		list_order_history.setMode(PullToRefreshBase.Mode.DISABLED);
		// When the adapter reports a change and pageItems has become empty, the empty history is
		// swapped for the form.
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				if (null != pageItems && pageItems.size() == 0) {
					pic_view_history.setVisibility(View.INVISIBLE);
					initStubEditInterface();
				}
				super.onChanged();
			}
		});
		// Requires a non-empty pageItems; requestOrderData calls this only on the branch where the
		// server list had items.
		OrderVo orderVo = pageItems.get(0);
		String userName = orderVo.getUserName();
		int size = pageItems.size();
		// The greeting is filled in but kept invisible.
		order_history_name_text.setText("尊敬的   " + userName);
		order_history_name_text.setVisibility(View.INVISIBLE);
		// The count is wrapped in a coloured font tag; with three items the number shown is 3.
		order_history_num_text.setText(Html.fromHtml("您有<font color=#ff679a size=20sp>" + size + "</font>条预约纪录"));
		pic_view_history.setVisibility(View.VISIBLE);
	}

	/** 显示编辑预约界面 */
	@SuppressLint("InflateParams")
	public void initStubEditInterface() {

		// The city button doubles as the "form inflated" flag, so the stub is inflated and the
		// listeners are attached only once.
		if (null == order_city_button) {
			edit_pic_view = edit_stub.inflate();

			order_city_button = edit_pic_view.findViewById(R.id.order_city_button);
			order_store_button = edit_pic_view.findViewById(R.id.order_store_button);
			order_moder_button = edit_pic_view.findViewById(R.id.order_moder_button);
			order_time_button = edit_pic_view.findViewById(R.id.order_time_button);
			order_service_button = edit_pic_view.findViewById(R.id.order_service_button);

			order_edit_commit_button = (TextView) edit_pic_view.findViewById(R.id.order_edit_commit_button);

			order_city_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_city_text_edit);
			order_store_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_store_text_edit);
			order_moder_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_moder_text_edit);
			order_time_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_time_text_edit);
			order_service_text_edit = (TextView) edit_pic_view.findViewById(R.id.order_service_text_edit);

			order_messag_edit = (EditText) edit_pic_view.findViewById(R.id.order_messag_edit);
			// Caps the message at maxLen characters by truncating right after the change.
			order_messag_edit.addTextChangedListener(new TextWatcher() {
				private int maxLen = 32;

				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Editable editable = order_messag_edit.getText();
					int len = editable.length();
					// setText below fires this watcher again, but the text is then exactly maxLen
					// long, so the truncation does not repeat.
					if (len > maxLen) {
						ToastUtils.showShort(context, "最多能输入32个字");
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						String newStr = str.substring(0, maxLen);
						order_messag_edit.setText(newStr);
						editable = order_messag_edit.getText();
						int newLen = editable.length();
						// The cursor is put back where it was, clamped to the new length; typing a
						// 33rd character with the cursor at 33 leaves 32 characters and the cursor
						// at 32.
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);

					}
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				public void afterTextChanged(Editable s) {

				}
			});

			order_city_button.setOnClickListener(this);
			order_store_button.setOnClickListener(this);
			order_moder_button.setOnClickListener(this);
			order_time_button.setOnClickListener(this);
			order_service_button.setOnClickListener(this);
			order_edit_commit_button.setOnClickListener(this);

		}
		// Runs on every call, inflated or not, so reopening the form refills it for the current
		// mode.
		edit_pic_view.setVisibility(View.VISIBLE);
		// These fields are written directly, not through the setters, so no dependent fields are
		// reset here.
		switch (toOrderTag) {
		// Mode 0 restores the last successful booking saved in preferences.
		case 0:
			initStubEditState();
			break;
		// Mode 1 shows city, store and designer from the intent, each only if non-empty.
		case 1:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			String name = orderStoreVo.getBranchName();
			if (!TextUtils.isEmpty(name)) {
				order_store_text_edit.setText(name);
				order_store_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			String name2 = orderDesignerVo.getName();
			if (!TextUtils.isEmpty(name2)) {
				order_moder_text_edit.setText(name2);
				order_moder_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			break;
		// Mode 2 shows city and store only.
		case 2:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			String name3 = orderStoreVo.getBranchName();
			if (!TextUtils.isEmpty(name3)) {
				order_store_text_edit.setText(name3);
				order_store_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			break;
		// Modes 3 and 4 show city and store the same way as mode 2; a re-booking is marked by
		// appointmentId, not by anything here.
		case 3:
		case 4:
			if (!TextUtils.isEmpty(cityStr)) {
				order_city_text_edit.setText(cityStr);
				order_city_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			String name1 = orderStoreVo.getBranchName();
			if (!TextUtils.isEmpty(name1)) {
				order_store_text_edit.setText(name1);
				order_store_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			}
			break;
		default:
			break;
		}

	}

	/** 自动带原始值信息 */
	@SuppressLint("ResourceAsColor")
	private void initStubEditState() {
		// These keys are written only after a successful submit, so on a first visit all five are
		// empty and the form keeps its placeholders.
		String orderLastCity = sp.getString("orderLastCity", "");
		String orderLastStore = sp.getString("orderLastStore", "");
		String orderLastStoreId = sp.getString("orderLastStoreId", "");
		String orderLastDesinger = sp.getString("orderLastModer", "");
		String orderLastDesingerId = sp.getString("orderLastModerId", "");

		// Store and designer are restored only when a city was saved; time and services are never
		// restored.
		if (!"".equals(orderLastCity)) {
			order_city_text_edit.setText(orderLastCity);
			order_city_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			orderStoreVo = new StoreListVo(orderLastStoreId, orderLastStore);
			order_store_text_edit.setText(orderStoreVo.getBranchName());
			order_store_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			// A designer needs both a name and an id; otherwise the designer field shows its
			// placeholder.
			if (!"".equals(orderLastDesinger) && !"".equals(orderLastDesingerId)) {
				orderDesignerVo = new OrderDesignerVo(orderLastDesingerId, "", orderLastDesinger, "", "", "", "", "", orderLastDesingerId, orderLastDesingerId,
						orderLastDesingerId, orderLastDesingerId);
				order_moder_text_edit.setText(orderDesignerVo.getName());
				order_moder_text_edit.setTextColor(getResources().getColor(R.color.content_text_color));
			} else {
				order_moder_text_edit.setTextColor(getResources().getColor(R.color.gray_default_color));
				order_moder_text_edit.setText(R.string.order_edit_default_designer);
			}
			// cityStr is set directly, bypassing setCityStr, so the restored store is not reset.
			cityStr = orderLastCity;
		}
	}

	/** 提交用户预约请求 */
	public void commitUserOrder() {
		// Checks run in the order city, store, time, services; the first one still showing its
		// placeholder gets a toast and stops the submit.
		boolean checkCity = getResources().getString(R.string.order_edit_default_city).equals(order_city_text_edit.getText().toString());
		if (checkCity) {
			ToastUtils.showShort(context, R.string.order_no_edit_city_toast);
			return;
		}
		boolean checkStore = getResources().getString(R.string.order_edit_default_store).equals(order_store_text_edit.getText().toString());
		if (checkStore) {
			ToastUtils.showShort(context, R.string.order_no_edit_store_toast);
			return;
		}
		boolean checkTime = getResources().getString(R.string.order_edit_default_time).equals(order_time_text_edit.getText().toString());
		if (checkTime) {
			ToastUtils.showShort(context, R.string.order_no_edit_time_toast);
			return;
		}
		// The service check uses sb, which is null whenever setServiceList received a null or
		// empty list.
		if (sb == null || TextUtils.isEmpty(sb.toString())) {
			ToastUtils.showShort(context, R.string.order_no_edit_service_toast);
		} else {
			final RequestVo requestVo = new RequestVo();
			HashMap<String, String> requestDataMap = new HashMap<String, String>();
			// A non-empty appointmentId sends the request to reAppoint with that id; otherwise a
			// new appointment is made.
			if (!TextUtils.isEmpty(appointmentId)) {// 为非空说明是重新预约
				requestDataMap.put("appointmentId", appointmentId);
				requestVo.requestUrl = "/Appointment/reAppoint/";
			} else {
				requestVo.requestUrl = "/Appointment/appoint/";
			}
			requestDataMap.put("groupCode", "AEW");
			requestDataMap.put("branchId", getOrderStoreVo().getBranchId());
			// Sends the time value from the time object rather than the text shown in the field.
			requestDataMap.put("arriveTime", currentMyTimeVo.getTime());

			// designerUserId is left out when no designer is chosen.
			if (orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId())) {
				requestDataMap.put("designerUserId", orderDesignerVo.getUserId());
			}
			if (sb != null && !TextUtils.isEmpty(sb.toString())) {
				requestDataMap.put("serviceItem", sb.toString());
			}
			// The user id is read again from preferences here, not taken from the userId field.
			requestDataMap.put("userId", sp.getString("userId", ""));
			if (!TextUtils.isEmpty(order_messag_edit.getText().toString())) {
				requestDataMap.put("reservationMessage", order_messag_edit.getText().toString());
			}
			requestVo.context = this;
			requestVo.requestDataMap = requestDataMap;
			// The network check comes after the request is built, so an offline press only shows a
			// toast.
			boolean hasNetwork = NetUtil.hasNetwork(this);
			if (!hasNetwork) {
				ToastUtils.showShort(this, "当前无网络连接，请检查网络");
				return;
			}

			new NetTask<String>(false, this) {
				private Dialog showProgressDialog;

				// Sets the commit lock and shows a progress dialog until onPost clears both.
				protected void onPre() {
					isCommiting = true;
					showProgressDialog = BaseDialogs.alertProgress(OrderActivity.this);
					showProgressDialog.show();
				}

				// The dialog and lock are cleared before the result is examined, so every result
				// path, including a null one, unlocks the screen.
				protected void onPost(String result) {

					if (showProgressDialog != null) {
						showProgressDialog.dismiss();
					}
					isCommiting = false;
					// A null result is reported as a timeout.
					if (result == null) {
						ToastUtils.showShort(context, "请求超时,请重试");
					} else {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								// Clearing the id makes the next submit from this screen a new
								// booking.
								appointmentId = "";
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("orderLastCity", cityStr);
								edit.putString("orderLastStore", orderStoreVo.getBranchName());
								edit.putString("orderLastStoreId", orderStoreVo.getBranchId());
								// The designer keys are written only when both id and name are
								// non-empty; otherwise the values saved by an earlier booking
								// remain.
								if (orderDesignerVo != null && !"".equals(orderDesignerVo.getUserId()) && !"".equals(orderDesignerVo.getName())) {
									edit.putString("orderLastModer", orderDesignerVo.getName());
									edit.putString("orderLastModerId", orderDesignerVo.getUserId());
								}
								edit.commit();
								if (OrderActivity.this != null && !OrderActivity.this.isFinishing()) {
									// Modes 0 and 4 stay on this screen: a success dialog, then
									// history reloads when it is dismissed. Other modes toast and
									// close the screen.
									if (toOrderTag == 0 || toOrderTag == 4) {
										Dialog showDialog = Dialogs.showDialog(OrderActivity.this, "预约提示", "恭喜您预约成功", new Dialogs.DialogClickListener() {

											@Override
											public void confirm() {
											}

											@Override
											public void cancel() {
											}

										}, true, true);
										showDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
											@Override
											public void onDismiss(DialogInterface dialog) {
												// After dismissal the form is hidden and history is
												// requested again, which shows the list if the
												// server returns any appointments.
												edit_pic_view.setVisibility(View.INVISIBLE);
												// 手动置为重新预约；第一次预约时历史界面还没展开过，按钮尚不存在
												if (history_edit_button != null) {
													history_edit_button.setText("重新预约");
												}
												requestOrderData();
											}
										});
									} else {
										ToastUtils.showShort(OrderActivity.this.context, "预约成功");
										OrderActivity.this.finish();
									}
								}
							} else if ("400".equals(status)) {
								// On status 400 the "error" value is itself a JSON string, and its
								// errorMsg is shown.
								String error = jsonObject.getString("error");
								JSONObject jsonObject2 = new JSONObject(error);
								String errorStr = jsonObject2.getString("errorMsg");
								if (error != null) {
									ToastUtils.showShort(context, errorStr);
								} else {
									ToastUtils.showShort(context, "预约失败,请重试");
								}
							} else {
								ToastUtils.showShort(context, "预约失败,请重试");
							}

						} catch (JSONException e) {
							// A malformed response is only logged; the user gets no toast, though
							// the lock has already been released.
							e.printStackTrace();
						}
					}
				}
			}.execute(requestVo);
		}

	}

	/**
	 * Each time the screen comes to the foreground, every notification this app has posted is
	 * cancelled.
	 */
	@Override
	protected void onResume() {
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		super.onResume();
	}
}
