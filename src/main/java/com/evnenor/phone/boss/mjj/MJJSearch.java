/*
 * Searches either tags or users by keyword and shows the paged results in one pull-to-refresh
 * list, switching its adapter with the chosen mode. The flag field picks the mode, and each mode
 * keeps its own list, adapter and page counters. Tab buttons, the search button and list pulls all
 * call getData1 or getData2. These share one httpHandler, so starting a request cancels any
 * unfinished one. The callbacks fill the list, then post a code to handler, which restores list
 * visibility and picks the empty view or pull mode. Codes 0 to 4 end a request (0 ok, 1 bad
 * status, 2 bad JSON, 3 network failure); 5 means no more data.
 */
package com.evnenor.phone.boss.mjj;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJTagsAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJUsersAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJUserInfo;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassDescription 搜索标签/用户列表页
 * 
 */
public class MJJSearch extends BaseMJJActivity implements View.OnClickListener {

	/** Button按钮 */
	private View btn_left, btn_right;
	/** Button按钮，搜索标签 */
	private ImageView btn_tag;
	/** Button按钮，搜索用户 */
	private ImageView btn_user;
	/** 搜索内容框 */
	private EditText et_content;
	/** 上拉下拉列表 */
	private PullToRefreshListView listview;

	/** 标志，1：标签，2：用户 */
	private int flag = 0;
	/**
	 * Last text submitted with the search button; switching tabs reruns the search with it, and
	 * while it is null or empty no request is sent.
	 */
	private String keyword;
	/** 标签列表 */
	private List<MJJContent> contents;
	/** 用户列表 */
	private List<MJJUserInfo> userInfos;
	/** 标签列表适配器 */
	private MJJTagsAdapter mAdapter1;
	/** 用户列表适配器 */
	private MJJUsersAdapter mAdapter2;
	/**
	 * Handle of the latest request from either mode; shared, so a new search in one mode cancels a
	 * pending one in the other.
	 */
	private HttpHandler<String> httpHandler = null;

	/** 标签列表当前页码 */
	private int page1 = 0;
	/** 标签列表每页条数 */
	private int pageSize1 = 0;
	/** 标签列表总页数 */
	private int totalPage1 = 1;

