/*
 * Shows a pull-to-refresh grid of photos for either a tag (content type "1") or a store, under a
 * header with fan and use counts and a follow button. bindEvent reads the MJJContent extra, wires
 * the listeners and adapter, and starts the first getData call. Each successful list response puts
 * its pageSize and totalPage into shared fields. On page 0 the first pageItems element fills the
 * header, and that element's infoList is appended to photosTags. Handler messages 0 to 5 then end
 * the refresh and choose between the empty state and normal paging. Follow requests share
 * httpHandler1, like requests are fire-and-forget, and the detail screen's result copies like
 * status back into photosTags.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter;
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosAdapter.MJJWorksAdapterCallBack;
import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosStore;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles header clicks (back, store, follow) itself; grid refresh, item taps and adapter
 * callbacks go through anonymous listeners below.
 */
public class MJJTagPhotosActivity extends BaseMJJActivity implements OnClickListener {

	
	/**
	 * Pull-down reloads from page 0; pull-up asks for the next page until totalPage is reached.
	 */
	private PullToRefreshGridView gv_photos;
    private View back_tag;
    private View ll_tag;
    private TextView tag_branch_content;
    private ImageView iv_head;
    private TextView tv_title;
    private TextView tag_fans_num;
    private TextView tag_use_num;
    private ImageView tag_focus_btn;
    private View tag_store_btn;
	/**
	 * Photos collected across every loaded page; a page-0 response clears it and later pages
	 * append to it. Grid positions index into this list for item taps, likes and detail results.
	 */
	private List<MJJPhotosTag> photosTags ;
	
