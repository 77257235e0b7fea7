/*
 * Shows the user's collected designers in a pull-to-refresh list and pages them through a
 * RequestDataByPull helper that calls back into this fragment. The helper calls onpre to show the
 * loading overlay, doInBackground to post and parse the request, and onPost with a tag. That tag
 * decides whether to build the adapter, refresh it, or show an empty, null or network message.
 * Pulling down reloads, reaching the last row asks for the next page, and tapping a row opens the
 * designer's detail screen when its status allows.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.adapter.CollectionDesignerAdapter;
import com.evnenor.phone.customer.domain.CollectionDesingerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.RequestDataByPull;
import com.evnenor.phone.customer.parser.CollectionDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏造型师fragment
 */
@SuppressWarnings({ "unused", "deprecation" })
public class CollectionDesingerFragment extends BaseFragment
		implements View.OnClickListener,RequestDataByPull.RequestDataCallBack<CollectionDesingerVo> {

	private PullToRefreshListView list_detial_work;

	private CollectionDesignerAdapter adapter;

	// Hosting activity, cast in onAttach; used as the context for requests, the adapter and
	// toasts.
	private CollectionActivity activity;

	// Created in onActivityCreated and used by all listeners and callbacks; it holds the
	// accumulated item list that the adapter displays.
	private RequestDataByPull<CollectionDesingerVo> pull;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosting this fragment in any activity other than CollectionActivity throws
		// ClassCastException here.
		this.activity = (CollectionActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run first, so empty and pull_empty_toast exist before findViewById sets empty as
		// the list's empty view.
		super.onCreateView(inflater, container, savedInstanceState);
		load_body_bg = inflater.inflate(R.layout.fragment_collection, container,
				false);
		load_body_bg.setBackgroundColor(getResources().getColor(R.color.white));
		// Views are looked up before setListener, which attaches its listeners to
		// list_detial_work.
		findViewById(load_body_bg);
		setListener();
		return load_body_bg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created after the view exists, so its first callbacks can update the overlay and list;
		// RequestData starts the first page.
		pull = new RequestDataByPull<CollectionDesingerVo>(activity, this,
				pageSize);
		pull.RequestData();
	}

	/** 监听对象 */
	private void setListener() {
		list_detial_work
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pull.requestDataByPullDown(list_detial_work, true);
					}
				});
		list_detial_work.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){

			@Override
			public void onLastItemVisible() {
				// Reaching the last visible row asks the helper for the next page.
				pull.requestDataByPullUp();
			}
		});
		list_detial_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				List<CollectionDesingerVo> toAdapterPageItems = pull.getToAdapterPageItems();
				// Row positions are one ahead of the item list, so position 1 reads item 0.
				String designerDeleteStatus = toAdapterPageItems.get(position-1).getDesignerDeleteStatus();
				// Only a status of exactly "0" opens the detail screen; an empty or any other
				// status shows the invalid-designer toast. Example: status "1" shows the toast,
				// while status "0" starts DesignerDetailActivity with designerUserId.
				if (!TextUtils.isEmpty(designerDeleteStatus)) {
					if (!"0".equals(designerDeleteStatus)) {
						ToastUtils.showShort(activity, "该造型师信息已失效");
					}else {
						String userId = toAdapterPageItems.get(position-1).getDesignerUserId();
						Intent intent = new Intent(activity,DesignerDetailActivity.class);
						intent.putExtra("designerUserId", userId);
						startActivity(intent);
						activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
					}
				}else {
					ToastUtils.showShort(activity, "该造型师信息已失效");
				}
			}
		});
	}

	/** 初始化控件 */
	private void findViewById(View inflate) {
		list_detial_work = (PullToRefreshListView) inflate.findViewById(R.id.list_detial_work);
		list_detial_work.setEmptyView(empty);
		// BOTH enables pull-down refresh and end-of-list loading until onPost narrows the mode.
		list_detial_work.setMode(PullToRefreshBase.Mode.BOTH);
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		// Tapping the reload prompt shown by requestError repeats the request through the helper.
		app_defeat_toast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pull.requestDataByPullDown(list_detial_work, false);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}


	// Called by the helper before a request starts; shows the transparent loading overlay.
	@Override
	public void onpre() {
		requesting();
		
	}
	// Created with the fragment, so it posts to that thread's looper; it is handed to the parser.
	Handler handler = new Handler();
	@Override
	public Object doInBackground() {
		// Builds the form for one page: the page number from the helper, the stored userId (empty
		// if none is saved), type "1" and the page size.
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pull.getPageNo()+"");
		map.put("userId", sp.getString("userId", ""));
		map.put("type", "1");
		map.put("pageSize", pageSize+"");
		
		vo.context = activity;
		vo.requestDataMap = map;
		// 网络链接地址部分
		vo.requestUrl = "/WorkCollect/findCollects/";
		// 返回格式
		vo.jsonParser = new CollectionDesigerParser(activity, handler);
		Object result = null;
		try {
			// Posts with a 15000 timeout; any exception is caught and null is returned in place of
			// a parsed result.
			result = NetUtil.post(vo, 15000);
		} catch (Exception e) {
		}
		return result;
	}
	@Override
	public void onPost(int tag) {
		// Skips every view update if the fragment was removed while the request ran.
		if (!isRequestBackOnFragmentClose(this)) {
			app_progressbar_layout.setVisibility(View.INVISIBLE);
			list_detial_work.onRefreshComplete();
			list_detial_work.setVisibility(View.VISIBLE);
			switch (tag) {
			case 0:
				// 首次请求
				app_progressbar_layout.setVisibility(View.INVISIBLE);

				List<CollectionDesingerVo> toAdapterPageItems = pull
						.getToAdapterPageItems();
				adapter = new CollectionDesignerAdapter(activity,
						toAdapterPageItems);
				list_detial_work.setAdapter(adapter);
				// Fewer than 10 items on the first load turns off loading from the end; for
				// example, 7 items leave only pull-down refresh.
				if (toAdapterPageItems.size() < 10) {
					list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				break;
			case 1:
				// 刷新界面
				app_progressbar_layout.setVisibility(View.INVISIBLE);
				// Relies on tag 0 having built adapter earlier; the helper's list was updated in
				// place, so notifying is enough.
				adapter.notifyDataSetChanged();
				break;
			case 2:
				// 数据为空
				noDate(0, pull_empty_toast);
				list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;

			case 3:
				noDate(3, pull_empty_toast);
				list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;

			case 4:
				// 网络异常
				noDate(4, pull_empty_toast);
				list_detial_work.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void onLastByPull() {
		// Only closes the overlay; the list mode stays as onPost set it.
		requestComplete();
	}


}
