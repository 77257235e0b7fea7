/*
 * Shows a paged, pull-to-refresh list of MJJSupport entries for the infoId and type given in the
 * fragment arguments, and lets the user follow or unfollow the user behind an entry. getData posts
 * the current page number, adds the parsed items to photosTags, passes that list to the adapter,
 * and sends a result code to the handler. The handler ends the refresh and switches between the
 * empty state and the filled list. The adapter calls clickFocus, which runs addFocus as a separate
 * request tracked by httpHandler1, so a follow tap never cancels a page load. Both pending
 * requests are cancelled in onDestroyView.
 */
package com.evnenor.phone.boss.mjj.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.SupportMjjAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.util.UserFace;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.fragment.BaseFragment;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJTagSupFragment extends BaseFragment implements
		View.OnClickListener,SupportMjjAdapter.MJJSupportAdapterCallBack {

	private PullToRefreshListView listview;
	private SupportMjjAdapter adapter;

	/**
	 * Read from the arguments in onCreate and sent to the server only when non-empty.
	 */
	private String infoId;

	private String type;

	private FragmentActivity activity;

	/**
	 * Handle of the in-flight page request; getData cancels it while it is still running, so only
	 * the latest page request delivers results.
	 */
	private HttpHandler<String> httpHandler;
	
	private static final String INFOID = "infoId";

	private static final String TYPE = "type";

	/**
	 * Zero-based page index sent as pageNo; 0 marks a fresh load, which makes onStart clear the
	 * list first.
	 */
	private int page = 0;
	/**
	 * Overwritten by every successful response; starting at 1 means a pull-up before any response
	 * only allows page 0.
	 */
	private int totalPage = 1;

	private View mjj_sup_back;
	/**
	 * Every item loaded since the last page-0 request, in display order; the adapter, the item
	 * click handler and the handler all read this list.
	 */
	private ArrayList<MJJSupport> photosTags;
	/**
	 * Handle of the follow/unfollow request, kept apart from httpHandler so the two requests don't
	 * cancel each other.
	 */
	private HttpHandler<String> httpHandler1;
	// 消息 0-4: 加载结束或出错, 5: 没有更多数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The refresh indicator is stopped for every message code, including 5.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// The empty state is used only when nothing has been loaded at all; it allows only
				// pull-down so the user can retry. A failed later page keeps the rows already
				// shown and leaves both pull directions enabled.
				if (page == 0 && photosTags.size() == 0) {// 没有数据
					noDate(msg.what, pull_empty_toast);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {// 有数据
					requestComplete();
					load_body_bg.setBackgroundColor(getResources().getColor(
							R.color.gray_f2f2f2));
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			// Sent together with 0 when a later page comes back with no items, so it only adds a
			// toast.
			case 5:
				ToastUtil.show(activity, R.string.no_more_data);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity or this cast throws; the stored reference is used
		// for toasts and for the fragment manager in finishFragmet.
		this.activity = (FragmentActivity) activity;
	}

	/**
	 * Keeps both values in the argument bundle, which Android restores when the fragment is
	 * recreated, and onCreate reads them back.
	 */
	public static MJJTagSupFragment newInstance(String infoid, String type) {
		MJJTagSupFragment fragment = new MJJTagSupFragment();
		Bundle args = new Bundle();
		args.putString(INFOID, infoid);
		args.putString(TYPE, type);
		
		fragment.setArguments(args);
		return fragment;
	}

	public MJJTagSupFragment() {
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no arguments were set; getData then leaves the parameter out.
		infoId = getArguments() != null ? getArguments().getString(INFOID)
				: null;
		type = getArguments() != null ? getArguments().getString(TYPE)
				: null;		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		load_body_bg = inflater.inflate(R.layout.fragment_mjj_sup, null);
		load_body_bg.setOnClickListener(this);
		initView(load_body_bg);
		bindEvent();
		return load_body_bg;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are built here, after the views exist; getData's onStart uses both,
		// so it must not run earlier.
		photosTags = new ArrayList<MJJSupport>();
		adapter = new SupportMjjAdapter(activity,this);
		listview.setAdapter(adapter);
		requesting();
		getData();
	}

	private void initView(View inflate) {
		mjj_sup_back = inflate.findViewById(R.id.mjj_sup_back);
		listview = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setEmptyView(empty);

		app_progressbar_layout = inflate
				.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
	}

	private void bindEvent() {
		photosTags = new ArrayList<MJJSupport>();
		mjj_sup_back.setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				page = 0;
				getData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page comes from the number of items held and the pageSize of the last
				// response. If it is past the last page, code 1 ends the refresh without a
				// request; for example, with totalPage 3 only pages 0 to 2 are fetched.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > totalPage - 1) {
					handler.sendEmptyMessage(1);
				} else {
					getData();
				}
			}

		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one higher than photosTags indices, so row 1 maps to item 0.
				MJJSupport mjjSupport = photosTags.get(position-1);
				UserFace.goUserFace(getActivity(),mjjSupport.getSupportUserId(),mjjSupport.getSupportPhoto(),mjjSupport.getSupportName());
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Pops the back stack, then removes this fragment using the close animation.
	 */
	public void finishFragmet() {
		activity.getSupportFragmentManager().popBackStack();
		activity.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.mjj_activity_close,
						R.anim.mjj_activity_close, R.anim.mjj_activity_close,
						R.anim.mjj_activity_close).remove(this).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reloads the current page without resetting page.
		case R.id.btn_refresh:
			getData();
			break;
		case R.id.mjj_sup_back:
			finishFragmet();
			break;
		}
	}

	
	/**
	 * The adapter passes the tapped MJJSupport item itself, not an index.
	 */
	@Override
	public void clickFocus(MJJSupport position,ImageView v) {
		addFocus(position,v);
	}
	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 3:
			// 请求失败且没有网络时显示无网络
			if (!NetUtil.hasNetwork(getActivity())) {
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

	private void getData() {
		// Cancels only a request that has not reached a final state.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
		}
		String url = "http://api.salon-app.example/evnenor//PhotoInfo/findPhotoSupportsByPhotoInfo/";
		RequestParams params = new RequestParams();
		// infoId and type are optional, while userId is always sent, as "" when none is stored.
		if(!TextUtils.isEmpty(infoId)){
			params.addBodyParameter("infoId", infoId);
			LogUtils.i("infoId  =  "+infoId);
		}
		if(!TextUtils.isEmpty(type)){
			params.addBodyParameter("type", type);
			LogUtils.i("type  =  "+type);
		}
		
		params.addBodyParameter("userId",
				MyApplication.getInstance().getSp().getString("userId", ""));
		params.addBodyParameter("pageNo", String.valueOf(page));
		LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Clearing at the start of a page-0 request makes a pull-down replace the rows
				// instead of appending to them.
				if (page == 0) {
					photosTags.clear();
					adapter.updateToList(photosTags);
				}
			};

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Result codes: status 200 parses items and sends 0, status 400 also sends 0
					// without adding items, any other status sends 1, unparsable JSON sends 2, and
					// onFailure sends 3.
					int status = object.optInt("status");
					if(status == 200) {
						JSONObject data = object.optJSONObject("data");
						// These values feed the page calculation of the next pull-up.
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJSupport> pts = FastJsonTools.getBeans(pageItems,MJJSupport.class);
						// A later page with no items triggers the no-more-data toast; the handler
						// still receives 0 afterwards.
						if (page != 0 && pts.size() == 0) {
							handler.sendEmptyMessage(5);
						}
						photosTags.addAll(pts);
						adapter.updateToList(photosTags);
						handler.sendEmptyMessage(0);
					}else if(status == 400) {
						handler.sendEmptyMessage(0);
					}else {
						handler.sendEmptyMessage(1);
					}
					listview.onRefreshComplete();					
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}
	private void addFocus(MJJSupport position,ImageView v) {
		if (httpHandler1 != null) {
			if (httpHandler1.getState() != HttpHandler.State.FAILURE
					&& httpHandler1.getState() != HttpHandler.State.SUCCESS
					&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
				httpHandler1.cancel();
			}
		}
		String url = null;
		// An empty status or any value other than "1" or "2" calls the follow endpoint, while "1"
		// or "2" calls the unfollow endpoint. isFocus records that choice for the callback.
		String followStatus = position.getFollowStatus();
		boolean isFocus = false;
		if(TextUtils.isEmpty(followStatus)) {
			// 没有状态,关注
			isFocus = false;
			url = "http://api.salon-app.example/evnenor//ConcernedInfo/addConcernedInfo/";
		}else if("2".equals(followStatus) || "1".equals(followStatus)) {
			// 取消关注
			isFocus = true;
			url  = "http://api.salon-app.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
		}else {
			// 未关注,关注
			isFocus = false;
			url = "http://api.salon-app.example/evnenor//ConcernedInfo/addConcernedInfo/";
		}
		RequestParams params = new RequestParams();
		// The body is a multipart entity of UTF-8 string parts: fansId is the stored userId and
		// beConcernedId is the item's user. It takes the place of form parameters.
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> stringStringMap = new HashMap<String, String>();
		stringStringMap.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));
		stringStringMap.put("beConcernedId", position.getSupportUserId());
		if (params != null) {
			for (Map.Entry<String, String> entry : stringStringMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				// 将每一个键值对封装成StringBody类型加入到Multipartentity中
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		// A final copy, so the anonymous callback can read which action was sent.
		final boolean finalIsFocus = isFocus;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				requesting();
			};

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// On success the item's followStatus is changed locally, to "0" after unfollow
					// or "1" after follow, and the adapter is refreshed. The next tap therefore
					// calls the opposite endpoint without reloading the list.
					if(object.optInt("status") == 200) {
						if(finalIsFocus) {
							ToastUtil.show(activity, "已取消");
							position.setFollowStatus("0");
						}else {
							position.setFollowStatus("1");
							ToastUtil.show(activity, "关注成功");							
						}
						adapter.notifyDataSetChanged();
					}else if(object.has("error")) {
						// 存在错误信息,
						JSONObject error = object.optJSONObject("error");
						if (error != null) {
							if(error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if(errorMsg != null) 								
									ToastUtil.show(activity, errorMsg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only ends the loading state; the item's status is left
				// unchanged.
				requestComplete();
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels both requests if they are still running, so their callbacks do not act on views
		// that have been destroyed.
		if (httpHandler != null) {
			if (httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS
					&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
		}
		if (httpHandler1 != null) {
			if (httpHandler1.getState() != HttpHandler.State.FAILURE
					&& httpHandler1.getState() != HttpHandler.State.SUCCESS
					&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
				httpHandler1.cancel();
			}
		}
	}
}
