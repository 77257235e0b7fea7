/*
 * Shows a paged list of the user's followed accounts or fans, lets taps on entries go to the
 * adapter's add, and hands the adapter's selection back to the hosting MJJPhotosUploading
 * activity. newInstance stores the list type and an initial selection as arguments, and onCreate
 * reads them back. onCreateView inflates and wires the views, and onActivityCreated builds the
 * adapter and starts the first load. getData picks the endpoint by type, and its callbacks append
 * parsed items to photosTags and post a status code to handler, which sets the empty view and pull
 * modes. addFocus toggles follow state through a second request handle, and onDestroyView cancels
 * whatever is still running on either handle.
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
import com.evnenor.phone.boss.mjj.MJJPhotosUploading;
import com.evnenor.phone.boss.mjj.adapter.MJJFocusOrFansAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJFriendAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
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

public class MJJFriendFragment extends BaseFragment implements View.OnClickListener, MJJFocusOrFansAdapter.MJJSupportAdapterCallBack {
	private FragmentActivity activity;
	private PullToRefreshListView listview;
	private MJJFriendAdapter adapter;
	private View mjj_sup_back;
	private HttpHandler<String> httpHandler;
	private View mjj_upload_commit_button;
	private TextView mode_title;
	private HttpHandler<String> httpHandler1;
	/**
	 * Initial selection taken from the arguments and passed to the adapter before it is attached
	 * to the list.
	 */
	private List<MJJFocusOrFansInfo> selectList;
	private String type;
	private static final String SELECTLIST = "selectlist";
	private static final String TYPE = "type";
	/**
	 * Every item loaded so far, across all pages; it is created in onActivityCreated, before the
	 * first request, because the callbacks and the item click handler read it.
	 */
	private ArrayList<MJJFocusOrFansInfo> photosTags;
	/**
	 * Zero-based page number sent as pageNo; zero also tells onStart to clear the list. pageSize
	 * and totalPage are filled from each successful response, and totalPage starts at 1 so the
	 * first load-more check has a bound.
	 */
	private int page = 0;
	private int pageSize = 0;
	private int totalPage = 1;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity=(FragmentActivity) activity;
	}
	/**
	 * selectList must be an ArrayList (or null), because the cast throws ClassCastException for
	 * any other List.
	 */
	public static MJJFriendFragment newInstance(String type,List<MJJFocusOrFansInfo> selectList){
		MJJFriendFragment fragment=new MJJFriendFragment();
		Bundle args = new Bundle();
		args.putString(TYPE, type);
		args.putParcelableArrayList(SELECTLIST, (ArrayList<MJJFocusOrFansInfo>) selectList);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectList = getArguments().getParcelableArrayList(SELECTLIST);
		// Type "0" selects the followed list, and any other value, null included, selects fans.
		type=getArguments() != null ? getArguments().getString(TYPE) : null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// load_body_bg is an inherited field; handler later changes its background once there is
		// content.
		load_body_bg = inflater.inflate(R.layout.fragment_mjj_sup, null);
		load_body_bg.setOnClickListener(this);

		initView(load_body_bg);
		bindEvent();
		return load_body_bg;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// photosTags and the adapter must exist before getData runs, since its callbacks write to
		// both.
		photosTags=new ArrayList<MJJFocusOrFansInfo>();
		adapter = new MJJFriendAdapter(activity);
		adapter.setSelectList(selectList);
		listview.setAdapter(adapter);
		requesting();
		getData();
	}
	private void initView(View load_body_bg) {
		mjj_sup_back = load_body_bg.findViewById(R.id.mjj_sup_back);
		mode_title = (TextView) load_body_bg.findViewById(R.id.mode_title);
		mode_title.setText("朋友");
		listview = (PullToRefreshListView) load_body_bg.findViewById(R.id.listview);
		// bindEvent overrides this with PULL_FROM_END, so only load-more is active until the first
		// response makes handler choose a mode.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		 listview.setEmptyView(empty);

		mjj_upload_commit_button = load_body_bg.findViewById(R.id.mjj_upload_commit_button);
		mjj_upload_commit_button.setVisibility(View.VISIBLE);
		app_progressbar_layout = load_body_bg.findViewById(R.id.app_progressbar_layout);
		app_progressbar = load_body_bg.findViewById(R.id.app_progressbar);
		app_toast = (TextView) load_body_bg.findViewById(R.id.app_toast);
		app_defeat_toast = load_body_bg.findViewById(R.id.app_defeat_toast);
		
		
	}
	private void bindEvent() {
		mjj_sup_back.setOnClickListener(this);
		mjj_upload_commit_button.setOnClickListener(this);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page=0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is derived from the number of items already loaded and the
				// server's page size. If it passes the last zero-based index (for example page 3
				// with totalPage 3, since 3 > 2), code 1 is posted and no request is sent, which
				// only ends the refresh.
				page=PageUtil.getPage(photosTags.size(), pageSize);
				if (page>totalPage-1) {
					handler.sendEmptyMessage(1);
					return;
				}
				getData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracting one maps the ListView position, which counts the pull-to-refresh
				// header row, to an index in photosTags.
				adapter.add(photosTags.get(position-1));
				
			}
		});
	}
	/**
	 * Codes 0 to 4 are the end of a load: 0 success, 1 a non-200 status or no further page, 2 an
	 * unparsable response, 3 an HTTP failure. On page 0 with nothing loaded, noDate shows the
	 * empty state and only pull-down stays enabled. Otherwise the content background and both pull
	 * directions are restored. Code 5 only shows the no-more-data toast.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			listview.onRefreshComplete();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if (page == 0 && photosTags.size() == 0) {
					noDate(msg.what, pull_empty_toast);
					listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					requestComplete();
					load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
					listview.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;
			case 5:
				ToastUtil.show(activity, R.string.no_more_data);
			default:
				break;
			}

		}
	};
	
	/**
	 * Passes code 3 to the base class as 4 when there is no network, so a failed request without
	 * connectivity gets the no-network empty state.
	 */
	@Override
	protected void noDate(int what, TextView pull_empty_toast) {

		switch (what) {
		case 3:// 请求异常
			if (!NetUtil.hasNetwork(getActivity())) {
				super.noDate(4, pull_empty_toast);
			} else {
				super.noDate(what, pull_empty_toast);
			}
			break;
		default:
			super.noDate(what, pull_empty_toast);
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void finishFragmet(){
		activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close, R.anim.mjj_activity_close).remove(this).commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新操作，按钮重试
		case R.id.btn_refresh:
			getData();
			break;
		// The back button removes this fragment and leaves the host's selection unchanged.
		case R.id.mjj_sup_back:
			finishFragmet();
			break;
		case R.id.mjj_upload_commit_button://确定点击按钮
			// Confirming copies the adapter's current selection into the host activity; the cast
			// assumes the host is MJJPhotosUploading.
			List<MJJFocusOrFansInfo> selectList2 = adapter.getSelectList();
			MJJPhotosUploading activity=(MJJPhotosUploading) getActivity();
			activity.setSelectList(selectList2);
			finishFragmet();
			break;

		default:
			break;
		}
	}

	/**
	 * Called from the adapter when its follow control is tapped.
	 */
	@Override
	public void clickFocus(MJJFocusOrFansInfo info, ImageView v) {
		addFocus(info,v);
		
	}

	/**
	 * Sets the title as well, replacing the one set in initView.
	 */
	private void getData() {
		if ("0".equals(type)) {
			mode_title.setText("关注");
			getDataForFocus();
		}else {
			mode_title.setText("粉丝");
			getDataForFans();
		}
		
	}
	/**
	 * 加载当前用户关注的人
	 */
	private void getDataForFocus() {
			// The request is cancelled only if it is not already finished or cancelled, so a new
			// page or refresh replaces one still in flight. The followed and fans loads share this
			// handle.
			if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
					&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
				httpHandler.cancel();
			}
			String url = "http://api.server.example/evnenor//ConcernedInfo/findConcernedInfos/";
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId", ""));
			params.addBodyParameter("pageNo", String.valueOf(page));
			// The followed list asks for 100 per page; the fans request sends no page size. Either
			// way pageSize is taken from the response.
			params.addBodyParameter("pageSize", String.valueOf(100));
			LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					// A page-0 load empties the list before results arrive, so a refresh replaces
					// the items instead of adding to them.
					if (page == 0) {
						photosTags.clear();
						adapter.updateToList(photosTags);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					requestComplete();
					List<MJJFocusOrFansInfo> pts=null;
					try {
						JSONObject object=new JSONObject(responseInfo.result);
						switch (object.optInt("status")) {
						case  200:
							JSONObject data = object.optJSONObject("data");
							pageSize = data.optInt("pageSize");
							totalPage = data.optInt("totalPage");
							String pageItems = data.optString("pageItems");
							pts=FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
							// An empty later page posts 5 for the toast, and code 0 is still
							// posted after it.
							if (page != 0 && pts.size() == 0) {
								handler.sendEmptyMessage(5);//没有更多数据了
							}	
							// Results are appended, and the adapter is given the whole accumulated
							// list, not just this page.
							photosTags.addAll(pts);
							adapter.updateToList(photosTags);
							handler.sendEmptyMessage(0);
							
							break;
						default:
							handler.sendEmptyMessage(1);
							break;
						}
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
			httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);	
			
	}
	/**
	 * Same flow as getDataForFocus, including the onStart clearing and the status handling, but
	 * against the fans endpoint.
	 */
	private void getDataForFans() {
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.server.example/evnenor//ConcernedInfo/findFansConcernedInfos/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId", ""));
		params.addBodyParameter("pageNo", String.valueOf(page));
		LogUtils.i("userId  =  "+MyApplication.getInstance().getSp().getString("userId", ""));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				if (page == 0) {
					photosTags.clear();
					adapter.updateToList(photosTags);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				List<MJJFocusOrFansInfo> pts=null;
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					switch (object.optInt("status")) {
					case  200:
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						pts=FastJsonTools.getBeans(pageItems, MJJFocusOrFansInfo.class);
						if (page != 0 && pts.size() == 0) {
							handler.sendEmptyMessage(5);//没有更多数据了
						}	
						photosTags.addAll(pts);
						adapter.updateToList(photosTags);
						handler.sendEmptyMessage(0);
						
						break;
					default:
						handler.sendEmptyMessage(1);
						break;
					}
					listview.onRefreshComplete();
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// handleMessage ends the pull-to-refresh animation itself, so posting 3 is enough
				// here.
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);	
		
}
	
	/**
	 * Follows or unfollows the target of one entry, using httpHandler1 so that a toggle does not
	 * cancel a list load.
	 */
	private void addFocus(MJJFocusOrFansInfo info,ImageView v){
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		String followStatus = info.getConcernedState();
		String url = "http://api.server.example/evnenor//ConcernedInfo/addConcernedInfo/";
		boolean isFocus=false;
		// A concernedState of "1" or "2" counts as already followed, so the cancellation endpoint
		// is used. Any other value, including null or empty, sends an add.
		if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) ||"1".equals(followStatus))) {// 如果已经为关注选择，则取消关注
			url = "http://api.server.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
			isFocus=true;
		}
		  
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));// 粉丝id（自己）
		// In the followed list the target is the entry's beConcernedId; in the fans list it is the
		// entry's fansId.
		if ("0".equals(type)) {
			map.put("beConcernedId",info.getBeConcernedId());// 被关注id（朋友）
		}else {
			map.put("beConcernedId",info.getFansId());// 被关注id（粉丝）
		}
		
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					// Each field goes as a UTF-8 multipart text part, and setBodyEntity then makes
					// this entity the request body.
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		// The anonymous callback can only capture a final variable, hence the copy.
		final boolean isFocusCopy=isFocus;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				requesting();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					switch (object.optInt("status")) {
					case 200://请求成功
						// On success the local state flips to "0" or "1", so the next tap on the
						// same entry uses the opposite endpoint; notifyDataSetChanged redraws the
						// row.
						if (isFocusCopy) {
							ToastUtil.show(activity, "已取消");
							info.setConcernedState("0");
						}else {
							info.setConcernedState("1");
							ToastUtil.show(activity, "关注成功");
						}
						adapter.notifyDataSetChanged();
						break;
					default:
						// For other statuses the server's error.errorMsg, if present, is shown as
						// a toast.
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(activity,errorMsg);
								}
							}
							
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only the progress state is cleared, so the entry keeps its previous
				// follow state.
				requestComplete();
				
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the same not-finished test as before each send to cancel any list or follow request
		// still running when the view is destroyed.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
	}
}
