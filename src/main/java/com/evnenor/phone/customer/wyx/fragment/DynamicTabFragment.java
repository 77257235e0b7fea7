/*
 * Shows a paged, pull-to-refresh list of DynamicBean items loaded by a POST request and opens a
 * details screen for a tapped row. getDataFromNet sends the current PageNo, and its callbacks
 * switch between the loading animation, the error view and the list. procressData parses the reply
 * with Gson, replacing the list for page 0 and appending for later pages. DynamicLists is the list
 * handed to DynamicAdapter, while PageNo, pageSize and totalPage carry the paging state between
 * requests. initView must run before bindEvent, because bindEvent needs the views and the
 * animation that initView looks up.
 */
package com.evnenor.phone.customer.wyx.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telrivio.library.utils.PageUtil;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.evnenor.phone.customer.wyx.DynamicDetailsActivity;
import com.evnenor.phone.customer.wyx.WarnActivity;
import com.evnenor.phone.customer.wyx.adapter.DynamicAdapter;
import com.evnenor.phone.customer.wyx.bean.DynamicBean;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicTabFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onAttach; the cast requires the host to be a DynamicActivity.
	 */
	private DynamicActivity activity;
	private ImageButton ib_warn;
	private Button btn_back;
	private TextView tv_title;

	private PullToRefreshListView ptrg_dynamic;
	private TextView tv_no_dynamic;
	private View error_dynamic;
	private Button btn_refresh;

	// 动画控件
	private View loaing_dynamic;
	private AnimationDrawable animationDrawable;

	/**
	 * Zero-based page number sent as pageNo; every full reload resets it to 0.
	 */
	private int PageNo = 0;

	private DynamicAdapter dynamicAdapter;
	private List<DynamicBean.DynamicPageItems> DynamicLists;
	private int pageSize = 0;
	private int totalPage = 1;

	private HttpHandler<String> httpHandler = null;

	@Override
	public void onAttach(Activity activity) {
		this.activity = (DynamicActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dt_fragment_dynamictab,
				container, false);
		initView(view);
		bindEvent();
		return view;
	}

	private void bindEvent() {
		PageNo = 0;
		btn_back.setOnClickListener(this);
		ib_warn.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);

		// The list is created once and kept when the view is rebuilt, so the new adapter wraps
		// that same list object.
		if (DynamicLists == null) {
			DynamicLists = new ArrayList<DynamicBean.DynamicPageItems>();
		}
		dynamicAdapter = new DynamicAdapter(getActivity(), DynamicLists,
				callBack);
		ptrg_dynamic.setAdapter(dynamicAdapter);

		loaing_dynamic.setVisibility(View.VISIBLE);
		animationDrawable.start();
		getDataFromNet();
	}

	/**
	 * 网络请求
	 */
	private void getDataFromNet() {
		// Clears the shared flag that onResume reads, so returning to this screen does not refetch
		// until something sets the flag again.
		DynamicActivity.isRefresh = false;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		// Falls back to an empty user id when none is stored.
		params.addBodyParameter("userId", MyApplication.getInstance_2().getSp().getString("userId", ""));
		params.addBodyParameter("type", "1");
		params.addBodyParameter("pageNo", String.valueOf(PageNo));
		params.addBodyParameter("listType", "1");

		String stylelist_url = "http://api.service.example/evnenor/MyModel/getMyModelingList";
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, stylelist_url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						loaing_dynamic.setVisibility(View.GONE);
						animationDrawable.stop();
						error_dynamic.setVisibility(View.VISIBLE);
						ptrg_dynamic.setVisibility(View.GONE);
						// Ends the pull gesture on failure as well, so a pull in progress is
						// finished along with a first load.
						ptrg_dynamic.onRefreshComplete();
						System.out.println(msg);

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ptrg_dynamic.onRefreshComplete();
						loaing_dynamic.setVisibility(View.GONE);
						animationDrawable.stop();
						error_dynamic.setVisibility(View.GONE);
						ptrg_dynamic.setVisibility(View.VISIBLE);
						// The view state set above is provisional; procressData may still switch
						// to the error view or the empty view.
						procressData(responseInfo.result);
					}
				});
	}

	// 处理数据
	protected void procressData(String result) {
		Gson gson = new Gson();
		DynamicBean dynamicBean = null;
		try {
			// A JsonParseException leaves dynamicBean null, which falls through to the error view
			// below.
			dynamicBean = gson.fromJson(result, DynamicBean.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
			// Only status 200 with a data block counts as success. The page size and total page
			// count it returns drive the next pull-up.
			if (dynamicBean != null && dynamicBean.status == 200
					&& dynamicBean.data != null) {
				ib_warn.setVisibility(View.VISIBLE);
				pageSize = dynamicBean.data.pageSize;
				totalPage = dynamicBean.data.totalPage;
				List<DynamicBean.DynamicPageItems> Dlist = dynamicBean.data.pageItems;
				// Page 0 replaces the list. A later page that comes back empty leaves the list
				// unchanged and shows a toast instead.
				if (PageNo == 0) {
					DynamicLists.clear();
				} else if (Dlist.size() == 0){
					Toast.makeText(activity, "暂无更多数据", Toast.LENGTH_SHORT).show();
				}
				DynamicLists.addAll(Dlist);
				// Passes the same list object the adapter was built with.
				dynamicAdapter.updateDate(DynamicLists);
				noData();
			} else {
				error_dynamic.setVisibility(View.VISIBLE);
				ptrg_dynamic.setVisibility(View.GONE);
				tv_no_dynamic.setVisibility(View.GONE);
			}

	}

	private void noData() {
		// An empty list shows the no-data text in place of both the list and the error view.
		if (DynamicLists.size() < 1) {
			ptrg_dynamic.setVisibility(View.GONE);
			error_dynamic.setVisibility(View.GONE);
			tv_no_dynamic.setVisibility(View.VISIBLE);
		} else {
			ptrg_dynamic.setVisibility(View.VISIBLE);
			error_dynamic.setVisibility(View.GONE);
			tv_no_dynamic.setVisibility(View.GONE);
		}

	}

	private void initView(View view) {
		btn_back = (Button) view.findViewById(R.id.btn_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		ib_warn = (ImageButton) view.findViewById(R.id.btn_right1);
		btn_back.setVisibility(View.VISIBLE);
		tv_title.setText("我要造型");
		ib_warn.setBackgroundResource(R.drawable.icon_warn);

		ptrg_dynamic = (PullToRefreshListView) view
				.findViewById(R.id.ptrg_dynamic);

		tv_no_dynamic = (TextView) view.findViewById(R.id.tv_no_dynamic);
		error_dynamic = view.findViewById(R.id.error_dynamic);
		btn_refresh = (Button) view.findViewById(R.id.btn_refresh);

		loaing_dynamic = view.findViewById(R.id.loaing_dynamic);
		ImageView imageView = (ImageView)loaing_dynamic.findViewById(R.id.progress_image);
		animationDrawable = (AnimationDrawable) imageView.getBackground();
		ptrg_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageNo = 0;
				getDataFromNet();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next page comes from PageUtil.getPage using the loaded count and the last
				// page size. Page numbers must stay at or below totalPage - 1: with totalPage 3,
				// pages 0 to 2 are fetched, and a computed 3 only shows the toast.
				PageNo = PageUtil.getPage(DynamicLists.size(), pageSize);
				if (PageNo > totalPage - 1) {
					// Handled by mHandler, which shows the no-more-data toast and ends the pull.
					mHandler.sendEmptyMessage(0);
				} else {
					getDataFromNet();
				}
			}
		});
		
		ptrg_dynamic.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions here are one more than the list index, so position 1 reads
				// DynamicLists index 0.
				String modelId = String.valueOf(DynamicLists.get(position-1).getModelId());
				
				boolean isLogin = LoginCheck.isLogining(MyApplication.getInstance_2().getSp());
				String userId = DynamicLists.get(position-1).getUserId();
				if (!TextUtils.isEmpty(modelId) && !TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(activity,DynamicDetailsActivity.class);
					intent.putExtra("modelId", modelId);
					// The raw position is sent out and comes back in the result, where
					// onActivityResult subtracts one again.
					intent.putExtra("position", position);//下标穿过去为了数据更新
					intent.putExtra("isLogin", isLogin);
					intent.putExtra("userId", userId);
					startActivityForResult(intent, DYNAMIC_REQUEST);
				}else{
					ToastUtils.showShort(activity, "造型详情ID为空，请稍后再试!");
				}
			}
		});

	}

	/**
	 * Request code matched in onActivityResult.
	 */
	private static int DYNAMIC_REQUEST = 0;

	@Override
	public void onResume() {
		// Reloads the first page only when DynamicActivity.isRefresh has been set since the last
		// request.
		if (DynamicActivity.class != null && DynamicActivity.isRefresh) {
			PageNo = 0;
			loaing_dynamic.setVisibility(View.VISIBLE);
			animationDrawable.start();
			getDataFromNet();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			activity.finish();
			break;
		case R.id.btn_right1:
			// The warning screen opens only for a logged-in user, and only while the loading view
			// is not showing.
			if (LoginCheck.isLogining(
					MyApplication.getInstance_2().getSp(), activity)) {
				if (loaing_dynamic == null
						|| loaing_dynamic.getVisibility() != View.VISIBLE) {
					startActivity(new Intent(activity, WarnActivity.class));
				}
			}
			break;
		case R.id.btn_refresh:
			loaing_dynamic.setVisibility(View.VISIBLE);
			error_dynamic.setVisibility(View.GONE);
			animationDrawable.start();
			// Retry always restarts from the first page.
			PageNo = 0;
			getDataFromNet();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A delete reported by the details screen removes that row locally instead of refetching.
		if (requestCode == DYNAMIC_REQUEST && resultCode == DynamicDetailsActivity.RESULT_OK) {
			if (data != null) {
				int position = data.getIntExtra("position", 0);
				boolean b = data.getBooleanExtra("Isdelete", false);
				if (b) {
						DynamicLists.remove(position-1);
						// When the last row goes, the empty text is shown directly and the adapter
						// is not updated.
						if (DynamicLists.size()<=0){
							ptrg_dynamic.setVisibility(View.GONE);
							tv_no_dynamic.setVisibility(View.VISIBLE);						
						}else{
							dynamicAdapter.updateDate(DynamicLists);
						}
				}
			}
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. Message 0 is sent from
	 * onPullUpToRefresh when no page is left.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(activity, "暂无更多数据", Toast.LENGTH_SHORT).show();
				ptrg_dynamic.onRefreshComplete();
			}
		};
	};

	/**
	 * Handed to DynamicAdapter in bindEvent; acceptClick takes no action here.
	 */
	private DynamicAdapter.DynamicAdapterCallBack callBack = new DynamicAdapter.DynamicAdapterCallBack() {

		@Override
		public void acceptClick(int position) {
		}
	};

}
