/*
 * Shows one photo post, fetched by the photoId extra: a header with the author, follow and chat
 * buttons, an image pager, like, comment, share and delete counters and a row of liker avatars,
 * then a list of comments, plus a bottom bar for writing a comment. Each network action is a POST
 * through HttpTaskManager, and its callback parses a JSON envelope and acts only when status is
 * 200. The detail load stores the parsed object in photosDetail, and updateData then fills the
 * header and binds the listeners that read it. A like or follow updates photosDetail in place,
 * while a posted comment reloads it. When a like has succeeded, the back button returns the like
 * and comment counts as the activity result.
 */
package com.evnenor.phone.boss.mjj;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenor.phone.customer.utils.HttpTaskManager;
import com.telrivio.library.utils.FastJsonTools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.evnenor.phone.boss.mjj.adapter.MJJPhotosDetailAdapter;
import com.evnenor.phone.boss.mjj.bean.MJJPhotoIdList;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosDetailInfo;
import com.evnenor.phone.boss.mjj.bean.MJJRemark;
import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.evnenor.phone.boss.mjj.fragment.MJJTagSupFragment;
import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.evnenor.phone.boss.mjj.util.MJJTagImageViewUtil;
import com.telrivio.library.utils.PageUtil;
import com.evnenor.phone.boss.mjj.util.ToastUtil;
import com.evnenor.phone.boss.mjj.view.KeyboardListenRelativeLayout;
import com.evnenor.phone.boss.mjj.view.KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.fragment.MJJDetailBigPicFragment;
import com.evnenor.phone.customer.manager.LoginCheck;
import com.evnenor.phone.customer.utils.CommonUtil;
import com.evnenor.phone.customer.utils.Dialogs;
import com.evnenor.phone.customer.utils.Dialogs.DialogClickListener;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.utils.ShareUtils;
import com.evnenor.phone.work.DipPx;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.braberia.utils.ChatInit;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 照片详情
 */
