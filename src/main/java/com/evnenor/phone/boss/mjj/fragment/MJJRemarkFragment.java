/*
 * Shows a paged, pull-to-refresh list of remarks for one item, identified by the infoId and type
 * passed to newInstance. onActivityCreated builds the list and adapter, then getData posts the
 * page number with those ids and the stored userId. The response callback appends items to
 * photosTags and sends an outcome code to handler, which ends the refresh animation and picks the
 * empty or filled layout. page, pageSize and totalPage are shared by the refresh listener, the
 * callback and handler: pull-down resets page to 0, while pull-up derives the next page from how
 * many items are already held.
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
import com.evnenor.phone.boss.mjj.adapter.MJJRemarkAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJRemarkInfo;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.fragment.BaseFragment;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论界面
 */
public class MJJRemarkFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshListView listview;
	private MJJRemarkAdapter adapter;
	private View mjj_sup_back;
	private FragmentActivity activity;
	/**
	 * Zero-based page index sent as pageNo; 0 means the list is rebuilt from scratch.
	 */
	private int page = 0;
	private int pageSize = 0;
	/**
	 * Each successful response overwrites this and pageSize; pull-up refuses any page index above
	 * totalPage - 1.
	 */
	private int totalPage = 1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast throws; finishFragmet and the adapter
		// use this reference.
		this.activity = (FragmentActivity) activity;
	}

	private ArrayList<MJJRemarkInfo> photosTags;
	/**
	 * 图片id
	 */
	private static final String INFOID = "infoId";
	private String infoId;
	/**
	 * 图片类型
	 */
	private static final String TYPE = "type";
	private String type;
	/**
	 * The values go into the arguments bundle so they survive the fragment being recreated;
	 * onCreate reads them back.
	 */
	public static MJJRemarkFragment newInstance(String infoid, String type) {
		MJJRemarkFragment f = new MJJRemarkFragment();

		Bundle args = new Bundle();
		args.putString(INFOID, infoid);
		args.putString(TYPE, type);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay null, and getData then leaves them out of the
		// request.
		infoId = getArguments() != null ? getArguments().getString(INFOID) : null;
		type = getArguments() != null ? getArguments().getString(TYPE) : null;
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
		// The list and adapter are created here, after onCreateView has found listview and before
		// getData, whose callback writes to both.
		photosTags = new ArrayList<>();
		adapter = new MJJRemarkAdapter(activity);
		listview.setAdapter(adapter);
		requesting();
		getData();
	}

	private void initView(View inflate) {
		mjj_sup_back =  inflate.findViewById(R.id.mjj_sup_back);
		listview = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		// BOTH lets pull-down reload and pull-up load more; handler narrows it to PULL_FROM_START
		// when the first page comes back empty.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		((TextView)inflate.findViewById(R.id.mode_title)).setText("评论");

		listview.setEmptyView(empty);
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar =  inflate.findViewById(R.id.app_progressbar);
		app_toast =  (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast =  inflate.findViewById(R.id.app_defeat_toast);
	}
	private void bindEvent() {
		mjj_sup_back.setOnClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Example: with totalPage 3 the last valid index is 2, so a computed page of 3
				// sends message 1 and makes no request.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > (totalPage - 1)) {
					handler.sendEmptyMessage(1);
				}else{
					getData();
				}
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void finishFragmet() {
		activity.getSupportFragmentManager().popBackStack();
		activity.getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.mjj_activity_close,R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close)
				.remove(this).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			getData();
			break;
		case R.id.mjj_sup_back:
			finishFragmet();
			break;
		}
	}
	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 3:
			// A network failure (state 3) is shown as "not connected" (state 4) when the device
			// has no network at all.
			if (NetUtil.hasNetwork(getActivity())) {
				super.noDate(state, pull_empty_toast);
			}else{
				super.noDate(4, pull_empty_toast);
			}
			break;
		default:
			super.noDate(state, pull_empty_toast);
			break;
		}
	}
	
	private HttpHandler<String> httpHandler,httpHandler1;
	/**
	 * 获取评论数据
	 */
	private void getData() {
		// A request that has not failed, succeeded or been cancelled is still running; cancelling
		// it stops two responses from both appending to photosTags.
		if (httpHandler != null &&httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED){
			httpHandler.cancel();
		}
		String url = "http://api.photo-service.example/evnenor//PhotoInfo/findPhotoRemarksByPhotoInfo/";
		LogUtils.i("url  =  "+url);
		RequestParams params = new RequestParams();
		if(!TextUtils.isEmpty(infoId)){
			params.addBodyParameter("infoId", infoId);
			LogUtils.i("infoId  =  "+infoId);
		}
		if(!TextUtils.isEmpty(type)){
			params.addBodyParameter("type", type);
			LogUtils.i("type  =  "+type);
		}
		params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId", ""));
		params.addBodyParameter("pageNo", String.valueOf(page));
		LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// The list is cleared on start rather than on success, so a reload empties it even
				// if the request then fails.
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
					int status = object.optInt("status");
					if (status == 200) {
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJRemarkInfo> pts = FastJsonTools.getBeans(pageItems,MJJRemarkInfo.class);
						// An empty later page means there are no more remarks: message 5 shows a
						// toast, and message 0 still follows to end the refresh.
						if (page != 0 && pts.size() == 0) {
							handler.sendEmptyMessage(5);
						}
						
						photosTags.addAll(pts);
						adapter.updateToList(photosTags);
						handler.sendEmptyMessage(0);
					} else if (status == 400) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					listview.onRefreshComplete();
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,params, callBack);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message ends the refresh animation, including message 1 sent directly by
			// pull-up when no further page exists.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0://数据获取完成
			case 1://分页完成
			case 2://json解析有误
			case 3://网络有误
			case 4://网络未连接
				// Codes 0 to 4 share this branch. Only an empty first page shows the empty state,
				// and pull-up is then disabled because there is nothing to page.
				if (page == 0 && photosTags.size() == 0) {
					noDate(msg.what, pull_empty_toast);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					// 有数据
					requestComplete();
					load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			case 5:
				ToastUtil.show(activity, R.string.no_more_data);
				break;
			}
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Outstanding requests are cancelled so their callbacks do not touch views or handler
		// after the view is gone.
		if (httpHandler != null &&httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED){
			httpHandler.cancel();
		}
		if (httpHandler1 != null &&httpHandler1.getState() != HttpHandler.State.FAILURE && httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED){
			httpHandler1.cancel();
		}
	}
}
