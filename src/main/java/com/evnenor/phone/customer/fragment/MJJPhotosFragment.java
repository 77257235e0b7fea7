/*
 * Shows a paged feed of photo entries in two switchable views, a pull-to-refresh grid and a
 * pull-to-refresh pager of full-size fragments, both backed by the single list photosTags. Pull
 * gestures, the update broadcast and the static isUpdate flag all lead to getData, which posts a
 * page request and reports its outcome through numbered handler messages. Tapping a grid item
 * opens a detail screen, and that screen's result updates the entry's like state. Adapter
 * callbacks send like and follow requests. currentPosition is shared by both views so that
 * switching keeps the same entry in view. In the all-feed mode, entries uploaded locally are kept
 * at the head of the list and left out of the page arithmetic.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter.MJJWorksAdapterCallBack;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.normerex.phone.customer.R;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJPhotosFragment extends BaseFragment implements OnClickListener {
	/**
	 * Read from the "isAll" argument and false when there are no arguments. When true, the
	 * fragment registers the update receiver, merges locally uploaded entries, and never sends the
	 * type parameter.
	 */
	private boolean isALL;
	private PullToRefreshGridView lv_photos;
	private PullToRefreshViewPager lv_viewpager;
	private MJJPhotosAdapter mAdapter;
	/**
	 * One list shared by the grid adapter and the pager adapter. Changes reach them through
	 * updateToList and notifyDataSetChanged.
	 */
	private List<MJJPhotosTag> photosTags;
	private HomeActivity activity;
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;
	/**
	 * Index in photosTags of the grid item last opened in the detail screen. -1 means none, and in
	 * that case onActivityResult skips the like update.
	 */
	private int clickIndex = -1;
	/**
	 * httpHandler tracks the list request and httpHandler1 tracks the follow request, so each one
	 * can be cancelled while it is still pending.
	 */
	private HttpHandler<String> httpHandler = null;
	private HttpHandler<String> httpHandler1 = null;
	private ImageView iv_iwantstyle;
	private UpdateReceive updateReceive;
	public static final String RECEIVE_ACTION = "com.evnenor.phone.customer.fragment.updatehome.action";
	public static final String RECEIVE_STATE = "update_state";
	/**
	 * Static flag checked in onResume. When it is set, the next resume starts a grid refresh and
	 * clears the flag.
	 */
	public static boolean isUpdate=false;
    /**
     * Zero-based page index sent as pageNo. The value 0 means a reload that replaces the whole
     * list.
     */
    private int page = 0;
	/**
	 * Page count reported by the server. Pages 0 to totalPage-1 exist, so pull-up stops once page
	 * reaches totalPage.
	 */
	private int totalPage=1;
	/**
	 * Holds the grid's first visible item or the pager's selected page, whichever moved last. It
	 * is used to position the other view when the user switches.
	 */
	private int currentPosition=0;

	private ImagePagerAdapter imagePagerAdapter;
	private ViewPager refreshableView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a HomeActivity, and throws ClassCastException
		// otherwise. upsatePicShow() reads its isBigPicMode, and the receiver is registered on it.
		this.activity = (HomeActivity) activity;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isALL=getArguments() != null ? getArguments().getBoolean("isAll", false) : false;
		if(isALL){
			// Only the all-feed listens for the refresh broadcast. onDestroy unregisters the
			// receiver under the same isALL condition.
			IntentFilter intentFilter = new IntentFilter(RECEIVE_ACTION);
			updateReceive = new UpdateReceive();
			activity.registerReceiver(updateReceive, intentFilter);

		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated root is kept in the inherited load_body_bg field, which the handler later
		// recolours.
		load_body_bg = inflater.inflate(R.layout.mjj_activity_photos, container, false);

		initView(load_body_bg);
		// initView must run first because bindEvent uses the views it looks up. bindEvent also
		// starts the first load.
		bindEvent();

		return load_body_bg;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In this pull-to-refresh library, setRefreshing on the grid also fires its pull-down
		// listener, so this triggers a page-0 reload.
		if(isUpdate){
			lv_photos.setRefreshing();
			lv_viewpager.onRefreshComplete();
			isUpdate=false;
		}
		// Each uploaded entry is inserted at index 0, which reverses their order: an upload list
		// [A, B] ends up as B then A at the top. The upload flag is then cleared so this block
		// does not run again until it is set.
		if (isALL && MyApplication.getInstance().isMJJUplaod()) {
			List<MJJPhotosTag> mjjUplaodList = MyApplication.getInstance().getMjjUplaodList();
			for (int i = 0; i < mjjUplaodList.size(); i++) {
				MJJPhotosTag mjjPhotosTag = mjjUplaodList.get(i);
				photosTags.add(0, mjjPhotosTag);
			}

			mAdapter.updateToList(photosTags);
			imagePagerAdapter.notifyDataSetChanged();
			MyApplication.getInstance().setMJJUplaod(false);
			MyApplication.getInstance().setMjjUplaodPhotosTag(null);
			
		}
	}

	private void initView(View inflate) {
		lv_photos = (PullToRefreshGridView) inflate.findViewById(R.id.lv_photos);
		lv_photos.setEmptyView(empty);

		lv_viewpager = (PullToRefreshViewPager) inflate.findViewById(R.id.lv_viewpager);
		// The grid is the first view shown. The pager stays hidden until onClick or upsatePicShow
		// switches to it.
		lv_viewpager.setVisibility(View.INVISIBLE);

		app_progressbar_layout = inflate.findViewById(R.id.app_progressbar_layout);
		app_progressbar = inflate.findViewById(R.id.app_progressbar);
		app_toast = (TextView) inflate.findViewById(R.id.app_toast);
		app_defeat_toast = inflate.findViewById(R.id.app_defeat_toast);
		iv_iwantstyle = (ImageView) inflate.findViewById(R.id.iv_iwantstyle);
	}

	private void bindEvent() {
		iv_iwantstyle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, DynamicActivity.class));
			}

		});

		// Both ends accept pulls: pull-down reloads page 0 and pull-up loads the next page.
		lv_photos.setMode(Mode.BOTH);
		lv_viewpager.setMode(Mode.BOTH);
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJPhotosAdapter(activity, adapterCallBack, false);
		imagePagerAdapter = new ImagePagerAdapter(getChildFragmentManager());
		refreshableView = lv_viewpager.getRefreshableView();
		refreshableView.setAdapter(imagePagerAdapter);
		refreshableView.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		refreshableView.setPageTransformer(true, new DepthPageTransformer());
		
		// The pager and the grid share the same refresh logic, so a pull on either view moves the
		// same page counter and fills the same list.
		lv_viewpager.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (isALL) {
					// In the all-feed, the prepended upload entries are subtracted so only server
					// items set the page. For example, 19 items with 3 uploads passes 16 to
					// PageUtil.getPage.
					page = PageUtil.getPage(photosTags.size() - MyApplication.getInstance().getMjjUplaodList().size(), pageSize);
				} else {
					page = PageUtil.getPage(photosTags.size(), pageSize);
				}
				// A page at or past totalPage means nothing is left. For example, totalPage 2
				// allows pages 0 and 1, so page 2 posts message 5 (the no-more-data toast) instead
				// of sending a request.
				if (page > totalPage-1) {
					handler.sendEmptyMessage(5);
				} else {
					getData();
				}
			}
		});
		lv_photos.setAdapter(mAdapter);
		lv_photos.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if (isALL) {
					page = PageUtil.getPage(photosTags.size() - MyApplication.getInstance().getMjjUplaodList().size(), pageSize);
				} else {
					page = PageUtil.getPage(photosTags.size(), pageSize);
				}
				if (page > totalPage-1) {
					handler.sendEmptyMessage(5);
				} else {
					getData();
				}
			}
		});
		GridView gridview = lv_photos.getRefreshableView();
		gridview.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				currentPosition = firstVisibleItem;
			}
		});

		lv_photos.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
				// Taps on entries flagged isUploading are ignored.
				if (!photosTags.get(position).isUploading()) {
					clickIndex = position;
					Intent intent = new Intent(activity, MJJPhotosDetail.class);
					intent.putExtra("photoId", photosTags.get(clickIndex).getInfoId());
					// The detail screen is started from the outermost ancestor fragment, which is
					// this fragment itself when it has no parent. In that case the UPDATE result
					// arrives in onActivityResult here.
					getRootFragment().startActivityForResult(intent, UPDATE);
				}
			}
		});
		// The first load runs as soon as the views and listeners are wired, with page still 0.
		requesting();
		getData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			CommonUtil.log(MJJPhotosFragment.class, "currentPosition   = " + currentPosition);
			// Switching views carries currentPosition across: the grid scrolls to the pager's
			// page, or the pager jumps to the grid's first visible item.
			if (lv_viewpager.getVisibility() == View.VISIBLE) {
				GridView gridView = lv_photos.getRefreshableView();
				gridView.setSelection(currentPosition);
				lv_photos.setVisibility(View.VISIBLE);
				lv_viewpager.setVisibility(View.INVISIBLE);
			} else {
				refreshableView.setCurrentItem(currentPosition);
				lv_viewpager.setVisibility(View.VISIBLE);
				lv_photos.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.btn_right:
			startActivity(new Intent(activity, MJJSearch.class));
			break;
		default:
			break;
		}
	}
	public void upsatePicShow(){
		upsatePicShow(activity.isBigPicMode);
	}
	/** HomeFragment's form; the text is not used (it passes ""). */
	public void upsatePicShow(String s, boolean isBigPicMode){
		upsatePicShow(isBigPicMode);
	}
	/**
	 * true shows the grid and false shows the pager. Either way the view is placed at
	 * currentPosition so the same entry stays visible.
	 */
	public void upsatePicShow(boolean isBigPicMode){
		if(isBigPicMode){
			GridView gridView = lv_photos.getRefreshableView();
			gridView.setSelection(currentPosition);
			lv_photos.setVisibility(View.VISIBLE);
			lv_viewpager.setVisibility(View.INVISIBLE);
		} else {
			refreshableView.setCurrentItem(currentPosition);
			lv_viewpager.setVisibility(View.VISIBLE);
			lv_photos.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// Only one list request runs at a time. A pending one, meaning not FAILURE, SUCCESS or
		// CANCELLED, is cancelled so a stale page cannot land after a newer one.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.example/evnenor//PhotoInfo/findPhotoInfos/";
		RequestParams params = new RequestParams();
		// userId is sent only when logged in. type "2" is added only when logged in and not in the
		// all-feed, so a logged-out fragment sends the same parameters in either mode.
		if (LoginCheck.isLogining(MyApplication.getInstance().getSp())) {
			params.addBodyParameter("userId", MyApplication.getInstance().getSp().getString("userId", ""));
			LogUtils.i("userId   = " + MyApplication.getInstance().getSp().getString("userId", ""));
			if (!isALL) {
				params.addBodyParameter("type", "2");
			}
		}
		params.addBodyParameter("pageNo", String.valueOf(page));
		// The request always asks for 16 items. The pageSize field used by the pull-up arithmetic
		// is instead taken from each response.
		params.addBodyParameter("pageSize", "16");
		
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				// A reload empties both views as soon as it starts, before any data arrives.
				if (page == 0) {
					photosTags.clear();
					mAdapter.updateToList(photosTags);
					imagePagerAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				requestComplete();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// Only status 200 is treated as data. Other statuses post message 1, a JSON
					// parse error posts 2, and a network failure posts 3.
					if (object.optInt("status") == 200) {
						JSONObject data = object.optJSONObject("data");
						pageSize=data.optInt("pageSize");
						totalPage =data.optInt("totalPage"); 
						String pageItems = data.optString("pageItems");
						List<MJJPhotosTag> pts = FastJsonTools.getBeans(pageItems, MJJPhotosTag.class);
						LogUtils.i("pts  =  " + pts);
						// Page 0 replaces the list and, in the all-feed, re-adds the upload
						// entries first so they stay ahead of server items. A later page with no
						// items posts message 5, but still continues to refresh the adapters and
						// post message 0.
						if (page == 0) {
							photosTags.clear();
							if (isALL) {
								photosTags.addAll(MyApplication.getInstance().getMjjUplaodList());
							}
						} else if (pts.size() == 0) {
							handler.sendEmptyMessage(5);
						}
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
				requestComplete();
				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both pending requests are cancelled so their callbacks do not run after the fragment is
		// destroyed.
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS
				&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		if(isALL&&updateReceive!=null)
		activity.unregisterReceiver(updateReceive);
	}

	/**
	 * Every message first ends the refresh animation on both views, so a pull never stays spinning
	 * whatever the outcome.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			lv_photos.onRefreshComplete();
			lv_viewpager.onRefreshComplete();

			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// Codes 0 to 4 share this branch. Only an empty first page shows the empty state
				// and limits pulling to pull-down, since there is nothing to page. Otherwise the
				// loading UI is cleared and both pull directions are enabled again.
				if (page == 0 && photosTags.size() == 0) {
					noDate(msg.what, pull_empty_toast);
					lv_photos.setMode(Mode.PULL_FROM_START);
				} else {
					requestComplete();
					load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
					lv_photos.setMode(Mode.BOTH);
				}
				break;
			case 5:
				ToastUtil.show(activity, R.string.no_more_data);
				break;
			}
		};
	};
	/**
	 * 点赞
	 */
	MJJWorksAdapterCallBack adapterCallBack = new MJJWorksAdapterCallBack() {

		@Override
		public void clickDz(int position) {
			// A like is sent only when the entry's supportStatus is not already "1", so repeated
			// taps do not resend it.
			if (!"1".equals(photosTags.get(position).getSupportStatus())) {
				addRemark(position);
			}

		}

		@Override
		public void clickFocus(MJJPhotosTag position, ImageView v) {
			addFocus(position, v);
		}

	};

	private void addRemark(final int position) {
		String url = "http://api.example/evnenor//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// This login check takes the activity as well. When it fails, nothing is built or sent.
		if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), getActivity())) {
			map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
			LogUtils.i("userId    =  " + MyApplication.getInstance().getSp().getString("userId", ""));
			map.put("infoId", photosTags.get(position).getInfoId());
			LogUtils.i("infoId    =  " + photosTags.get(position).getInfoId());
			map.put("type", "1");
			LogUtils.i("type    =  " + "1");
			if (params != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
						// Each field becomes a UTF-8 text part of a multipart body. A part that
						// fails to encode is logged and skipped.
						multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
			params.setBodyEntity(multipartEntity);
			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					LogUtils.i(result);
					// The response is ignored once isRequestBackOnFragmentClose reports the
					// fragment closed.
					if (isRequestBackOnFragmentClose(MJJPhotosFragment.this)) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						int optInt = jsonObject.optInt("status");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			};

			HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	/**
	 * Only one follow request runs at a time. A pending earlier one is cancelled first.
	 */
	private void addFocus(final MJJPhotosTag position, final ImageView v) {
		if (httpHandler1 != null && httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS
				&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		final boolean isFocus;
		String url;
		String followStatus = position.getFollowStatus();
		// A followStatus of "1" or "2" counts as already followed and sends a cancel request.
		// Anything else, including null or empty, sends an add request. isFocus records which
		// request was sent.
		if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {
			isFocus = true;
			url = "http://api.example/evnenor//ConcernedInfo/cancellationConcernedInfo/";
		} else {
			isFocus = false;
			url = "http://api.example/evnenor//ConcernedInfo/addConcernedInfo/";
		}
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		map.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));
		// fansId is the current user and beConcernedId is the entry's creator.
		map.put("beConcernedId", position.getCreateOperator());
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				LogUtils.i(result);
				try {
					JSONObject object = new JSONObject(result);
					int optInt = object.optInt("status");
					// On status 200, the icon passed in by the adapter and the entry's
					// followStatus both flip. After a cancel the status becomes "0" and after an
					// add it becomes "1", so the next tap sends the opposite request.
					if (optInt == 200) {
						if (isFocus) {
							ToastUtil.show(activity, "已取消");
							v.setImageResource(R.drawable.btn_focus_selecter);
						} else {
							ToastUtil.show(activity, "关注成功");
							v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
						}
						position.setFollowStatus(isFocus ? "0" : "1");
					} else {
						// A failure message is shown only when the response has an error object
						// that contains errorMsg.
						if (object.has("error")) {
							JSONObject error = object.optJSONObject("error");
							if (error != null && error.has("errorMsg")) {
								String errorMsg = error.optString("errorMsg");
								if (errorMsg != null) {
									ToastUtil.show(activity, errorMsg);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url, params, callBack);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonUtil.log(MJJPhotosFragment.class, "onActivityResult  = " + clickIndex);
		// Only RESULT_OK results are acted on. UPLOADING triggers a grid reload through
		// setRefreshing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case UPLOADING:
				lv_photos.setRefreshing();
				lv_viewpager.onRefreshComplete();
				break;
			case UPDATE:
				CommonUtil.log(MJJPhotosFragment.class, "clickIndex  = " + clickIndex);
				// Only a new like is copied back. When supportStatus is "1", the entry at
				// clickIndex takes that status and the supportNum count, and the grid is then
				// refreshed.
				if (clickIndex != -1) {
					CommonUtil.log(MJJPhotosFragment.class, "supportNum  = " + data.getStringExtra("supportNum"));
					CommonUtil.log(MJJPhotosFragment.class, "supportStatus  = " + data.getStringExtra("supportStatus"));
					String supportNum = data.getStringExtra("supportNum");
					if ("1".equals(data.getStringExtra("supportStatus"))) {
						photosTags.get(clickIndex).setSupportStatus("1");
						photosTags.get(clickIndex).setTotalLike(supportNum);
					}
					mAdapter.updateToList(photosTags);
				}
				break;
			}

		}
	}

	/**
	 * Returns the outermost ancestor, or this fragment when it has no parent (HomeFragment adds
	 * the feeds to the activity's own fragment manager).
	 */
	private Fragment getRootFragment() {
		// Walks up parent fragments until one has no parent, and returns that one.
		Fragment f = this;
		while (f.getParentFragment() != null) {
			f = f.getParentFragment();
		}
		return f;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Creates one MJJPhotosBigFragment per entry. Being a state adapter, it can destroy off-screen
	 * pages and keep only their saved state. getCount follows the size of photosTags.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return photosTags == null ? 0 : photosTags.size();
		}

		@Override
		public Fragment getItem(int position) {
			return MJJPhotosBigFragment.newInstance(photosTags.get(position));
		}

	}
	/**
	 * Any broadcast, whatever its RECEIVE_STATE value, resets clickIndex to -1 and reloads page 0.
	 */
	public class UpdateReceive extends BroadcastReceiver {
				 
				@Override
				public void onReceive(Context context, Intent intent) {
					int intExtra = intent.getIntExtra(RECEIVE_STATE, 0);
					clickIndex = -1;
				    page=0;
				    getData();
				}
				 
		}



}