	/** 用户列表当前页码 */
	private int page2 = 0;
	/** 用户列表每页条数 */
	private int pageSize2 = 0;
	/** 用户列表总页数 */
	private int totalPage2 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_search);
		// Views must be looked up before bindEvent, which attaches listeners to them and clicks
		// btn_tag.
		initView();
		bindEvent();
	}

	private void initView() {
		btn_left = findViewById(R.id.btn_left);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_right = findViewById(R.id.btn_right);
		btn_tag = (ImageView) findViewById(R.id.btn_tag);
		btn_user = (ImageView) findViewById(R.id.btn_user);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
	}

	private void bindEvent() {
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		btn_tag.setOnClickListener(this);
		btn_user.setOnClickListener(this);

		// 允许加载更多
		listview.setMode(PullToRefreshBase.Mode.BOTH);

		// The lists and adapters must exist before the btn_tag.performClick below, because onClick
		// sets mAdapter1 on the list.
		contents = new ArrayList<MJJContent>();
		mAdapter1 = new MJJTagsAdapter(this);

		userInfos = new ArrayList<MJJUserInfo>();
		mAdapter2 = new MJJUsersAdapter(this);

		// 下拉刷新、上拉加载更多
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (flag == 1) {
					// Pulling down always reloads from page 0, and the success callback then
					// clears the list before adding rows.
					page1 = 0;
					getData1();
				} else if (flag == 2) {
					page2 = 0;
					getData2();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (flag == 1) {
					// The next page comes from how many rows are loaded; pages are zero-based, so
					// the last valid page is totalPage1 - 1, and with totalPage1 = 3 a computed
					// page of 3 posts code 5 instead of sending a request.
					page1 = PageUtil.getPage(contents.size(), pageSize1);
					if (page1 > totalPage1 - 1) {
						handler.sendEmptyMessage(5);
					} else {
						getData1();
					}
				} else if (flag == 2) {
					page2 = PageUtil.getPage(userInfos.size(), pageSize2);
					if (page2 > totalPage2 - 1) {
						handler.sendEmptyMessage(5);
					} else {
						getData2();
					}
				}
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 最上面的空项占据一项
				if (position == 0) {
					return;
				}

				// This intent, with the isUser, userId, photo and name extras, is used only in
				// user mode; tag mode replaces it.
				Intent intent = new Intent(MJJSearch.this,
						MJJFiltratePhotosActivity.class);
				if (flag == 1) {
					intent = new Intent(MJJSearch.this,
							MJJTagPhotosActivity.class);
					intent.putExtra("MJJContent",
									(Serializable) contents.get(position - 1));
					startActivity(intent);
				} else if (flag == 2) {
					intent.putExtra("isUser", true);
					intent.putExtra("userId",
									userInfos.get(position - 1).getUserId());
					intent.putExtra("photo",
									userInfos.get(position - 1).getPhoto());
					intent.putExtra("name",
									userInfos.get(position - 1).getUserName());
					startActivity(intent);
				}
			}
		});

		/** 设置默认搜索标签 */
		btn_tag.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.btn_left:
			hideSoft();
			finish();
			break;

		/** 搜索 */
		case R.id.btn_right:
			// The keyword is saved to the field here, so later tab switches and page loads reuse
			// it.
			keyword = et_content.getText().toString();
			if (keyword == null || "".equals(keyword)) {
				ToastUtil.show(this, "\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9");
				return;
			}

			if (flag == 1) {
				listview.setAdapter(mAdapter1);
				requesting();
				page1 = 0;
				getData1();
			} else if (flag == 2) {
				listview.setAdapter(mAdapter2);
				requesting();
				page2 = 0;
				getData2();
			}
			break;

		/** 搜素标签 */
		case R.id.btn_tag:
			setButton(1);
			page1 = 0;
			listview.setAdapter(mAdapter1);
			// At startup the keyword is still null, so the default click on this button only
			// selects tag mode and sends no request.
			if (keyword != null && !"".equals(keyword)) {
				requesting();
				getData1();
			}
			break;

		/** 搜素用户 */
		case R.id.btn_user:
			setButton(2);
			page2 = 0;
			listview.setAdapter(mAdapter2);
			if (keyword != null && !"".equals(keyword)) {
				requesting();
				getData2();
			}
			break;

		}
	}

	/**
	 * 切换搜索类型
	 * 
	 * @param type 1：标签，2：用户
	 */
	private void setButton(int type) {
		// flag is set before any request, because the callbacks, pull listeners and handler all
		// read it to decide which list to use.
		flag = type;
		if (type == 1) {
			et_content.setHint("\u641c\u7d22\u6807\u7b7e");
			btn_tag.setImageResource(R.drawable.serch_btn_biaoqian_selected);
			btn_user.setImageResource(R.drawable.btn_serch_user_selecter);
		} else if (type == 2) {
			et_content.setHint("\u641c\u7d22\u7528\u6237");
			btn_tag.setImageResource(R.drawable.btn_serch_tag_selecter);
			btn_user.setImageResource(R.drawable.serch_btn_yonghu_selected);
		}
	}

	private void getData1() {
		if (keyword != null && !"".equals(keyword)) {
			// A request not yet in FAILURE, SUCCESS or CANCELLED is still running and gets
			// cancelled, so an older response can't write into the list after a newer search
			// starts.
			if (httpHandler != null
					&& (httpHandler.getState() != HttpHandler.State.FAILURE
							&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
							.getState() != HttpHandler.State.CANCELLED)) {
				httpHandler.cancel();
			}
			String url = "http://api.service.example/evnenor/LabelCoordinate/searchList";
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", "1");// 参数类型： 类型：1表示标签，2表示用户
			params.addBodyParameter("keyword", keyword);
			params.addBodyParameter("pageNo", String.valueOf(page1));

			RequestCallBack<String> callBack = new RequestCallBack<String>() {

				@Override
				public void onStart() {
					hideSoft();
					// The list stays hidden until handler makes it visible again when the request
					// ends.
					listview.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					listview.onRefreshComplete();
					requestComplete();
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							pageSize1 = data.optInt("pageSize");
							totalPage1 = data.optInt("totalPage");
							String jsonArray = data.optString("pageItems");
							List<MJJContent> tags = FastJsonTools.getBeans(
									jsonArray, MJJContent.class);

							// Page 0 replaces the list; a later page with zero items posts code 5
							// but still goes on to post 0, so the list is shown again.
							if (page1 == 0) {
								contents.clear();
							} else if (tags.size() == 0) {
								handler.sendEmptyMessage(5);
							}
							contents.addAll(tags);
							mAdapter1.updateToList(contents);
							// Code 0 after a success shows the empty view only if page 0 came back
							// with no rows.
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					handler.sendEmptyMessage(3);
					listview.onRefreshComplete();
				}
			};
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
					url, params, callBack);
		} else {
			// With no keyword, posting 0 still restores visibility and the empty state without a
			// request.
			handler.sendEmptyMessage(0);
		}

	}

	private void getData2() {
		if (keyword != null && !"".equals(keyword)) {
			if (httpHandler != null
					&& (httpHandler.getState() != HttpHandler.State.FAILURE
							&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
							.getState() != HttpHandler.State.CANCELLED)) {
				httpHandler.cancel();
			}
			String url = "http://api.service.example/evnenor/LabelCoordinate/searchList";
			RequestParams params = new RequestParams();
			params.addBodyParameter("type", "2");// 参数类型： 类型：1表示标签，2表示用户
			params.addBodyParameter("keyword", keyword);
			params.addBodyParameter("pageNo", String.valueOf(page2));

			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					hideSoft();
					listview.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					requestComplete();
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							JSONObject data = jsonObject.optJSONObject("data");
							pageSize2 = data.optInt("pageSize");
							totalPage2 = data.optInt("totalPage");
							String jsonArray = data.optString("pageItems");
							List<MJJUserInfo> users = FastJsonTools.getBeans(
									jsonArray, MJJUserInfo.class);

							// Same paging rule as for tags: page 0 clears userInfos, and an empty
							// later page posts code 5 before code 0.
							if (page2 == 0) {
								userInfos.clear();
							} else if (users.size() == 0) {
								handler.sendEmptyMessage(5);
							}
							userInfos.addAll(users);
							mAdapter2.updateToList(userInfos);
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
						// In this mode refresh is ended after parsing; if the JSON fails to parse,
						// handler ends it when it processes code 2.
						listview.onRefreshComplete();
					} catch (JSONException e) {
						handler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					listview.onRefreshComplete();
					handler.sendEmptyMessage(3);
				}
			};
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST,
					url, params, callBack);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 0:
			pull_empty_toast.setText(R.string.no_search_data);
			Drawable drawable = getResources().getDrawable(
					R.drawable.icon_wosousuoneirong);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
			pull_empty_toast.setOnClickListener(null);
			break;
		case 3:
			// A failed request (code 3) with no network is shown as base state 4.
			if (!NetUtil.hasNetwork(this)) {
				super.noDate(4, pull_empty_toast);
			} else {
				super.noDate(state, pull_empty_toast);
			}
			break;
		default:
			super.noDate(state, pull_empty_toast);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still running when the screen closes is cancelled here.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE
						&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler
						.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every code ends the pull refresh and shows the list again, because the request
			// callbacks hid it in onStart.
			listview.onRefreshComplete();
			listview.setVisibility(View.VISIBLE);
			switch (msg.what) {
			/** 请求结束 */
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// The empty view shows only when page 0 of the current mode has no rows. Pull mode
				// is then reduced to pull-down only, so the user can't page further from an empty
				// result; otherwise both directions are enabled again.
				if (flag == 1 ? page1 == 0 && contents.size() == 0 : page2 == 0 && userInfos.size() == 0) {
					listview.setEmptyView(empty);
					noDate(msg.what, pull_empty_toast);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					if (load_body_bg != null) {
						load_body_bg.setBackgroundColor(getResources()
								.getColor(R.color.gray_f2f2f2));
					}
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			/** 没有更多数据 */
			case 5:
				// Code 5 only shows a toast and leaves the list and pull mode as they are.
				ToastUtil.show(getApplicationContext(), R.string.no_more_data);
				break;
			}
		}
	};

	/**
	 * @Menthod 隐藏软键盘
	 */
	public void hideSoft() {
		// The window token comes from the focused view, so nothing is hidden when no view has
		// focus.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
