/*
 * Shows a paged, pull-to-refresh grid of photos, either for one user or for one keyword tag,
 * depending on the "isUser" intent extra. The user view adds a header with counts, follow and fan
 * lists, and an upload button on the user's own profile. onCreate binds the views, then bindEvent
 * picks the mode, wires the listeners and requests the first page. getData posts a page request,
 * and its callback merges the result into photosTags and the adapter. The callback then reports
 * the outcome to handler as codes 0 to 5, which stop the refresh and choose between the empty view
 * and a "no more data" toast. The fields page, pageSize and totalPage carry the paging state;
 * httpHandler holds the request in flight, which is cancelled before a new one starts and on
 * destroy.
 */
package com.evnenor.phone.boss.mjj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.evnenor.phone.boss.mjj.adapter.MJJFiltratePhotosAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJUserMessage;
import com.evnenor.phone.boss.mjj.bean.MJJUserPhoto;
import com.evnenor.phone.boss.mjj.fragment.MJJFocusAndFansFragment;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.NetUtil;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MJJFiltratePhotosActivity extends BaseMJJActivity implements
		View.OnClickListener {
	private View btn_left;
	private TextView tv_title;
	private Button btn_right;
	private ImageView iv_head;
	private TextView tv_name;
	private View rl_user;
	private TextView photo_num;

	/**
	 * Request codes for startActivityForResult: UPLOADING for the image picker opened from
	 * btn_right, UPDATE for the photo detail screen; onActivityResult tells the two apart.
	 */
	private final int UPLOADING = 1001;
	private final int UPDATE = 1002;

	private View top;
	private LinearLayout ll_tag;
	private TextView tv_count1;
	private TextView tv_tag;
	private View back_tag;
	/**
	 * 图片网格视图
	 */
	private PullToRefreshGridView gv_photos;

	private TextView fans_num;

	private TextView focus_num;

	private View fans_layout;

	private View focus_layout;

	private String userId;

	private View me_head_set;

	private Dialog mDialog;
	private MJJUserMessage mJJUserMessage;
	private DisplayImageOptions mOptions;

	private MJJFiltratePhotosAdapter mAdapter;
	private List<MJJUserPhoto> photosTags;// 图片数据的list

	private HttpHandler<String> httpHandler = null;
	private int page = 0;// 分页请求是从0开始请求的,0为第一页

	/**
	 * Stays 0 until the first successful response fills it from data.pageSize; the request itself
	 * always asks for 50 items.
	 */
	private int pageSize = 0;// 每页的个数
	/**
	 * Overwritten with data.totalPage on every successful response and compared with the next page
	 * index on pull-up, so the last valid index is totalPage - 1.
	 */
	private int totalPage = 1; // 总页数
	private String totalResult = ""; // 总记录数
	/**
	 * Set once in bindEvent; it chooses userId or keyword as the request filter and which count
	 * view shows totalResult.
	 */
	private boolean isUser = false;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos_filtrate);
		initView();
		bindEvent();
	}

	private void initView() {
		btn_left = findViewById(R.id.btn_left);
		back_tag = findViewById(R.id.back_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_right = (Button) findViewById(R.id.btn_right);
		gv_photos = (PullToRefreshGridView) findViewById(R.id.gv_photos);
		gv_photos.setEmptyView(empty);
		top = findViewById(R.id.top);
		ll_tag = (LinearLayout) findViewById(R.id.ll_tag);
		tv_count1 = (TextView) findViewById(R.id.tv_count1);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		rl_user = findViewById(R.id.rl_user);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		photo_num = (TextView) findViewById(R.id.photo_num);
		focus_num = (TextView) findViewById(R.id.focus_num);
		fans_num = (TextView) findViewById(R.id.fans_num);
		fans_layout = findViewById(R.id.fans_layout);
		focus_layout = findViewById(R.id.focus_layout);
		// Loading and error views are assigned to fields not declared in this class, which noDate
		// in the parent class receives alongside pull_empty_toast.
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
		me_head_set = findViewById(R.id.me_head_set);
		// A stub shows while loading and icon_pic shows for an empty URI or a failed load; RGB_565
		// uses two bytes per pixel instead of four for ARGB_8888.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void bindEvent() {
		isUser = getIntent().getBooleanExtra("isUser", false);
		if (isUser) {
			userId = getIntent().getStringExtra("userId");
			String photo = getIntent().getStringExtra("photo");
			String name = getIntent().getStringExtra("name");
			// Compares the profile's id with the logged-in userId stored in shared preferences:
			// the owner gets the upload button, while other viewers lose the edit-profile entry.
			if (userId.equals(MyApplication.getInstance().getSp().getString(
					"userId", ""))) {
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setOnClickListener(this);
			} else {
				me_head_set.setVisibility(View.GONE);
			}

			rl_user.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, iv_head, mOptions);
			tv_name.setText("昵称:" + name);
			tv_title.setText(name);
		} else {
			keyword = getIntent().getStringExtra("keyword");
			ll_tag.setVisibility(View.VISIBLE);
			tv_title.setText("标签—" + keyword);
			tv_tag.setText(keyword);
			top.setVisibility(View.VISIBLE);
		}
		btn_left.setOnClickListener(this);
		me_head_set.setOnClickListener(this);
		focus_layout.setOnClickListener(this);
		fans_layout.setOnClickListener(this);
		back_tag.setOnClickListener(this);
		// Allows both pull-down (reload page 0) and pull-up (next page); handler narrows this to
		// PULL_FROM_START when the first page comes back empty.
		gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		photosTags = new ArrayList<MJJUserPhoto>();
		mAdapter = new MJJFiltratePhotosAdapter(this);
		gv_photos.setAdapter(mAdapter);

		gv_photos
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						page = 0;
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// The next page index comes from the count already loaded and the last
						// reported pageSize. For example, if totalPage is 3, indexes 0 to 2 are
						// valid, so a computed page of 3 sends message 5 (toast only) instead of a
						// request.
						page = PageUtil.getPage(photosTags.size(), pageSize);
						if (page > totalPage - 1) {
							handler.sendEmptyMessage(5);
						} else {
							getData();
						}
					}

				});

		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent intent = new Intent(MJJFiltratePhotosActivity.this,
						MJJPhotosDetail.class);
				// The tapped item's getInfo value is passed as photoId; a deletion reported back
				// under UPDATE triggers a reload.
				intent.putExtra("photoId", photosTags.get(position).getInfo());
				startActivityForResult(intent, UPDATE);
			}
		});
		// The progress dialog is built first, then requesting() runs before the first request for
		// page 0.
		mDialog = LDialogs.alertProgress(this);
		requesting();
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tag:
		case R.id.btn_left:
			finish();
			break;

		case R.id.me_head_set:
			// The profile editor opens only when LoginCheck reports a logged-in session.
			if (LoginCheck.isLogining(
					MyApplication.getInstance().getSp(), this)) {
				Intent intent = new Intent(this, MyInfoEdit.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
			break;
		case R.id.btn_right:
			Intent intent = new Intent(this, ImageGridActivity.class);
			intent.putExtra("formjj", true);
			intent.putExtra("single", false);
			startActivityForResult(intent, UPLOADING);
			break;
		case R.id.focus_layout:
			// Type "0" opens the follow list and "1" the fan list for the same userId; the
			// fragment replaces user_message_body and is put on the back stack, so Back pops the
			// list instead of finishing the activity.
			MJJFocusAndFansFragment fragment = MJJFocusAndFansFragment
					.newInstance("0", userId);
			FragmentTransaction mTransaction = getSupportFragmentManager()
					.beginTransaction();
			mTransaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_right_out, R.anim.push_left_in,
					R.anim.push_right_out);
			mTransaction.replace(R.id.user_message_body, fragment);
			mTransaction.addToBackStack(null);
			mTransaction.commit();
			break;
		case R.id.fans_layout:
			MJJFocusAndFansFragment fragment2 = MJJFocusAndFansFragment
					.newInstance("1", userId);
			FragmentTransaction mTransaction2 = getSupportFragmentManager()
					.beginTransaction();
			mTransaction2.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_right_out, R.anim.push_left_in,
					R.anim.push_right_out);
			mTransaction2.replace(R.id.user_message_body, fragment2);
			mTransaction2.addToBackStack(null);
			mTransaction2.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求用户或标签的图片信息
	 */
	private void getData() {
		// 如果请求任务存在且尚未结束则取消这个任务
		if (httpHandler != null && httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.photoservice.example/app//PhotoInfo/getPhotoInfoByUserId";
		LogUtils.i("url  =    " + url);
		RequestParams params = new RequestParams();
		if (isUser) {
			params.addBodyParameter("userId", userId);
			LogUtils.i("userId  =    " + userId);
		} else {
			params.addBodyParameter("keyword", keyword);
			LogUtils.i("keyword  =    " + keyword);
		}
		params.addBodyParameter("pageNo", String.valueOf(page));
		// The request always asks for 50 per page, whatever value the pageSize field currently
		// holds.
		params.addBodyParameter("pageSize", "50");
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);

				requestComplete();

				// 判断请求是否成功
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int status = jsonObject.optInt("status");
					if (status == 200) {
						JSONObject data = jsonObject.optJSONObject("data");
						// All paging fields are refreshed on every success, so a pull-up always
						// uses the latest totalPage and pageSize.
						pageSize = data.optInt("pageSize");
						totalPage = data.optInt("totalPage");
						totalResult = data.optString("totalResult");
						// 更新合集数量.
						if (isUser) {
							photo_num.setText(totalResult);
						} else {
							tv_count1.setText(totalResult);
						}

						String pageItems = data.optString("pageItems");
						List<MJJUserMessage> pts = FastJsonTools.getBeans(
								pageItems, MJJUserMessage.class);

						// Page 0 clears the list, so a pull-down replaces the items instead of
						// appending, and the first element of the response refreshes the header
						// counts. On later pages, an empty or missing info list sends message 5.
						if (page == 0) {
							photosTags.clear();
							if ((pts != null) && !pts.isEmpty() && (pts.get(0) != null)) {
								mJJUserMessage = pts.get(0);
								updateUserHeader(mJJUserMessage);
							}
						} else {
							if ((pts == null) || (pts.size() == 0)
									|| (pts.get(0).getInfoIdList() == null)
									|| (pts.get(0).getInfoIdList().size() == 0)) {
								handler.sendEmptyMessage(5);
							}
						}
						// If pts is null or empty, or the first item's info list is null, the
						// exception is caught; the list keeps its earlier items and the adapter is
						// still updated.
						try {
							photosTags.addAll(pts.get(0).getInfoIdList());
						} catch (Exception e) {
							e.printStackTrace();
						}

						mAdapter.updateToList(photosTags, true);

						// Codes sent to handler: 0 for success, 1 for a status other than 200, 2
						// for unparseable JSON, 3 for a network failure, 5 when no more data
						// remains.
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}

					gv_photos.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {// 网络请求失败

				handler.sendEmptyMessage(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(HttpRequest.HttpMethod.POST, url,
				params, callBack);
	}

	/**
	 * Every message first ends the pull animation. Codes 0 to 4 show the empty state only when
	 * page 0 produced no items, and code 5 only shows a toast.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			gv_photos.onRefreshComplete();
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				// An empty first page shows the state for the given code and disables pull-up;
				// otherwise the grid gets its gray background and both pull directions again.
				if ((page == 0) && (photosTags.size() == 0)) {
					noDate(msg.what, pull_empty_toast);
					gv_photos.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					if (load_body_bg != null) {
						load_body_bg.setBackgroundColor(getResources().getColor(
								R.color.gray_f2f2f2));
					}
					gv_photos.setMode(PullToRefreshBase.Mode.BOTH);
				}
				break;

			case 5:
				ToastUtil.show(getApplicationContext(), R.string.no_more_data);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Code 3 (request failed) becomes 4 when the device has no network, so the parent class shows
	 * the offline state instead of a generic failure; every other code passes through unchanged.
	 */
	@Override
	protected void noDate(int state, TextView pull_empty_toast) {
		switch (state) {
		case 3:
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

	/**
	 * Called only for page 0, with the first element of pageItems; it overwrites photo_num, which
	 * the totalResult count also sets just before.
	 */
	protected void updateUserHeader(MJJUserMessage userMessage) {
		fans_num.setText(userMessage.getFollowedCount());
		focus_num.setText(userMessage.getFollowCount());
		photo_num.setText(userMessage.getPictureCount());
		ImageLoader.getInstance().displayImage(userMessage.getPhoto(),
				iv_head, mOptions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The unfinished request is cancelled so its callback does not update views after the
		// activity is destroyed.
		if ((httpHandler != null)
				&& (httpHandler.getState() != HttpHandler.State.FAILURE)
				&& (httpHandler.getState() != HttpHandler.State.SUCCESS)
				&& (httpHandler.getState() != HttpHandler.State.CANCELLED)) {
			httpHandler.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns act. setRefreshing fires the pull-down listener, which resets
		// page to 0 and reloads; a detail return reloads only when it reports isDel.
		if (resultCode == RESULT_OK) {
			if (requestCode == UPLOADING) {
				// 上传完成后刷新
				Toast.makeText(getApplicationContext(), "======刷新啦啦啦啦=====",
						Toast.LENGTH_SHORT).show();
				// 刷新
				gv_photos.setRefreshing();
			} else if (requestCode == UPDATE) {
				// 删除成功后刷新
				boolean isDel = data.getBooleanExtra("isDel", false);
				if (isDel) {
					gv_photos.setRefreshing();
				}
			}
		}

	}
}
