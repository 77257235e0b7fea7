/*
 * Shows recommended photos in either a pull-to-refresh grid or a pull-to-refresh pager of
 * full-size fragments, and both views are fed from the same photosTags list. getData posts a paged
 * request. Its callback appends the results to that list, refreshes both adapters and reports the
 * outcome as a message code to the handler. The handler then ends the refresh spinners and chooses
 * between the empty state and the normal layout. Callers must set the inherited page field before
 * getData runs: 0 for a pull-down, the next index for a pull-up. Grid clicks open a detail screen
 * whose result patches the clicked item, and adapter callbacks send like and follow requests.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshViewPager;
import com.handmark.pulltorefresh.samples.viewpageranimation.DepthPageTransformer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.MJJPhotosDetail;
import com.evnenor.phone.boss.mjj.MJJSearch;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJPhotosRecommendFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Static flag checked in onResume; when it is set, the grid refresh starts and the flag is
	 * cleared, so each set causes one reload.
	 */
	public static boolean isUpdate = false;
	
	private HomeActivity activity;
	private List<MJJPhotosTag> photosTags;

	/**
	 * Request codes compared in onActivityResult; UPDATE is the code passed when opening the
	 * detail screen.
	 */
	private final int UPLOADING = 0x3e9;
	private final int UPDATE = 0x3ea;
	/**
	 * Index into photosTags of the last grid item opened, or -1 before any click; onActivityResult
	 * uses it to patch that item.
	 */
	private int clickIndex = -1;

	private PullToRefreshGridView lv_photos;
	private PullToRefreshViewPager lv_viewpager;

	private MJJPhotosAdapter mAdapter;
	private ImagePagerAdapter imagePagerAdapter;
	private ViewPager refreshableView;

	/**
	 * Handle of the latest list request, kept so a new getData or onDestroy can cancel it while it
	 * is still running.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * Handle of the latest follow request, cancelled the same way in addFocus and onDestroy.
	 */
	private HttpHandler<String> httpHandler1 = null;
	/**
	 * Page size and total page count as reported by the last successful reply; the pull-up
	 * handlers compare against them, and totalPage starts at 1 before any reply.
	 */
	private int pageSize = 0;
	private int totalPage =  1;
	
	/**
	 * Position shared by both views: set by pager page selection and by grid scroll (first visible
	 * cell), then used to jump the other view when switching.
	 */
	private int currentPosition = 0;//当前浏览，大图和列表
	/**
	 * Stays 0 until the first getData, which replaces it with 1 or 2 at random; that value is then
	 * reused for every later page and refresh while the fragment lives.
	 */
	private int type;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast ties this fragment to HomeActivity, whose isBigPicMode is read in
		// upsatePicShow.
		this.activity = (HomeActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// load_body_bg and the progress and toast views are inherited fields, assigned here so the
		// base-class helpers such as requesting and requestComplete can use them.
		load_body_bg = inflater.inflate(R.layout.mjj_activity_photos,container,false);
		// 初始化页面
		initView(load_body_bg);
		// 绑定事件
		bindEvent();
		
		return load_body_bg;
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isUpdate){
			// Starting the grid's refresh triggers its pull-down listener, which resets page to 0
			// and reloads.
			lv_photos.setRefreshing();
			lv_viewpager.onRefreshComplete();
			isUpdate = false;
		}
	}

	/**
	 * 初始化控件<br>
	 */
	private void initView(View inflate) {
		lv_photos = (PullToRefreshGridView) inflate.findViewById(R.id.lv_photos);
		// empty is an inherited view, shown while the grid adapter holds no items.
		lv_photos.setEmptyView(empty);
		lv_viewpager = (PullToRefreshViewPager) inflate.findViewById(R.id.lv_viewpager);
		// The grid is the first view shown; the pager stays INVISIBLE, so it is still laid out,
		// until the user switches.
		lv_viewpager.setVisibility(View.INVISIBLE);
		
		inflate.findViewById(R.id.iv_iwantstyle).setVisibility(View.GONE);
		
		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
	}

	/**
	 * 绑定事件<br>
	 */
	private void bindEvent() {
		// BOTH enables pull-down (reload the first page) and pull-up (next page) on both views.
		lv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		lv_viewpager.setMode(PullToRefreshBase.Mode.BOTH);
		// The list is created once and shared by the grid adapter and the pager adapter, so both
		// show the same items in the same order.
		photosTags = new ArrayList<MJJPhotosTag>();
		// adapterCallBack routes like and follow taps from grid cells back into this fragment.
		mAdapter = new MJJPhotosAdapter(activity, adapterCallBack, false);
		// Child fragment manager, so the per-photo pager fragments belong to this fragment.
		imagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
		refreshableView = lv_viewpager.getRefreshableView();
		refreshableView.setAdapter(imagePagerAdapter);
		// Records the viewed page so that returning to the grid can scroll to the same item.
		refreshableView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				currentPosition = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		refreshableView.setPageTransformer(true, new DepthPageTransformer());
		lv_viewpager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down on either view restarts from page 0; the request's onStart then clears
				// the list.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The next page index comes from the loaded item count and the server page size.
				// If it is past the last index (totalPage - 1), no request is sent, and message 5
				// ends the spinner and shows the no-more-data toast.
				page = PageUtil.getPage(photosTags.size(), pageSize);
				if(page > totalPage - 1){
					handler.sendEmptyMessage(5);
				}else{
					getData();
				}
			}
		});
		
		lv_photos.setAdapter(mAdapter);
		lv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 0;//下拉刷新第一页
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = PageUtil.getPage(photosTags.size(),pageSize);
				if(page > totalPage - 1){//没有更多数据
					handler.sendEmptyMessage(5);
				}else{
					getData();	
				}
			}
		});
		
		// This local name hides the ViewPager field of the same name inside this method.
		GridView refreshableView = lv_photos.getRefreshableView();
		refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Keeps currentPosition at the first visible cell, so switching to the pager opens
				// near where the grid was.
				currentPosition = firstVisibleItem;
			}
		});
		lv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// The grid position indexes photosTags directly, the same list the adapter shows.
				clickIndex = position;
				Intent intent = new Intent(activity,MJJPhotosDetail.class);
				intent.putExtra("photoId", photosTags.get(clickIndex).getInfoId());
				// Started from the top-level ancestor fragment with request code UPDATE; the
				// result has to reach this fragment's onActivityResult for clickIndex to be
				// applied.
				getRootFragment().startActivityForResult(intent, UPDATE);
			}
		});
		
		// Shows the progress state and loads with the current page value as soon as the views are
		// ready.
		requesting();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			CommonUtil.log(MJJPhotosRecommendFragment.class, "currentPosition   = " + currentPosition);
			// Toggles the view. While the pager shows, the grid scrolls to currentPosition and
			// becomes visible; otherwise the pager jumps there. INVISIBLE rather than GONE keeps
			// the hidden view laid out.
			if(lv_viewpager.getVisibility() == View.VISIBLE){
				GridView refreshableView = lv_photos.getRefreshableView();
				refreshableView.setSelection(currentPosition);
				lv_photos.setVisibility(View.VISIBLE);
				lv_viewpager.setVisibility(View.INVISIBLE);
			}else {
				refreshableView.setCurrentItem(currentPosition);
				lv_viewpager.setVisibility(View.VISIBLE);
				lv_photos.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_right:
			startActivity(new Intent(activity, MJJSearch.class));
			break;
		case R.id.btn_refresh:
			// Reload happens only when LoginCheck accepts the current session.
			if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), activity)){
				requesting();
				getData();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Same switch as btn_left, but driven by HomeActivity.isBigPicMode: true shows the grid and
	 * false shows the pager.
	 */
	public void upsatePicShow() {
		if (activity.isBigPicMode) {
			GridView listView = lv_photos.getRefreshableView();
			listView.setSelection(currentPosition);
			lv_photos.setVisibility(View.VISIBLE);
			lv_viewpager.setVisibility(View.INVISIBLE);
		} else {
			refreshableView.setCurrentItem(currentPosition);
			lv_viewpager.setVisibility(View.VISIBLE);
			lv_photos.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 获取推荐作品<br>
	 */
	private void getData(){
		// Cancels the previous list request only while it is still pending or running, so its
		// reply cannot append to a list that a newer request has reset.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.sample-host.example/service//PhotoInfo/recommendUserFromSystem/";
		RequestParams params = new RequestParams();
		
		// userId is added only for a logged-in user; otherwise the request is sent without it.
		if(LoginCheck.isLogining(MyApplication.getInstance().getSp())){
			params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId", ""));
			LogUtils.i("userId   = " + MyApplication.getInstance().getSp().getString("userId", ""));
		}
		if(type == 0){
			// nextInt(2) yields 0 or 1, so type becomes 1 or 2.
			type = new Random().nextInt(2) + 1;
		}
		params.addBodyParameter("type", "" +type);
		LogUtils.i("type   = " + type);
		params.addBodyParameter("latitude", String.valueOf(MyApplication.getInstance().getLatitude()));
		LogUtils.i("latitude   = " + String.valueOf(MyApplication.getInstance().getLatitude()));
		params.addBodyParameter("longitude", String.valueOf(MyApplication.getInstance().getLongitude()));
		LogUtils.i("longitude   = " + String.valueOf(MyApplication.getInstance().getLongitude())); 
		// pageNo is the zero-based page set by the caller. The request always asks for 20 items,
		// but later paging uses the pageSize from the reply.
		params.addBodyParameter("pageNo", String.valueOf(page));	
		params.addBodyParameter("pageSize", "20");	
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// A first-page request empties the list and both adapters before the reply
				// arrives, so a refresh replaces the items rather than appending to them.
				if(page == 0){
					photosTags.clear();
					mAdapter.updateToList(photosTags);
					imagePagerAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only status 200 is treated as data. Any other status sends message 1, and a
					// body that is not valid JSON sends message 2.
					if(object.optInt("status") == 200){
						JSONObject data = object.optJSONObject("data");
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						List<MJJPhotosTag> pts = FastJsonTools.getBeans(pageItems, MJJPhotosTag.class);
						LogUtils.i("pts  =  " + pts);
						// An empty later page also triggers the no-more-data toast; nothing is
						// appended and message 0 still follows.
						if(page != 0 && pts.size() == 0){
							handler.sendEmptyMessage(5);
						}
						// Appends to the shared list and notifies both views; e.g. page 0 with 20
						// items followed by page 1 with 20 leaves 40 items and a pager count of
						// 40.
						photosTags.addAll(pts);
						mAdapter.updateToList(photosTags);
						imagePagerAdapter.notifyDataSetChanged();
						
						handler.sendEmptyMessage(0);
					}else{
						handler.sendEmptyMessage(1);
					}
					lv_photos.onRefreshComplete();
					lv_viewpager.onRefreshComplete();
				} catch (JSONException e) {
					handler.sendEmptyMessage(2);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				lv_photos.onRefreshComplete();
				lv_viewpager.onRefreshComplete();
				handler.sendEmptyMessage(3);
			}
		};
		// The handle is kept so a later getData or onDestroy can cancel this request.
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	@Override
	protected void noDate(int state,TextView pull_empty_toast) {
		// Code 3 (request failure) is passed on as 4 when there is no network, so the base class
		// can show a different empty message. With a network, code 3 falls through to the default
		// and is passed unchanged, as is every other code.
		switch (state) {
			case 3:
				if(!NetUtil.hasNetwork(getActivity())){
					super.noDate(4,pull_empty_toast);
					break;
				}
			default:
				super.noDate(state,pull_empty_toast);
				break;
		}
	}

	/**
	 * Each message first stops both refresh spinners and the progress state, whatever its code.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			lv_photos.onRefreshComplete();
			lv_viewpager.onRefreshComplete();
			requestComplete();
			
			switch (msg.what) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					// Codes 0 to 4 share this branch. With nothing loaded on page 0, the empty
					// state for that code is shown and the grid is limited to pull-down, since
					// there is nothing to page. Otherwise the background is set and both pull
					// directions are restored.
					if(page == 0 && photosTags.size() == 0){
						noDate(msg.what,pull_empty_toast);
						lv_photos.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						break;
					}
					requestComplete();
					load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
					lv_photos.setMode(PullToRefreshBase.Mode.BOTH);
					break;
				// Sent on a pull-up past the last page or when a later page comes back empty.
				case 5:
					ToastUtil.show(activity,R.string.no_more_data);
					break;
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels each request that has not already failed, succeeded or been cancelled.
		if(httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE && httpHandler.getState() != HttpHandler.State.SUCCESS && httpHandler.getState() != HttpHandler.State.CANCELLED){
			httpHandler.cancel();
		}
		if(httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE && httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED){
			httpHandler1.cancel();
		}
	}
	
	/**
	 * 点赞<br>
	 */
	private void addRemark(int position) {
		// Sends a like for the photo at position as a UTF-8 multipart body of userId, infoId and
		// type 1; nothing is sent unless the login check passes.
		String url = "http://api.sample-host.example/service//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		
		Map<String, String> map = new HashMap<String, String>();
		if(LoginCheck.isLogining(MyApplication.getInstance().getSp(),getActivity())){
			map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
			LogUtils.i("userId    =  " + MyApplication.getInstance().getSp().getString("userId", ""));
			map.put("infoId", photosTags.get(position).getInfoId());
			LogUtils.i("infoId    =  " + photosTags.get(position).getInfoId());
			map.put("type", "1");
			LogUtils.i("type    =  " + "1");
			if (params != null) {
				// Each map entry becomes one text part of the multipart body; HashMap order
				// decides the part order.
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
						multipartEntity.addPart(key, new StringBody(value,Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			params.setBodyEntity(multipartEntity);
			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					// A reply that arrives after the fragment has closed is dropped.
					if(isRequestBackOnFragmentClose(MJJPhotosRecommendFragment.this)){
						return;
					}
					try {
						new JSONObject(responseInfo.result).optInt("status");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {}
			};
			HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	/**
	 * Bridges grid-cell taps to this fragment: follow taps pass the item and its icon, like taps
	 * pass the list position.
	 */
	MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJPhotosAdapter.MJJWorksAdapterCallBack() {
		@Override
		public void clickFocus(MJJPhotosTag position,ImageView v) {
			addFocus(position,v);
		}
		@Override
		public void clickDz(int position) {
			// A like is requested only when the item's supportStatus is not "1"; the local item is
			// not changed here.
			if(!"1".equals(photosTags.get(position).getSupportStatus())){
				addRemark(position);
			}
		}
	}; 
	
	/**
	 * 关注<br>
	 */
	private void addFocus(MJJPhotosTag masters, final ImageView v) {
		// Cancels a follow request that is still running, so only the latest tap gets a reply.
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE && httpHandler1.getState() != HttpHandler.State.SUCCESS && httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		final boolean isFocus;
		String url;
		String followStatus = masters.getFollowStatus();
		// followStatus "1" or "2" means the item is already followed, so the cancel URL is used;
		// any other value, including empty or null, adds a follow.
		if(!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))){
			isFocus = true;
			//取消关注
			url = "http://api.sample-host.example/service//ConcernedInfo/cancellationConcernedInfo/";
		}else{
			url = "http://api.sample-host.example/service//ConcernedInfo/addConcernedInfo/";
			isFocus = false;
		}
		
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		
		Map<String, String> map = new HashMap<String, String>();
		// fansId is the stored userId, or an empty string when none is stored; beConcernedId is
		// the photo's creator.
		map.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));
		map.put("beConcernedId", masters.getCreateOperator());
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(value,Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		// Final copy of the chosen direction, captured by the callback.
		final boolean wasFocus = isFocus;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				// Shows the progress state for the whole request; both onSuccess and onFailure end
				// it.
				requesting();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if(object.optInt("status") == 200){
						// On 200, the icon and the stored followStatus flip: a cancel sets "0" and
						// an add sets "1", so a second tap on the same item calls the opposite
						// endpoint.
						if(wasFocus){
							ToastUtil.show(activity, "已取消");
							v.setImageResource(R.drawable.btn_focus_selecter);
						}else{
							ToastUtil.show(activity, "关注成功");
							v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
						}
						masters.setFollowStatus(wasFocus ? "0" : "1");
					}else if(object.has("error")){
						JSONObject error = object.optJSONObject("error");
						if(error != null && error.has("errorMsg")){
							String errorMsg = error.optString("errorMsg");
							if(errorMsg != null){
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
		 httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (resultCode == Activity.RESULT_OK) {
			// An UPLOADING result reloads the grid through its pull-down listener.
			if (requestCode == UPLOADING) {
				lv_photos.setRefreshing();
				lv_viewpager.onRefreshComplete();
			} else if (requestCode == UPDATE) {
				// For UPDATE, a returned supportStatus of "1" marks the clicked item as liked and
				// copies supportNum into its like count; the grid is refreshed either way.
				if(clickIndex != -1){
					String supportNum = data.getStringExtra("supportNum");
					String supportStatus = data.getStringExtra("supportStatus");
					if("1".equals(supportStatus)){
						photosTags.get(clickIndex).setSupportStatus("1");
						photosTags.get(clickIndex).setTotalLike(supportNum);
					}
					mAdapter.updateToList(photosTags);
				}
			}
		}
    }

	/**
	 * Walks up from the parent fragment to the outermost fragment, the one with no parent of its
	 * own.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = getParentFragment();
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}
	
	/**
	 * Pager adapter over photosTags that builds a new MJJPhotosBigFragment from each item; the
	 * state adapter lets off-screen pages be destroyed and recreated.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count follows the shared list, so notifyDataSetChanged after a reload changes
			// the number of pages.
			return photosTags == null ? 0 : photosTags.size();
		}

		@Override
		public Fragment getItem(int position) {
			return MJJPhotosBigFragment.newInstance(photosTags.get(position));
		}
	}
}