public class MJJPhotosDetail extends BaseMJJActivity implements
		OnClickListener {
	/**
	 * Set only after a like succeeds; the back button hands the counts back as a result only while
	 * this is true.
	 */
	private boolean isSupport;
	private KeyboardListenRelativeLayout mKeyboardListenRelativeLayout;
	private InputMethodManager imm;
	private EditText et_content;
	/**
	 * Placeholder shown in the bottom bar while the real comment EditText is hidden; tapping it or
	 * the comment counter swaps in et_content and opens the keyboard, and the keyboard-hide
	 * message swaps it back.
	 */
	View et_content_text;
	private Button btn_send;
	private ListView lv;
	private ImageView tv_chat;
	private ImageView iv_focus;
	/**
	 * Progress dialog shown by the comment-page, remark, like and delete requests and dismissed in
	 * both their success and failure callbacks.
	 */
	private Dialog mDialog;
	private PullToRefreshListView lv_photo;
	
	/**
	 * Comment pages fetched by getRemarkData pile up here, and its size is the input for the next
	 * page number.
	 */
	private List<MJJRemark> photosTags;
	/**
	 * Read from the "photoId" extra; sent as infoId in the load, comment and like requests and as
	 * photoId in the delete request.
	 */
	private String photoId;
	private View headView;
	private TextView tv_count;// 评论数量
	private ViewPager viewpager;
	private LinearLayout ll_supports;// 点赞头像
	private LinearLayout ll_dz;
	private ImageView iv_dz;
	private TextView tv_dz;
	private TextView tv_pl;
	private LinearLayout ll_pl;
	private LinearLayout ll_fx;
	private LinearLayout ll_del;
	private RelativeLayout rl_bottom;
	private ImageView iv_level_image;
	private View dz_more_btn;

	/** 评论的adapter */
	private MJJPhotosDetailAdapter mAdapter;
	private TextView indicator;
	private LayoutInflater mInflater;
	private DisplayImageOptions mOptionsUser;
	private ImageView iv_head;
	private TextView tv_name;
	private TextView tv_time;
	private ImageView tv_sex;
	private TextView tv_post;
	/**
	 * Null until the first detail load succeeds; updateData and every header listener it binds
	 * read it, so those listeners only exist once it is set. A comment reload replaces the whole
	 * object.
	 */
	public MJJPhotosDetailInfo photosDetail;
	/**
	 * Copied from photosDetail in updateData; the pager's page count is its size, or 0 while it is
	 * null.
	 */
	public List<MJJPhotoIdList> photoIdList;
	/**
	 * Shared by the detail, comment-page, remark and delete requests; getData and getRemarkData
	 * cancel it if it is still running before they start, and onDestroy does the same.
	 */
	private HttpHandler<String> httpHandler = null;
	private View line;// 分割线
	/**
	 * Taken from the "flag" extra; when true, the first updateData pins the list to the bottom and
	 * opens the comment input, and the first keyboard-show message clears it.
	 */
	private boolean flag = false;
	/**
	 * Width counted for each liker avatar; addSupper recomputes it and the row width below on
	 * every call.
	 */
	private int supportWidth = 0;
	private int supportsWidth = 0;
	private View iv_focus_progress;
	private View btn_left;
	/**
	 * Comment page sent as pageNo by getRemarkData; pull-down resets it to 0.
	 */
	private int page = 0;
	private int pageSize = 0;
	/**
	 * Pull-up reports "no more data" once page exceeds totalPage - 1; with the starting value 1,
	 * only page 0 passes that check.
	 */
	private int totalPage = 1;
	/**
	 * Separate handler for follow and unfollow, so a follow request is not cancelled by the data
	 * loads that use httpHandler and does not cancel them.
	 */
	private HttpHandler<String> httpHandler1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjj_activity_photos_detail);
		initView();
		initHeadView();
		// bindEvent attaches listeners to header views such as iv_focus, tv_chat and dz_more_btn,
		// which only exist after initHeadView, and it starts the first load, so it has to run
		// last.
		bindEvent();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mKeyboardListenRelativeLayout = (KeyboardListenRelativeLayout) findViewById(R.id.keyboard_listen);
		btn_left = findViewById(R.id.btn_left);
		lv_photo = (PullToRefreshListView) findViewById(R.id.lv_photo);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content_text = findViewById(R.id.et_content_text);
		btn_send = (Button) findViewById(R.id.btn_send);
		// These progress and toast views are fields not declared in this class, so they belong to
		// BaseMJJActivity; they are assigned here before any request starts.
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
		// Options for the author and liker avatars: a stub while loading, icon_pic for an empty
		// URI or a failed load, memory and disk caching, RGB_565 decoding at 2 bytes per pixel
		// instead of the 4 that ARGB_8888 takes, and exact scaling.
		mOptionsUser = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.img_moren_picture_small)
				.showImageForEmptyUri(R.drawable.icon_pic)
				.showImageOnFail(R.drawable.icon_pic)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	private void bindEvent() {
		// Pulling is switched off here and no code in this class switches it on, so the refresh
		// listener below runs only once a pull mode is enabled.
		lv_photo.setMode(Mode.DISABLED);
		photoId = getIntent().getStringExtra("photoId");
		flag = getIntent().getBooleanExtra("flag", false);
		photosTags = new ArrayList<MJJRemark>();
		btn_left.setOnClickListener(this);
		dz_more_btn.setOnClickListener(this);
		iv_focus.setOnClickListener(this);
		tv_chat.setOnClickListener(this);
		et_content_text.setOnClickListener(this);
		et_content.addTextChangedListener(new EditChangedListener());
		// Starts disabled; EditChangedListener enables it as soon as the field holds at least one
		// character.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(this);
		mDialog = LDialogs.alertProgress(MJJPhotosDetail.this);
		/**
		 * 监听输入法
		 */
		mKeyboardListenRelativeLayout
				.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						// The view changes are posted to mHandler, 0 on show and 1 on hide, so
						// they run on a later pass of the main loop rather than inside the layout
						// callback.
						switch (state) {
						case KeyboardListenRelativeLayout.KEYBOARD_STATE_SHOW:
							mHandler.sendEmptyMessage(0);
							break;
						case KeyboardListenRelativeLayout.KEYBOARD_STATE_HIDE:
							mHandler.sendEmptyMessage(1);
							break;
						}
					}

				});
		lv_photo
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down resets paging and reloads the whole detail, header included,
						// rather than a single comment page.
						page = 0;
						getData(false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The next page comes from the number of comments loaded so far and
						// pageSize; past the last page only the "no more data" message is sent and
						// no request goes out.
						page = PageUtil.getPage(photosTags.size(), pageSize);
						if (page > totalPage - 1) {
							handler.sendEmptyMessage(1);
						} else {
							getRemarkData();
						}
					}
				});
		// First load; isPl false makes its success path run updateData.
		getData(false);
	}

	/**
	 * 动态加载头布局————轮播图,点赞等
	 */
	private void initHeadView() {
		// 用LayoutInflater布局转换器来进行布局的转换
		mInflater = LayoutInflater.from(MJJPhotosDetail.this);
		// Inflated without a parent so it can be added as a list header instead of being attached
		// to the activity layout.
		headView = mInflater.inflate(R.layout.mjj_photos_detail_head, null);
		iv_head = (ImageView) headView.findViewById(R.id.iv_head);
		iv_level_image = (ImageView) headView.findViewById(R.id.iv_level_image);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		tv_time = (TextView) headView.findViewById(R.id.tv_time);
		tv_sex = (ImageView) headView.findViewById(R.id.tv_sex);
		tv_post = (TextView) headView.findViewById(R.id.tv_post);
		tv_chat = (ImageView) headView.findViewById(R.id.tv_chat);
		iv_focus = (ImageView) headView.findViewById(R.id.iv_focus);
		iv_focus_progress = headView.findViewById(R.id.iv_focus_progress);
		viewpager = (ViewPager) headView.findViewById(R.id.tag_image);
		View tag_image_layout = headView.findViewById(R.id.tag_image_layout);
		MJJTagImageViewUtil.setSize(tag_image_layout);
		indicator = (TextView) headView.findViewById(R.id.indicator);

		// 数字标签部分
		ll_dz = (LinearLayout) headView.findViewById(R.id.ll_dz);
		iv_dz = (ImageView) headView.findViewById(R.id.iv_dz);
		tv_dz = (TextView) headView.findViewById(R.id.tv_dz);

		ll_pl = (LinearLayout) headView.findViewById(R.id.ll_pl);
		tv_pl = (TextView) headView.findViewById(R.id.tv_pl);

		ll_fx = (LinearLayout) headView.findViewById(R.id.ll_fx);
		line = headView.findViewById(R.id.line);
		ll_del = (LinearLayout) headView.findViewById(R.id.ll_del);
		dz_more_btn = headView.findViewById(R.id.dz_more_btn);

		// 点赞头像部分
		ll_supports = (LinearLayout) headView.findViewById(R.id.ll_supports);
		tv_count = (TextView) headView.findViewById(R.id.tv_count);

		lv = lv_photo.getRefreshableView();
		// The scroll listener takes no action in either callback.
		lv.setOnScrollListener(new LvScrollEvent());
		// The header is added here, before updateData sets the adapter, because older ListView
		// versions accept addHeaderView only before setAdapter.
		lv.addHeaderView(headView);
	}

	/**
	 * 获取数据后更新头布局
	 */
	private void updateData() {

		// Owner check: when the creator matches the stored userId, the delete button and its
		// divider are shown and the follow button is hidden. Nothing in this method hides them
		// again.
		if (photosDetail.getCreateOperator().equals(
				MyApplication.getInstance().getSp()
						.getString("userId", ""))) {
			line.setVisibility(View.VISIBLE);
			ll_del.setVisibility(View.VISIBLE);
			iv_focus.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(photosDetail.getPhoto(),
				iv_head, mOptionsUser);
		// Opens MJJFiltratePhotosActivity in user mode with the creator's id, avatar and name;
		// liker avatars in addSupper pass the same four extras.
		iv_head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MJJPhotosDetail.this,
						MJJFiltratePhotosActivity.class);
				intent.putExtra("isUser", true);
				intent.putExtra("userId", photosDetail.getCreateOperator());
				intent.putExtra("photo", photosDetail.getPhoto());
				intent.putExtra("name", photosDetail.getCreateOperateName());
				startActivity(intent);
			}
		});
		// The level badge is hidden for an empty level or "0"; any other value shows it.
		if (TextUtils.isEmpty(photosDetail.getAuthenticationLevel())
				|| "0".equals(photosDetail.getAuthenticationLevel())) {
			iv_level_image.setVisibility(View.GONE);
		} else {
			iv_level_image.setVisibility(View.VISIBLE);
		}
		tv_name.setText(photosDetail.getCreateOperateName());
		tv_name.setVisibility(View.VISIBLE);
		CommonUtil.log(MJJPhotosDetail.class, "photosDetail.getCreateOperatorName()   ==   " + photosDetail.getCreateOperateName());
		// Keeps the first 10 characters of the create time; a null or shorter value throws, and
		// the catch leaves the field empty.
		try {
			tv_time.setText(photosDetail.getCreateDateTime().substring(0, 10));
		} catch (Exception e) {
			tv_time.setText("");
		}
		String followStatus = photosDetail.getFollowStatus();
		// Status "1" or "2" counts as followed, the same two values for which addFocus sends the
		// cancel request.
		if ((!TextUtils.isEmpty(followStatus) && "1".equals(followStatus)|| "2".equals(followStatus))) {
			iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
		} else {

			iv_focus.setImageResource(R.drawable.btn_focus_selecter);
		}

		if ("1".equals(photosDetail.getSupportStatus())) {
			iv_dz.setImageResource(R.drawable.mjj_icon_dz_selected);
		} else {
			iv_dz.setImageResource(R.drawable.mjj_icon_dz);
		}
		
		// These lookups return the same header views that initHeadView already stored.
		tv_sex = (ImageView) headView.findViewById(R.id.tv_sex);
		tv_post = (TextView) headView.findViewById(R.id.tv_post);
		// An empty gender hides the icon; "1" shows boy and any other non-empty value shows girl,
		// so "2" gives girl.
		String gender = photosDetail.getGender();
		if (TextUtils.isEmpty(gender)) {
			tv_sex.setVisibility(View.GONE);
		} else {
			if ("1".equals(gender)) {
				tv_sex.setImageResource(R.drawable.boy);
			} else {
				tv_sex.setImageResource(R.drawable.girl);
			}
		}
		String role = photosDetail.getRole();
		if (TextUtils.isEmpty(role)) {
			tv_post.setText("");
		} else {
			tv_post.setText(role);
		}

		tv_dz.setText(photosDetail.getTotalLike());
		tv_pl.setText(photosDetail.getTotalReview());
		photoIdList = photosDetail.getPhotoIdList();
		CommonUtil.log(this.getClass(), "photoIdList   =   "+ photoIdList);
		// A new pager adapter on each full load; it builds each page fragment from its position
		// alone.
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(
				getSupportFragmentManager());
		viewpager.setAdapter(imagePagerAdapter);
		// Set indicator
		CharSequence text = getString(R.string.viewpager_indicator, 1,
				viewpager.getAdapter().getCount());
		indicator.setText(text);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				CharSequence text = getString(R.string.viewpager_indicator,
						arg0 + 1, viewpager.getAdapter().getCount());
				indicator.setText(text);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Runs after photosDetail is set, because addSupper returns at once while it is null.
		addSupper();

		tv_count.setText("共" + photosDetail.getTotalReview() + "条评论");

		ll_dz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication
						.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// Sends a like only when supportStatus is not "1"; no path here sends an
					// unlike.
					if (!"1".equals(photosDetail.getSupportStatus())) {
						addRemark(1);
					}
				}
			}
		});

		// Opens the comment input the same way tapping the placeholder does, and also makes the
		// bottom bar visible.
		ll_pl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication
						.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					rl_bottom.setVisibility(View.VISIBLE);
					et_content_text.setVisibility(View.INVISIBLE);
					et_content.setVisibility(View.VISIBLE);
					et_content.requestFocus();
					et_content.setFocusable(true);
					// toggleSoftInput switches the keyboard's visibility, which shows it when it
					// is hidden.
					imm.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		ll_fx.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication
						.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// Sharing needs a non-empty picFile; otherwise a toast is shown and nothing is
					// shared.
					if (photosDetail.getPicFile() == null
							|| photosDetail.getPicFile().equals("")) {
						Toast.makeText(MJJPhotosDetail.this,
								"分享链接为空，请检查", Toast.LENGTH_SHORT).show();
						return;
					}
					ShareUtils.share(MJJPhotosDetail.this,
							photosDetail.getPicFile());
				}
			}
		});
		ll_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LoginCheck.isLogining(MyApplication
						.getInstance().getSp(),
						MJJPhotosDetail.this)) {
					// The delete request goes out only after the dialog's confirm button.
					Dialogs.showDialog(MJJPhotosDetail.this, "是否删除",
							"确定删除图片", new DialogClickListener() {

								@Override
								public void confirm() {
									delPhotoShow();
								}

								@Override
								public void cancel() {
								}
							}, "确定", "取消");
				}
			}
		});

		// The adapter is created and attached on the first load only; later loads reuse it.
		if (mAdapter == null) {
			mAdapter = new MJJPhotosDetailAdapter(MJJPhotosDetail.this);
			lv_photo.setAdapter(mAdapter);
		}
		// 为评论条目设置数据
		mAdapter.updateToList(photosDetail.getRemarkList());
		// With flag set, ALWAYS_SCROLL keeps the list at its end as content changes, and the
		// simulated tap opens the comment input straight away.
		if (flag) {
			lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			ll_pl.performClick();
		}
	}

	private void addSupper() {
		// Does nothing before the first load or when the post has no liker list.
		if (photosDetail == null || photosDetail.getSupportList() == null) {
			return;
		}
		// Clears the row first, so calling this again after a like rebuilds it instead of adding
		// duplicates.
		ll_supports.removeAllViews();
		// Row width is the screen width minus dip2px(20), and each avatar counts dip2px(60); say
		// these give 720, 60 and 180, so 660 is available.
		supportsWidth = MyApplication.getInstance()
				.getDeviceInfo().getScreenWidth()
				- DipPx.dip2px(getApplicationContext(), 20);
		supportWidth = DipPx.dip2px(getApplicationContext(), 60);
		int totalWidth = 0;
		CommonUtil.log(MJJPhotosDetail.class, "点赞列表 = "+photosDetail.getSupportList());
		for (int i = 0; i < photosDetail.getSupportList().size(); i++) {
			// Reaching the sixth liker (i == 5) stops the loop and shows the "more" button, so at
			// most five avatars appear.
			if (i == 5) {
				dz_more_btn.setVisibility(View.VISIBLE);
				return;
			}
			totalWidth += supportWidth;
			// An avatar is added while the running total still fits the row; with 660 and 180 the
			// totals 180, 360 and 540 fit, 720 does not, so three avatars show and this path
			// leaves the "more" button alone.
			if (totalWidth == 0 || totalWidth <= supportsWidth) {

			} else {
				return;
			}
			View supportHeadImage = mInflater.inflate(
					R.layout.mjj_image_head_support, null);
			final ImageView iv_support = (ImageView) supportHeadImage
					.findViewById(R.id.iv_head);
			ImageLoader.getInstance().displayImage(
					photosDetail.getSupportList().get(i).getSupportPhoto(),
					iv_support, mOptionsUser);
			// The tag carries this liker's MJJSupport, so the click handler reads that liker's id,
			// photo and name.
			iv_support.setTag(photosDetail.getSupportList().get(i));
			iv_support.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MJJSupport tag = (MJJSupport) v.getTag();
					Intent intent = new Intent(MJJPhotosDetail.this,
							MJJFiltratePhotosActivity.class);
					intent.putExtra("isUser", true);
					intent.putExtra("userId", tag.getSupportUserId());
					intent.putExtra("photo", tag.getSupportPhoto());
					intent.putExtra("name", tag.getSupportName());
					startActivity(intent);
				}
			});
			ll_supports.addView(supportHeadImage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Sets a result only after a successful like and otherwise finishes without one;
			// totalLike reflects the like and totalReview the latest comment reload.
			if (photosDetail != null && isSupport) {
				Intent intent = new Intent();
				intent.putExtra("supportNum", photosDetail.getTotalLike());
				intent.putExtra("supportStatus",
						photosDetail.getSupportStatus());
				intent.putExtra("remarkNum", photosDetail.getTotalReview());
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.et_content_text:
			if (LoginCheck.isLogining(MyApplication
					.getInstance().getSp(),
					MJJPhotosDetail.this)) {
				et_content.setVisibility(View.VISIBLE);
				et_content_text.setVisibility(View.INVISIBLE);
				et_content.requestFocus();
				et_content.setFocusable(true);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.btn_send:
			// The send button is only enabled while the field has text, and type 0 posts it as a
			// comment.
			addRemark(0);
			break;
		case R.id.iv_focus:// 添加关注以及取消关注
			if (LoginCheck.isLogining(MyApplication
					.getInstance().getSp(),
					MJJPhotosDetail.this)) {
				addFocus();
			}
			break;
		case R.id.tv_chat:// 私信
			if (!LoginCheck.isLogining(MyApplication
					.getInstance().getSp(),
					MJJPhotosDetail.this)) {
				return;
			}
			String rongToken = MyApplication.getInstance()
					.getSp().getString("rongToken", "");
			if (NetUtil.hasNetwork(getApplicationContext())) {
				CommonUtil.log(StoreDetailActivity.class,
						"rongToken   " + rongToken);
				CommonUtil
						.log(StoreDetailActivity.class,
								"storeDetailVo.getBranchId()   "
										+ photosDetail.getCreateOperator());
				// Before opening the chat, the author is written to the local friends table and
				// the chat user info is refreshed, with an empty portrait URI when there is no
				// photo.
				if (photosDetail.getCreateOperator() != null) {
					ArrayList<MUser2> users = new ArrayList<MUser2>();
					users.add(new MUser2(photosDetail.getCreateOperator(),
							photosDetail.getCreateOperateName(), photosDetail
									.getPhoto()));
					FriendsDao friendsDao = new FriendsDao(
							getApplicationContext());
					friendsDao.insertListData(users, 0);

					ChatInit.refreshUserInfo(new UserInfo(
							photosDetail.getCreateOperator(), photosDetail
									.getCreateOperateName(), Uri
									.parse(!TextUtils.isEmpty(photosDetail
											.getPhoto()) ? photosDetail
											.getPhoto() : "")));
					RongIM.getInstance().startPrivateChat(
							MJJPhotosDetail.this,
							photosDetail.getCreateOperator(),
							photosDetail.getCreateOperateName());
				} else {
					ToastUtil.show(MJJPhotosDetail.this, "服务出现故障");
				}
			} else {
				CommonUtil.showInfoDialogNoNetwork(MJJPhotosDetail.this, null,
						null);
			}
			break;
		case R.id.dz_more_btn:
			// Replaces the mjj_detail_body container with the liker list for this post and adds it
			// to the back stack, so the back key pops it first.
			MJJTagSupFragment fragmentManager = MJJTagSupFragment.newInstance(photosDetail.getInfoId(), "");
			FragmentTransaction ft = getSupportFragmentManager()
	                .beginTransaction();
	        ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_right_out,
	                R.anim.push_left_in, R.anim.push_right_out);
			ft.replace(R.id.mjj_detail_body, fragmentManager);
			// 调用addToBackStack，将fragment加入后退栈
			ft.addToBackStack(null);
			ft.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * 监听"返回"事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag is only the return value and hides the field of the same name.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back pops the liker fragment if one is stacked; only with an empty back stack does
			// it act like btn_left, so the hardware back button also delivers the result. The key
			// is reported as consumed in both cases.
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				this.btn_left.performClick();
			}
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any character counts, spaces included, so a field holding just " " enables sending.
			if (s.length() > 0) {
				btn_send.setTextColor(getResources().getColor(
						R.color.black_333333));
				btn_send.setEnabled(true);
			} else {
				btn_send.setTextColor(getResources().getColor(
						R.color.gray_text));
				btn_send.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * 获取数据
	 * 
	 * @param isPl
	 *            是否是评论数据
	 */
	private void getData(final boolean isPl) {
		// A handler in any state other than failure, success or cancelled is treated as still
		// running and asked to stop, so two loads do not run side by side.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.hairshow.example/api//PhotoInfo/findPhotoInfosByInfoId/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", photoId);
		// userId is only added when logged in, through the isLogining overload that takes no
		// activity.
		if (LoginCheck.isLogining(MyApplication
				.getInstance().getSp())) {
			params.addBodyParameter("userId", MyApplication
				.getInstance().getSp().getString("userId", ""));
		}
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
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Non-200 status goes to noDate(1), an unparseable body to noDate(2) and an
					// HTTP failure to noDate(3).
					if (jsonObject.optInt("status") == 200) {
						String data = jsonObject.optString("data");
						photosDetail = FastJsonTools.getBean(data,
								MJJPhotosDetailInfo.class);
						// isPl is true only after a comment is posted: photosDetail is replaced
						// and just the comment list is refreshed, without rebuilding the header.
						if (!isPl) {
							updateData();
						} else {
							mAdapter.updateToList(photosDetail
									.getRemarkList());
						}
					} else {
						noDate(1);
					}
				} catch (JSONException e) {
					noDate(2);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				noDate(3);
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	@Override
	protected void noDate(int state) {
		// Case 3 is split: with no network the base class gets code 4; with a network it shows a
		// retry view whose tap reloads the full detail. Other codes pass through unchanged.
		switch (state) {
		case 3:
			if (!NetUtil.hasNetwork(MJJPhotosDetail.this)) {
				super.noDate(4);
			} else {
				requestNoContent(R.string.null_error, R.drawable.icon_wifi,
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								getData(false);
							}
						});
			}
			break;
		default:
			super.noDate(state);
			break;
		}
	}

	private void getRemarkData() {
		// Same cancel check as getData on the same handler, so a page request and a detail load
		// cancel each other.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
		String url = "http://api.hairshow.example/api//PhotoInfo/findPhotoRemarksByPhotoInfo/";
		RequestParams params = new RequestParams();
		params.addBodyParameter("infoId", photoId);
		// The whole request, not only the userId, depends on being logged in; otherwise nothing is
		// sent.
		if (LoginCheck.isLogining(MyApplication
				.getInstance().getSp(),
				MJJPhotosDetail.this)) {
			params.addBodyParameter("userId", MyApplication
					.getInstance().getSp().getString(
					"userId", ""));
			params.addBodyParameter("pageNo", page + "");
			RequestCallBack<String> callBack = new RequestCallBack<String>() {
				@Override
				public void onStart() {
					mDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					mDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							String data = jsonObject.optString("data");
							List<MJJRemark> remarks = FastJsonTools
									.getBeans(data, MJJRemark.class);
							// A null or empty page triggers "no more data" and leaves the list
							// unchanged.
							if (remarks == null || remarks.size() == 0) {
								handler.sendEmptyMessage(1);
								return;
							}
							// The new page is appended and the whole accumulated list is handed to
							// the adapter; a non-200 status is ignored.
							photosTags
									.addAll(remarks);
							mAdapter.updateToList(photosTags);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
				}
			};
			httpHandler = HttpTaskManager.getInstance().send(
					HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	// 评论 点赞
	private void addRemark(final int type) {
		// type 0 posts the comment text and type 1 posts a like.
		String url = "http://api.hairshow.example/api//PhotoInfo/savePhotoRemark";
		RequestParams params = new RequestParams();
		// Each field is sent as a UTF-8 StringBody in a multipart body, so non-ASCII comment text
		// keeps its encoding.
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// Nothing is sent unless logged in.
		if (LoginCheck.isLogining(MyApplication
				.getInstance().getSp(),
				MJJPhotosDetail.this)) {
			map.put("userId", MyApplication
					.getInstance().getSp().getString("userId",
							""));
			LogUtils.i("userId  :  "
					+ MyApplication
							.getInstance().getSp().getString(
							"userId", ""));
			map.put("infoId", photoId);
			LogUtils.i("infoId  :  " + photoId);
			map.put("type", type + "");
			LogUtils.i("type  :  " + type);
			if (type == 0) {
				map.put("content", et_content.getText().toString());
				LogUtils.i("content  :  "
						+ et_content.getText().toString());
			}

			if (params != null) {
				for (Map.Entry<String, String> entry : map.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					try {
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
					mDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i(responseInfo.result);
					mDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(
								responseInfo.result);
						if (jsonObject.optInt("status") == 200) {
							// Clearing the text also disables the send button through the watcher;
							// getData(true) then reloads the post so the new comment and counts
							// appear.
							if (type == 0) {
								et_content.setText("");
								ToastUtil.show(MJJPhotosDetail.this, "评论成功");
								getData(true);
							} else {
								String data = jsonObject.optString("data");
								iv_dz
										.setImageResource(R.drawable.mjj_icon_dz_selected);
								isSupport = true;
								// data must be a JSON object; a missing totalLike gives "" from
								// optString, while a non-object data throws and the catch skips
								// the rest of this branch.
								photosDetail.setTotalLike(new JSONObject(data)
										.optString("totalLike"));
								photosDetail.setSupportStatus("1");
								ToastUtil.show(MJJPhotosDetail.this, "点赞成功");
								// The current user, built from the stored userId, nickName and
								// userphoto, is inserted at index 0 so it leads the avatar row
								// that addSupper rebuilds.
								MJJSupport support = new MJJSupport();
								support
										.setSupportUserId(MyApplication
												.getInstance().getSp()
												.getString("userId", ""));
								support.setSupportName(MyApplication
										.getInstance().getSp().getString(
										"nickName", ""));
								support
										.setSupportPhoto(MyApplication
												.getInstance().getSp()
												.getString("userphoto", ""));
								if (photosDetail.getSupportList() != null) {
									photosDetail.getSupportList().add(0,
											support);
								} else {
									List<MJJSupport> data3 = new ArrayList<MJJSupport>();
									data3.add(0, support);
									photosDetail.setSupportList(data3);
								}
								addSupper();
							}
						} else if (jsonObject.has("error")) {
							JSONObject errorObj = jsonObject
									.optJSONObject("error");
							if (errorObj != null && errorObj.has("errorMsg")) {
								String optString = errorObj
										.optString("errorMsg");
								if (optString != null)
									ToastUtil.show(MJJPhotosDetail.this,
											optString);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					mDialog.dismiss();
				}
			};
			// Stored in the shared handler, so a later getData or getRemarkData cancels it if it
			// is still pending.
			httpHandler = HttpTaskManager.getInstance().send(
					HttpRequest.HttpMethod.POST, url, params, callBack);
		}
	}

	/**
	 * 删除图片
	 */
	private void delPhotoShow() {
		String url = "http://api.hairshow.example/api/PhotoShow/delPhotoShow";
		RequestParams params = new RequestParams();
		params.addBodyParameter("photoId", photoId);
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				mDialog.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				mDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// On success the result carries only isDel true and the activity closes, with
					// no like or comment counts.
					if (jsonObject.optInt("status") == 200) {
						ToastUtil.show(MJJPhotosDetail.this, "删除成功");
						Intent intent = new Intent();
						intent.putExtra("isDel", true);
						setResult(RESULT_OK, intent);
						finish();
					} else if (jsonObject.has("error")) {
						JSONObject errorObj = jsonObject.optJSONObject("error");
						if (errorObj != null && errorObj.has("errorMsg")) {
							String optString = errorObj.optString("errorMsg");
							if (optString != null)
								ToastUtil.show(MJJPhotosDetail.this, optString);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mDialog.dismiss();
			}
		};
		httpHandler = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared request if it is still in progress when the activity is destroyed.
		if (httpHandler != null
				&& httpHandler.getState() != HttpHandler.State.FAILURE
				&& httpHandler.getState() != HttpHandler.State.SUCCESS
				&& httpHandler.getState() != HttpHandler.State.CANCELLED) {
			httpHandler.cancel();
		}
	}

	class LvScrollEvent implements OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The switch has only a default branch, so scroll state changes do nothing.
			switch (scrollState) {
			default:
				break;
			}
			
		}
	}
    
	
	
	@SuppressLint("NewApi")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The first keyboard show after opening with flag clears flag and selects position
				// 0; later shows turn the transcript mode off so the list stops auto-scrolling.
				if (flag) {
					flag = false;
					lv.setSelection(0);
				} else {
					if (lv.getTranscriptMode() != ListView.TRANSCRIPT_MODE_DISABLED) {
						lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					}
				}
				break;
			case 1:
				// When the keyboard hides, the placeholder comes back in place of the EditText.
				et_content.setVisibility(View.INVISIBLE);
				et_content_text.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent by pull-up past the last page and by an empty comment page; it toasts and ends
			// the refresh indicator.
			case 1:
				ToastUtil.show(MJJPhotosDetail.this, "没有更多数据");
				lv_photo.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 关注以及取消关注
	 */
	private void addFocus() {
		// A follow request still in progress is asked to stop before the next one starts.
		if (httpHandler1 != null
				&& httpHandler1.getState() != HttpHandler.State.FAILURE
				&& httpHandler1.getState() != HttpHandler.State.SUCCESS
				&& httpHandler1.getState() != HttpHandler.State.CANCELLED) {
			httpHandler1.cancel();
		}
		boolean flag = false;
		String url = "http://api.hairshow.example/api//ConcernedInfo/addConcernedInfo/";
		String followStatus = photosDetail.getFollowStatus();

		// Status "1" or "2" switches to the cancel endpoint and sets flag; otherwise a follow is
		// sent. The gray or green image is shown at once and replaced on success.
		if (!TextUtils.isEmpty(followStatus) && ("2".equals(followStatus) || "1".equals(followStatus))) {
			flag = true;
			url = "http://api.hairshow.example/api//ConcernedInfo/cancellationConcernedInfo/";
			iv_focus.setImageResource(R.drawable.focus_gray);
		} else {
			iv_focus.setImageResource(R.drawable.focus_green);
		}
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Map<String, String> map = new HashMap<String, String>();
		// fansId is the current user and beConcernedId is the photo's creator.
		map.put("fansId",  MyApplication
				.getInstance().getSp().getString("userId", ""));
		map.put("beConcernedId", photosDetail.getCreateOperator());
		if (params != null) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				try {
					multipartEntity.addPart(key,
							new StringBody(value, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		params.setBodyEntity(multipartEntity);
		// Copied into a final local because the anonymous callback cannot capture flag, which is
		// reassigned above.
		final boolean f = flag;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			@Override
			public void onStart() {
				LogUtils.i("position.getCreateOperator()  "
						+ photosDetail.getCreateOperator());
				iv_focus_progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				iv_focus_progress.setVisibility(View.GONE);
				LogUtils.i(responseInfo.result);
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.optInt("status") == 200) {
						// After an unfollow the status becomes "0" and after a follow "1", so taps
						// alternate: "2" sends cancel and becomes "0", the next tap follows and
						// sets "1".
						if (f) {
							photosDetail.setFollowStatus("0");
							iv_focus.setImageResource(R.drawable.btn_focus_selecter);
						} else {
							iv_focus.setImageResource(R.drawable.btn_focus_big_yiguanzhu);
							photosDetail.setFollowStatus("1");
						}
					} else if (jsonObject.has("error")) {
						JSONObject errorObj = jsonObject.optJSONObject("error");
						if (errorObj != null && errorObj.has("errorMsg")) {
							String optString = errorObj.optString("errorMsg");
							if (optString != null)
								ToastUtil.show(MJJPhotosDetail.this, optString);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the gray or green image set before the request stays as it is.
				iv_focus_progress.setVisibility(View.GONE);
				
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
		};
		httpHandler1 = HttpTaskManager.getInstance().send(
				HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 内部类—— ViewPager适配器
	 * 
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * FragmentStatePagerAdapter saves the state of pages far from the current one and removes
		 * their fragments, then recreates them with getItem.
		 */
		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reads the activity's photoIdList when the pager asks, so the count is 0 until
			// updateData has set it.
			return photoIdList == null ? 0 : photoIdList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return MJJDetailBigPicFragment.newInstance(position);
		}
	}
}
