/*
 * Shows a paged, pull-to-refresh list of followed users (type "0") or of fans (any other type) for
 * the user id given to newInstance, and lets each row add or cancel a follow. onCreate reads the
 * arguments back, onCreateView builds the views, and onActivityCreated creates the row list and
 * adapter and starts the first load. Each reply appends parsed rows to photosTags, updates the
 * adapter and posts a code to handler, which picks either the empty state or the normal list. The
 * page, totalPage and pageSize fields carry paging state between gestures and replies.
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
import com.evnenor.phone.boss.mjj.adapter.MJJFocusOrFansAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.util.UserFace;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.fragment.BaseFragment;
import com.evnenor.phone.customer.utils.CommonUtil;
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

/**
 * 关注与粉丝
 */
public class MJJFocusAndFansFragment extends BaseFragment implements
		View.OnClickListener, MJJFocusOrFansAdapter.MJJSupportAdapterCallBack {
	private View mjj_sup_back;
    private TextView mode_title;
	private PullToRefreshListView listview;
	/**
	 * The zero-based page index sent as pageNo. A pull-down resets it to 0, and a pull-up
	 * recomputes it.
	 */
	private int page = 0;
	private FragmentActivity activity;
	private MJJFocusOrFansAdapter adapter;
	/**
	 * Holds every row loaded so far, in reply order. Item clicks and the adapter both read it, and
	 * onStart clears it only when page is 0.
	 */
	private ArrayList<MJJFocusOrFansInfo> photosTags;
	/**
	 * One handle serves both the following and the fans requests, so starting either one cancels
	 * an unfinished earlier list request.
	 */
	private HttpHandler<String> httpHandler;
	
	/**
	 * The page count from the last successful reply. It starts at 1, so before any reply a pull-up
	 * stops past page 0.
	 */
	private int totalPage = 1;
	/**
	 * "0" selects the following list and its endpoints. Any other value, including null, selects
	 * fans.
	 */
	private String type;
	private String userId;
	/**
	 * These argument keys are shared by newInstance, which writes them, and onCreate, which reads
	 * them.
	 */
	private static final String TYPE = "type";
	private static final String USERID = "userid";
	
	/** 关注异步 */
	private HttpHandler<String> httpHandler1;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast is needed because finishFragmet uses getSupportFragmentManager. Attaching to an
		// Activity that is not a FragmentActivity throws ClassCastException.
		this.activity = (FragmentActivity) activity;
	}
	/**
	 * 创建关注与粉丝的页面
	 */
	public static MJJFocusAndFansFragment newInstance(String type,String userId) {
		MJJFocusAndFansFragment f = new MJJFocusAndFansFragment();
		
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        args.putString(USERID, userId);
        f.setArguments(args);
		
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments leave type null, and getData then treats the page as the fans list.
		type = getArguments()!= null?getArguments().getString(TYPE):null;
		userId = getArguments()!= null?getArguments().getString(USERID):null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		load_body_bg = inflater.inflate(R.layout.fragment_mjj_sup, null);
		// 防止点穿效果
		load_body_bg.setOnClickListener(this);
       

		// initView must run before bindEvent, because bindEvent attaches listeners to the views
		// that initView looks up.
		initView(load_body_bg);
		bindEvent();

		return load_body_bg;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The list and adapter are created here, after onCreateView, so listview already exists
		// when the adapter is set on it.
		photosTags = new ArrayList<MJJFocusOrFansInfo>();

		adapter = new MJJFocusOrFansAdapter(activity, this);

		listview.setAdapter(adapter);
		requesting();
		getData();
	}

	private void initView(View inflate) {
		mjj_sup_back = inflate.findViewById(R.id.mjj_sup_back);
		mode_title = (TextView) inflate.findViewById(R.id.mode_title);
        
        listview = (PullToRefreshListView) inflate
                .findViewById(R.id.listview); 
        listview.setEmptyView(empty);
        // BOTH enables pull-down refresh and pull-up paging. handler narrows this to
        // PULL_FROM_START when the first page comes back empty.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        
        app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
        app_progressbar = inflate.findViewById(R.id.app_progressbar);
        app_toast = (TextView) inflate.findViewById(R.id.app_toast);
        app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast); 
        
	}

	private void bindEvent() {
		mjj_sup_back.setOnClickListener(this);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reported position is one ahead of photosTags, so position - 1 is the row's
				// index. On the following list the row opens the followed user; otherwise it opens
				// the fan.
				MJJFocusOrFansInfo mjjFocusOrFansInfo = photosTags.get(position-1);
				CommonUtil.log(MJJFocusAndFansFragment.class, "type  = "+type);
				if("0".equals(type))
					UserFace.goUserFace(getActivity(), mjjFocusOrFansInfo.getBeConcernedId(), 
							mjjFocusOrFansInfo.getPhoto(), mjjFocusOrFansInfo.getBeConcernedName());
				else
					UserFace.goUserFace(getActivity(), mjjFocusOrFansInfo.getFansId(), 
							mjjFocusOrFansInfo.getPhoto(), mjjFocusOrFansInfo.getFansName());
				
			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Setting page to 0 makes onStart clear photosTags, so the reload replaces the
				// rows instead of appending to them.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, with totalPage 3 the last valid index is 2. If getPage returns 3,
				// no request is sent, and message 1 only ends the refresh and restores the list
				// state.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if (page > totalPage - 1) {
					handler.sendEmptyMessage(1);
				} else {
					getData();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Pops the back stack, then removes this fragment in a separate transaction that uses the
	 * close animation for all four transition slots.
	 */
	public void finishFragmet(){
		activity.getSupportFragmentManager().popBackStack();
   	 	activity.getSupportFragmentManager()
	 	.beginTransaction()
	 	.setCustomAnimations(R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close)
	 	.remove(this).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh://空
			// Reloads using whatever page value is current.
			getData();
			break;// 刷新
		case R.id.mjj_sup_back:
			finishFragmet();
			break;
		}
	}

	@Override
	public void clickFocus(MJJFocusOrFansInfo position,ImageView v) {
		addFocus(position,v);
	}
	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 3:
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

	/**
	 * 处理异步加载数据
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message first stops the refresh indicator.
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// Codes 0–4 share one branch. 0 is a parsed page, 1 is a non-200 status or no
				// further page, 2 is unparsable JSON, and 3 is an HTTP failure. An empty first
				// page shows the empty state and disables pull-up; otherwise both pull directions
				// come back.
				if (page == 0 && photosTags.size()==0) {
					noDate(msg.what, pull_empty_toast);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					requestComplete();// 加载完成了
					load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
					listview.setMode(PullToRefreshBase.Mode.BOTH);

				}
				break;
			// This is sent when a later page returns no rows, and it only shows a toast.
			case 5:
				ToastUtil.show(activity, R.string.no_more_data );
				break;
			}
		};
	};
	

	/**
	 * Each load also resets the title text to match the list type.
	 */
	private void getData(){
		if("0".equals(type)){
			mode_title.setText("关注");
			getDataForFocus();
		}
		else{
			mode_title.setText("粉丝");
			getDataForFans();
		}
	}
	/**
	 * 获取关注列表
	 */
	private void getDataForFocus() {
		// The previous list request is cancelled only while it is still running, meaning not
		// failed, succeeded or cancelled. This stops a late reply from appending rows for an older
		// page.
		if (httpHandler != null && (httpHandler.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		
		String url = "http://api.hairshop.example/app//ConcernedInfo/findConcernedInfos/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// pageNo is the value of page at send time, so changing page afterwards does not alter
		// this request.
		params.addBodyParameter("pageNo", String.valueOf(page));
		LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Clearing happens only for the first page, so paging keeps the rows already
				// loaded.
				if(page==0) {
					photosTags.clear();
					adapter.updateToList(photosTags);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 is parsed. pageSize and totalPage from the reply drive the
					// next pull-up, and pageItems is parsed into a list of MJJFocusOrFansInfo.
					if (object.optInt("status") == 200) {
					    JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
                        List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
                        // An empty later page posts 5 for the toast, then message 0 still follows,
                        // so the list leaves the refresh state normally.
                        if(page !=0 && pts.size()==0) {
                        	handler.sendEmptyMessage(5);
                        }
                        photosTags.addAll(pts);
                        adapter.updateToList(photosTags);
                        handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					listview.onRefreshComplete(); 
				} catch (JSONException e) {
					// Unparsable JSON is reported as code 2. No rows are added.
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				listview.onRefreshComplete();
				requestComplete();
				// Code 3 can turn into state 4 in noDate when there is no network.
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * 获取粉丝列表
	 */
	private void getDataForFans() {
		// This follows the same flow as getDataForFocus but calls the fans endpoint. Because it
		// shares httpHandler, switching lists cancels the other list's running request.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		
		String url = "http://api.hairshop.example/app//ConcernedInfo/findFansConcernedInfos/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", String.valueOf(page));
		LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				if(page==0) {
					photosTags.clear();
					adapter.updateToList(photosTags);
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						
					    JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						
                        List<MJJFocusOrFansInfo> pts = FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
                        if(page !=0 && pts.size()==0)
                        	handler.sendEmptyMessage(5);
                        photosTags.addAll(pts);
                        adapter.updateToList(photosTags);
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
                requestComplete();
				listview.onRefreshComplete();
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	

	/**
	 * 添加或取消关注
	 */
	private void addFocus(final MJJFocusOrFansInfo position,final ImageView v) {
		// httpHandler1 is kept apart from the list handle, so a follow tap never cancels a page
		// load. A second tap does cancel a follow request that is still running.
		if (httpHandler1 != null
				&& (httpHandler1.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler1.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler1.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler1.cancel();
		}
		String url;
		final boolean isFocus;
		String followStatus = position.getConcernedState();
		// A ConcernedState of "1" or "2" sends a cancel request, and success stores "0". Any other
		// value, including null or empty, sends an add request, and success stores "1".
		if (!TextUtils.isEmpty(followStatus)&& ("2".equals(followStatus) || "1".equals(followStatus))) {// 执行取消关注操作
			isFocus = true;
			url = "http://api.hairshop.example/app//ConcernedInfo/cancellationConcernedInfo/";
		} else {// 执行添加关注操作
			url = "http://api.hairshop.example/app//ConcernedInfo/addConcernedInfo/";
			isFocus = false;
		}
		
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// The acting user is the userId stored in shared preferences, or empty if none is stored.
		// It is not the userId argument of this page.
		map.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));
		
		// The target is the followed user's id on the following list and the fan's id otherwise.
		// These are the same ids that item clicks open.
		if("0".equals(type))//关注页面
			map.put("beConcernedId",position.getBeConcernedId());	
		else//粉丝页面
			map.put("beConcernedId", position.getFansId());
		
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Each pair becomes a UTF-8 text part. If encoding fails, only that part is
					// skipped and a stack trace is printed.
					multipartEntity.addPart(key, new StringBody(value,
							Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
	
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {

			@Override
			public void onStart() {
				requesting();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {// 请求正常返回
						// The state changes locally only after status 200. notifyDataSetChanged
						// then redraws the row; the tapped ImageView v is not touched.
						if (isFocus) {
							position.setConcernedState("0");
						} else {
							position.setConcernedState("1");
						}
                        adapter.notifyDataSetChanged();
					}else if (object.has("error")) {// 请求异常返回
						JSONObject error = object.optJSONObject("error");
						if (error != null && error.has("errorMsg")) {
							String errorMsg = error.optString("errorMsg");
							if (errorMsg != null) {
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
				
				requestComplete();
			}
		};

		httpHandler1 = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both requests are cancelled if still running when the view goes away, because their
		// callbacks touch listview, adapter and handler.
		if (httpHandler != null
				&& (httpHandler.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
		if (httpHandler1 != null
				&& (httpHandler1.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler1.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler1.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler1.cancel();
		}
	}

}