	/**
	 * Request code for the photo picker; an OK result reloads the grid.
	 */
	private final int UPLOADING = 1001;
	/**
	 * Request code for the photo detail screen; an OK result carries the like state back for
	 * clickIndex.
	 */
	private final int UPDATE = 1002;
	/**
	 * Handle of the list request, kept so an unfinished request can be cancelled by the next
	 * getData call or by onDestroy.
	 */
	private HttpHandler<String> httpHandler = null;
	/**
	 * One handle shared by addFocus and addFocusUser, so starting either one cancels an unfinished
	 * request from the other.
	 */
	private HttpHandler<String> httpHandler1;
	private MJJPhotosAdapter mAdapter;
	/**
	 * Replaced by every successful list response; it starts at 1, so before any response only page
	 * 0 passes the pull-up check.
	 */
	private int totalPage = 1;
	/**
	 * Rebuilt each time a store header is shown.
	 */
	private DisplayImageOptions mOptions;
	/**
	 * Progress dialog shown when a follow request starts and dismissed on its success or failure.
	 */
	private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjj_activity_photos_tag);
        // setContentView must run first so that findViewById can find these views, and bindEvent
        // needs the views initView assigns.
        initView();
        bindEvent();
    }

	private void initView() {
        back_tag = findViewById(R.id.back_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		// empty is not declared here; it comes from the base activity.
		gv_photos.setEmptyView(empty);
        ll_tag = findViewById(R.id.ll_tag);
        // The header stays invisible until updateStoreHeader fills it from the first page-0
        // response.
        ll_tag.setVisibility(View.INVISIBLE);
        tag_branch_content = (TextView) findViewById(R.id.tag_branch_content);
        tag_branch_content.setVisibility(View.INVISIBLE);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tag_fans_num = (TextView) findViewById(R.id.tag_fans_num);
        tag_use_num = (TextView) findViewById(R.id.tag_use_num);
        tag_focus_btn = (ImageView)findViewById(R.id.tag_focus_btn);
        tag_store_btn = findViewById(R.id.tag_store_btn);
        // These loading and toast fields are not declared in this class; they are bound here from
        // this screen's layout.
        app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
        app_progressbar = findViewById(R.id.app_progressbar);
        app_toast = (TextView) findViewById(R.id.app_toast);
        app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	/**
	 * Set from the launching intent in bindEvent and read afterwards by every request and by the
	 * header. The intent must carry an MJJContent extra, because its type is read straight away.
	 */
	private MJJContent content;
    /**
     * True only when the type is exactly "1"; any other value, null included, takes the store
     * path, which sends branchId and shows the store header.
     */
    private boolean isMessageTag;

    private void bindEvent() {
        content = (MJJContent) getIntent().getSerializableExtra("MJJContent");
        CommonUtil.log(MJJTagPhotosActivity.class,"MJJContent  -->  " + content);
        /** type 1，消息，2，门店*/
        isMessageTag = "1".equals(content.getType());
        /** 门店按钮**/
        tag_store_btn.setOnClickListener(this);
        /** 关注按钮**/
        tag_focus_btn.setOnClickListener(this);
        back_tag.setOnClickListener(this);
		// Both pull directions are on at start; the handler drops to PULL_FROM_START while the
		// first page is empty.
		gv_photos.setMode(Mode.BOTH);
		photosTags = new ArrayList<MJJPhotosTag>();
		mAdapter = new MJJPhotosAdapter(this, adapterCallBack,false);
		gv_photos.setAdapter(mAdapter);
		gv_photos.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Page 0 tells the response handler to clear photosTags and rebuild the header.
				page = 0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// PageUtil turns the loaded count and the last pageSize into a page index. Any
				// index past totalPage - 1 means nothing is left; with totalPage 3, only pages 0
				// to 2 are fetched.
				page = PageUtil.getPage(photosTags.size(),pageSize);
				if (page > totalPage - 1) {
					// Message 5 ends the pull animation and shows the no-more-data toast without a
					// request.
					handler.sendEmptyMessage(5);
				} else{
					getData();
				}
			}
		});
		gv_photos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Remembered so onActivityResult knows which photo the detail screen reported on.
				clickIndex = position;
				Intent mIntent = new Intent(MJJTagPhotosActivity.this,MJJPhotosDetail.class);
				mIntent.putExtra("photoId", photosTags.get(position).getInfoId());
				startActivityForResult(mIntent, UPDATE);
			}
		});

        // The dialog has to exist before any follow request, because their onStart calls show() on
        // it without a null check.
        mDialog = LDialogs.alertProgress(this);
        requesting();
        // The first load uses whatever value the inherited page field holds at this point; it is
        // not reset here.
        getData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        /** 底部导航返回**/
        case R.id.btn_left:
		finish();
        break;
        /** 底部拍照**/
        case R.id.btn_right:
            Intent intent = new Intent(MJJTagPhotosActivity.this, ImageGridActivity.class);
            intent.putExtra("formjj", true);
            intent.putExtra("single",false);
            startActivityForResult(intent, UPLOADING);
            break;
        /** 刷新**/
        case R.id.btn_refresh:
            getData();
            break;
		case R.id.me_head_set :
			// The profile screen opens only when the login check, given this activity as context,
			// passes.
			if(LoginCheck.isLogining(MyApplication.getInstance().getSp(), this)){
				// 个人信息
				Intent intent2 = new Intent(this, MyInfoEdit.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.back_tag:
			finish();
			break;
        case R.id.tag_focus_btn:
            // Relies on mjjPhotosStore having been set by a page-0 response that had at least one
            // element.
            String followStatus = mjjPhotosStore.getFollowStatus();
            // A status of "1" or "2" counts as followed; it shows a toast and sends no second
            // request.
            if (!TextUtils.isEmpty(followStatus) &&
                    ("2".equals(followStatus)||"1".equals(followStatus))) {
                    ToastUtil.show(this,"已关注");
                } else addFocus(mjjPhotosStore, tag_focus_btn);
                break;
            case R.id.tag_store_btn:
                /** 进入到门店**/
                Intent intent1 = new Intent(this, StoreDetailActivity.class);
                // The store id comes from the launching intent, not from the loaded header data.
                intent1.putExtra("branchId",content.getBranchId());
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_left_in,
                        R.anim.activity_left_out);
                break;
            default:
                break;
		}
	}
	
	/**
	 * Builds the list request from login state, tag or store, and the current page. Its callback
	 * turns every outcome into a handler message: 0 for success, 1 for a non-200 status, 2 for an
	 * unparseable body, 3 for a network failure.
	 */
	private void getData(){
		// An unfinished earlier list request is cancelled before the new one starts, so two
		// responses cannot both write into photosTags.
		if(httpHandler != null && 
				httpHandler.getState() != HttpHandler.State.FAILURE &&
				httpHandler.getState() != HttpHandler.State.SUCCESS &&
				httpHandler.getState() != HttpHandler.State.CANCELLED
				){
			httpHandler.cancel();
		}
        String url = "http://api.backend.example/app/UserAttentionInfo/findUserAttentionInfos";
		RequestParams params = new RequestParams();
		/**用户Id**/
		if(LoginCheck.isLogining(MyApplication.getInstance().getSp())){
			params.addBodyParameter("userId", MyApplication.getInstance()
					.getSp().getString("userId", ""));
			LogUtils.i("userId   " + MyApplication.getInstance()
					.getSp().getString("userId", ""));
		}
        /**type   1标签  2门店**/
        if (isMessageTag) {
            params.addBodyParameter("label",content.getContent());
        } else {
            params.addBodyParameter("branchId",content.getBranchId());
        }
		LogUtils.i("pageNo   " + page);
		// The current page goes out as pageNo, which is 0 for a pull-down and the PageUtil result
		// for a pull-up.
		params.addBodyParameter("pageNo", String.valueOf(page));
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				requestComplete();
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					if (object.optInt("status") == 200) {
						requestComplete();
						JSONObject data = object.optJSONObject("data");
						// The next pull-up computes its page from these two values.
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						String pageItems = data.optString("pageItems");
						// pageItems parses to a list of store objects, and only the first one is
						// used: it feeds the header on page 0, and its infoList holds the photos
						// of this page.
						List<MJJPhotosStore> pts = FastJsonTools.getBeans(pageItems, MJJPhotosStore.class);
						if (page ==0) {
							photosTags.clear();
							if (pts != null && pts.size() > 0 && pts.get(0) != null) {
								mjjPhotosStore = pts.get(0);
								updateStoreHeader(mjjPhotosStore);
							}
						} else if (pts.size() == 0 || pts.get(0).getInfoList() == null || pts.get(0).getInfoList().size()==0) {
                            handler.sendEmptyMessage(5);
                        }
                        // If pts is empty or its first infoList is null, this throws; the catch
                        // leaves photosTags unchanged and the adapter update still runs.
                        try {
                            photosTags.addAll(pts.get(0).getInfoList());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
						// With exactly one store element, message 2 is also posted 300 ms later.
						// The handler then runs its refresh-end and empty-state logic a second
						// time.
						if (pts.size() == 1) {
							mAdapter.updateToList(photosTags);
							handler.sendEmptyMessageDelayed(2, 300);
						} else {
							mAdapter.updateToList(photosTags);
						}
						// Ends the pull animation and decides between the empty state and normal
						// paging.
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
			}
		};
		// The returned handle is stored so the next getData or onDestroy can cancel it.
		httpHandler = HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack);
	}

	@Override
	protected void noDate(int state,TextView pull_empty_toast) {
		switch (state) {
		case 3:
			if (!NetUtil.hasNetwork(this)) {
				super.noDate(4, pull_empty_toast);
			}else{
				super.noDate(state,pull_empty_toast);
			}
			break;
		default:
			super.noDate(state,pull_empty_toast);
			break;
		}
	}

    /**
     * Created while the activity is constructed, so it runs on the main thread. This lets response
     * callbacks hand off view updates by message code.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
			// Every message first ends the pull animation and the loading state.
			gv_photos.onRefreshComplete();
			requestComplete();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
                // Codes 0 to 4 show the empty state only on page 0 with nothing loaded. For
                // example, a page-0 response with no photos calls noDate(0, ...) and allows only
                // pull-down until data arrives.
                if (page == 0 && photosTags.size() == 0) {
                    noDate(msg.what, pull_empty_toast);
                    gv_photos.setMode(Mode.PULL_FROM_START);
                } else {
                    // load_body_bg may be absent, hence the null check before tinting it.
                    if (load_body_bg != null)
                        load_body_bg.setBackgroundColor(getResources().getColor(R.color.gray_f2f2f2));
                    requestComplete();
                    gv_photos.setMode(Mode.BOTH);
                }
				break;
			case 5:
				ToastUtil.show(getApplicationContext(), R.string.no_more_data);
				break;
			default:
				break;
			}
		};
	};
    /**
     * Position of the last tapped photo. The field starts at 0, and onActivityResult skips the
     * update only when it is -1.
     */
    protected int clickIndex;
    /**
     * Header data from the first element of a page-0 response; addFocus marks it followed after
     * success.
     */
    private MJJPhotosStore mjjPhotosStore;
	/**
	 * The adapter calls clickDz for a like tap and clickFocus for a tap on follow for a photo's
	 * author.
	 */
	MJJPhotosAdapter.MJJWorksAdapterCallBack adapterCallBack = new MJJWorksAdapterCallBack() {
		@Override
		public void clickDz(int position) {
			// A supportStatus of "1" means the photo is already liked, so no request is sent.
			if (!"1".equals(photosTags.get(position).getSupportStatus())) {
				addRemark(position);
			}
		}
		@Override
		public void clickFocus(MJJPhotosTag photoInfo, ImageView v) {
			addFocusUser(photoInfo, v);
		}
	};
	
	/**
	 * Follows the current tag or store; this path only saves a follow and never cancels one.
	 */
	private void addFocus(MJJPhotosStore photoInfo, final ImageView v) {
		if(httpHandler1 != null && 
				httpHandler1.getState() != HttpHandler.State.FAILURE &&
				httpHandler1.getState() != HttpHandler.State.SUCCESS &&
				httpHandler1.getState() != HttpHandler.State.CANCELLED
				){
			httpHandler1.cancel();
		}
        Map<String, String> map = new HashMap<String, String>();
        String url = "http://api.backend.example/app//UserAttentionInfo/saveUserAttentionInfo/";
        // A user who is not logged in gets no request; the method returns before building the
        // body.
        if(LoginCheck.isLogining(MyApplication.getInstance().getSp(),this)){
            map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
            LogUtils.i("userId  " + MyApplication.getInstance().getSp().getString("userId", ""));
            if (isMessageTag) {
                map.put("label", content.getContent());
                LogUtils.i("label  " + content.getContent());
            } else {
                map.put("branchId", content.getBranchId());
                LogUtils.i("branchId  " + content.getBranchId());
            }
        } else return;
        RequestParams params = new RequestParams();
        // Each map entry becomes a UTF-8 multipart text part rather than a plain body parameter.
        MultipartEntity multipartEntity = new MultipartEntity();
        if (params != null) {
            Set<Entry<String, String>> set = map.entrySet();
            Iterator<Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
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
            mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.i(responseInfo.result);
            if (mDialog != null && mDialog.isShowing()) {
			   mDialog.dismiss();
           }
		 try {
                JSONObject object = new JSONObject(responseInfo.result);
                if (object.optInt("status") == 200) {
                    // Marking the status "1" makes a later tap hit the already-followed toast
                    // instead of resending.
                    mjjPhotosStore.setFollowStatus("1");/**关注按钮变灰**/
                    v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                } else {
                    	// Only an error.errorMsg string from the response is shown; other non-200
                    	// responses and unparseable bodies fail silently.
                    	if(object.has("error")){
                    		JSONObject error = object.optJSONObject("error");
                    		if(error != null && error.has("errorMsg")){
                    			String errorMsg = error.optString("errorMsg");
                    			if(errorMsg != null){
                    				ToastUtil.show(MJJTagPhotosActivity.this, errorMsg);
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
            if (mDialog != null && mDialog.isShowing()) {
			   mDialog.dismiss();
             }
            }
            };
            httpHandler1= HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack);
     }
	
	/**
	 * Toggles following of a photo's creator. A current status of "1" or "2" picks the cancel
	 * endpoint, anything else the add endpoint, and isFocus records that choice for the callback.
	 */
	private void addFocusUser(MJJPhotosTag photoInfo, final ImageView v) {
		if(httpHandler1 != null && 
				httpHandler1.getState() != HttpHandler.State.FAILURE &&
				httpHandler1.getState() != HttpHandler.State.SUCCESS &&
				httpHandler1.getState() != HttpHandler.State.CANCELLED
				){
			httpHandler1.cancel();
		}
        final boolean isFocus;
        String followStatus = photoInfo.getFollowStatus();
        Map<String, String> map = new HashMap<String, String>();
        String url;
        if (!TextUtils.isEmpty(followStatus) &&
                ("2".equals(followStatus)||"1".equals(followStatus))) {
            isFocus = true;
            url = "http://api.backend.example/app//ConcernedInfo/cancellationConcernedInfo/";
        } else {
            url = "http://api.backend.example/app//ConcernedInfo/addConcernedInfo/";
            isFocus = false;
        }
        if(LoginCheck.isLogining(MyApplication.getInstance().getSp(),this)){
			map.put("fansId", MyApplication.getInstance().getSp().getString("userId", ""));
			LogUtils.i("userId  " + MyApplication.getInstance().getSp().getString("userId", ""));
			// The account to follow or unfollow is the photo's createOperator.
			map.put("beConcernedId", photoInfo.getCreateOperator());
            if (isMessageTag) {
                map.put("label", content.getContent());
                LogUtils.i("label  " + content.getContent());
            } else {
                map.put("branchId", content.getBranchId());
                LogUtils.i("branchId  " + content.getBranchId());
            }
		} else return;
	    RequestParams params = new RequestParams();
	    MultipartEntity multipartEntity = new MultipartEntity();
	    if (params != null) {
	    	Set<Entry<String, String>> set = map.entrySet();
	    	Iterator<Entry<String, String>> iterator = set.iterator();
	    	while (iterator.hasNext()) {
	    		Entry<String, String> entry = iterator.next();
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
            public void onStart() {
                mDialog.show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.optInt("status") == 200) {
                        /**取消关注后显示未关注，反之关注按钮变灰**/
                        if (isFocus) {
                            photoInfo.setFollowStatus("0");
                            v.setImageResource(R.drawable.btn_focus_selecter);
                        } else {
                            photoInfo.setFollowStatus("1");
                            v.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
                        }
                    } else {
                            if(object.has("error")){
                                JSONObject error = object.optJSONObject("error");
                                if(error != null && error.has("errorMsg")){
                                    String errorMsg = error.optString("errorMsg");
                                    if(errorMsg != null){
                                        ToastUtil.show(MJJTagPhotosActivity.this, errorMsg);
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
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        };
	    httpHandler1= HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(httpHandler != null && 
				httpHandler.getState() != HttpHandler.State.FAILURE &&
				httpHandler.getState() != HttpHandler.State.SUCCESS &&
				httpHandler.getState() != HttpHandler.State.CANCELLED
				){
			httpHandler.cancel();
		}
	}
	
	/**
	 * Sends a like (type "1") for the photo at position. The reply's status is read only while the
	 * activity is not finishing and is not stored. The grid's like state changes only through the
	 * detail screen's result or a reload.
	 */
	private void addRemark(int position) {
		// 点赞
        String url = "http://api.backend.example/app//PhotoInfo/savePhotoRemark/";
		RequestParams params = new RequestParams();
        MultipartEntity multipartEntity = new MultipartEntity();
        Map<String, String> map = new HashMap<String, String>();
        // A user who is not logged in gets no request.
        if (LoginCheck.isLogining(MyApplication.getInstance().getSp(), this)) {
            map.put("userId", MyApplication.getInstance().getSp().getString("userId", ""));
            LogUtils.i("userId  " + MyApplication.getInstance().getSp().getString("userId", ""));
            map.put("infoId",photosTags.get(position).getInfoId());
            map.put("type", "1");
            if (params != null) {
                Set<Entry<String, String>> set = map.entrySet();
                Iterator<Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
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
                public void onStart() {
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i(responseInfo.result);
                    if (!MJJTagPhotosActivity.this.isFinishing()) {
                        try {
                            new JSONObject(responseInfo.result).optInt("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(HttpException error, String msg) {

                }
            };
            HttpTaskManager.getInstance().send(HttpMethod.POST, url, params, callBack);
        }
    }


    /**
     * Fills the header from the first store element. The tag branch hides the store button and
     * memo and uses the label counts. The store branch shows them and loads the main photo. Both
     * branches then set the follow image and reveal the header hidden in initView.
     */
    private void updateStoreHeader(MJJPhotosStore mjjPhotosStore) {
        /**标签**/
        if (isMessageTag) {
            tag_store_btn.setVisibility(View.GONE);
            tv_title.setText(content.getContent());
            tag_fans_num.setText(mjjPhotosStore.getLabelFansCount());
            tag_use_num.setText(mjjPhotosStore.getLabelUseCount());
            tag_branch_content.setVisibility(View.GONE);
            String followStatus = mjjPhotosStore.getLabelFollowStatus();
            // Status "1" or "2" shows the followed image; any other value shows the follow button.
            if (!TextUtils.isEmpty(followStatus) &&
                    "1".equals(followStatus)||"2".equals(followStatus)) {
                tag_focus_btn.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
            } else {
                tag_focus_btn.setImageResource(R.drawable.btn_focus_selecter);
            }
        } else {
            /**门店**/
            tag_branch_content.setVisibility(View.VISIBLE);
            tag_store_btn.setVisibility(View.VISIBLE);
            tv_title.setText(content.getContent());
            tag_fans_num.setText(mjjPhotosStore.getFansCount());
            tag_use_num.setText(mjjPhotosStore.getBranchUseCount());
            tag_branch_content.setText(mjjPhotosStore.getMemo());
            // The same store placeholder covers loading, an empty URI and a failed load. RGB_565
            // uses 2 bytes per pixel instead of 4 for ARGB_8888.
            mOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.biaoqian_moren_store)		// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.biaoqian_moren_store)	// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.biaoqian_moren_store)		// 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory()						// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc()							// 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
            // Loads the store's main photo into the header image asynchronously with those
            // options.
            ImageLoader.getInstance().displayImage(mjjPhotosStore.getMainPhoto(), iv_head, mOptions);
            String followStatus = mjjPhotosStore.getFollowStatus();
            if (!TextUtils.isEmpty(followStatus) &&
                    "1".equals(followStatus)||"2".equals(followStatus)) {
                tag_focus_btn.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
            } else {
                tag_focus_btn.setImageResource(R.drawable.btn_focus_selecter);
            }
        }
        ll_tag.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            // 拍照返回数据
            if (requestCode == UPLOADING) {
                Toast.makeText(getApplicationContext(), "======刷新啦啦啦啦=====", Toast.LENGTH_SHORT).show();
                // Starting the refresh state calls the pull-down listener, so the grid reloads
                // from page 0.
                gv_photos.setRefreshing();
            }
            if (requestCode == UPDATE) {
                if (clickIndex != -1) {
                    // Only a supportStatus of "1" is copied back with its count, so a like made on
                    // the detail screen shows in the grid. The whole list is then given to the
                    // adapter again.
                    String supportNum = data.getStringExtra("supportNum");
                    String supportStatus = data.getStringExtra("supportStatus");
                    if ("1".equals(supportStatus)) {
                    photosTags.get(clickIndex).setSupportStatus("1");
                    photosTags.get(clickIndex).setTotalLike(supportNum);
                    }
                    mAdapter.updateToList(photosTags);
                }
            }
        }
    }
}
