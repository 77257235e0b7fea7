/*
 * Shows the detail of a collected work: the launching Intent supplies the work and its image URLs,
 * and a server call fetches the rest. onCreate builds the image options, finds the base views,
 * attaches listeners and only then calls requestDetail. On a "200" reply the parsed detail is kept
 * in detailWorkVo, and showDesignerInterface inflates the stub, fills the counters and designer
 * header, then bindEvent wires the pager and buttons. Support and collect taps go through
 * supportOrCollection, which updates counts locally and sets sup, returned to the caller as the
 * "sup" extra on every exit path.
 */
package com.evnenor.phone.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.BaseDialogs;
import com.telrivio.library.utils.ToastUtils;
import com.telrivio.library.view.RoundedImageView;
import com.evnenor.phone.customer.domain.CollectionWorkDetailVo;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.work.HackyViewPager;
import com.evnenor.phone.work.ImageDetailFragment;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionWorkDetailActivity extends BaseActivity {
	/**
	 * Bundle key under which onSaveInstanceState stores the pager's current page index.
	 */
	private static final String STATE_POSITION="STATE_POSITION";
	
	/**
	 * Work handed over under the "detailWorkVo" extra; its workId is sent with both the detail
	 * request and every support or collect request.
	 */
	private CollectionWorkVo workVo;
	/**
	 * Server detail, null until requestDetail gets status "200"; the header and support clicks
	 * that read it are bound only after that point.
	 */
	private CollectionWorkDetailVo detailWorkVo;
	
	protected List<OrderDesignerVo> pageItemsDesigner;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isShow=false;
	
	/**
	 * Image URLs from the "image_urls" extra; the pager shows these, not anything from the detail,
	 * and null yields an empty pager.
	 */
	private String[] urls;
	
	private View designer_detail_back;
	/**
	 * Holds the detail layout; it is inflated in showDesignerInterface after the first successful
	 * reply.
	 */
	private ViewStub detail_collection_work_stub;
	private HackyViewPager mPager;
	
	private RoundedImageView designer_user_image;
	
	private TextView desinger_level;
	private TextView indicator;
	private TextView tv_support;
	private TextView tv_collect;
	private TextView tv_share;
	private TextView desinger_name;
	private TextView designer_store_name;
	private TextView wrok_collection_header_tag;
	private View wrok_collection_header;
	/**
	 * Becomes true after any successful support, cancel or collect call, so the caller can tell
	 * whether something changed.
	 */
	private boolean sup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initUI calls next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		workVo = (CollectionWorkVo) getIntent().getSerializableExtra("detailWorkVo");
		urls = getIntent().getStringArrayExtra("image_urls");
		imageLoader=ImageLoader.getInstance();
		// Placeholder while loading, failure image for empty or failed URLs, memory and disk
		// caching, and RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_moren_picture_small)
					.showImageForEmptyUri(R.drawable.img_moren_picture_small_shibai)
					.showImageOnFail(R.drawable.img_moren_picture_small_shibai)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		// initUI must find the progress and toast views before initListeners and requestDetail use
		// them.
		initUI();
		initListeners();
		requestDetail();

	}
	/**
	 * Fetches the work detail. The user id comes from stored preferences, empty when none is
	 * stored. Results route as: null reply to noDate(3) with retry, status "200" to
	 * showDesignerInterface, another status to noDate(1) plus the server message, a JSON error to
	 * noDate(2), and no network to noDate(4).
	 */
	private void requestDetail(){
		RequestVo vo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEW");
		map.put("workId", workVo.getWorkId());
		map.put("userId", sp.getString("userId", ""));
		vo.context = CollectionWorkDetailActivity.this;
		vo.requestDataMap = map;
		vo.requestUrl = "/WorkInfo/findDetail/";
		if(NetUtil.hasNetwork(CollectionWorkDetailActivity.this)){
			new NetTask<String>(false,CollectionWorkDetailActivity.this) {
				@Override
				protected void onPre() {
					requesting();
				}
				@Override
				protected void onPost(String result) {
					if(result==null){
						app_toast.setText(R.string.back_null_note);
						noDate(3);
					}else{
						try {
							JSONObject jsonObject=new JSONObject(result);
							String status=jsonObject.getString("status");
							// getString throws when "data" is absent, so even a reply lacking it
							// lands in the catch and noDate(2).
							String data=jsonObject.getString("data");
							if("200".equals(status)){
								requestComplete();
								app_progressbar_layout.setVisibility(View.GONE);
								detailWorkVo=JSON.parseObject(data, CollectionWorkDetailVo.class);
								showDesignerInterface();
								// Returning here skips the toast text reset below, which only the
								// failure paths need.
								return;
							}else{
								noDate(1);
								// The "error" field is itself a JSON string, so it is parsed again
								// to reach errorMsg; noDate(1) has already run, so the error view
								// shows even if this parsing throws.
								String error=jsonObject.getString("error");
								JSONObject errorJSO = new JSONObject(error);
								String errorStr = errorJSO.getString("errorMsg");
								if(error!=null){
									ToastUtils.showShort(CollectionWorkDetailActivity.this, errorStr);
								}
							}
						} catch (JSONException e) {
							noDate(2);
							e.printStackTrace();
						}
						app_toast.setText(R.string.back_null_note);
					}
				}
			}.execute(vo);
		}else{
			noDate(4);
		}
	}
	
	
	@Override
	protected void noDate(int error_code) {
		// Only code 3 is handled here: it shows a no-content view with a wifi icon whose click
		// reruns requestDetail; every other code falls through to the base handling.
		switch (error_code) {
		case 3:
			requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi,new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					requestDetail();
				}
			});
			break;
		default:
			super.noDate(error_code);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns sup to the caller and finishes, consuming the key; other keys go to the
		// base class.
		boolean b=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent();
			intent.putExtra("sup",sup);
			setResult(RESULT_OK,intent);
			b=true;
			this.finish();
		}else
			b= super.onKeyDown(keyCode, event);
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.designer_detail_back:
			// Same result as the back key, plus a slide-out animation.
			setResult(RESULT_OK, new Intent().putExtra("sup", sup));
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.btn_back:
			Intent intent=new Intent();
			intent.putExtra("sup",sup);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.wrok_collection_header:
			// Opens the designer's page using the designer id from the loaded detail.
			intent = new Intent(getApplicationContext(), DesignerDetailActivity.class);
			intent.putExtra("designerUserId", detailWorkVo.getDesignerUserId());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
			break;
		case R.id.app_defeat_toast:
			requestDetail();
			break;
		case R.id.tv_support:
			// Status "0" or empty adds a support (tag 0); any other value cancels it (tag 1). For
			// example "1" sends cancelSupport.
			String supporStatus = detailWorkVo.getSupportStatus();
			if(!TextUtils.isEmpty(supporStatus)){
				if("0".equals(supporStatus)){
					supportOrCollection(0);  //加入点赞
				}else{
					supportOrCollection(1);
				}
			}else{
				supportOrCollection(0);
			}
			break;
		case R.id.tv_collect:
			// Collect only ever adds; no cancel path exists here.
			supportOrCollection(2);  //加入收藏
			break;
		case R.id.desinger_support_image:
			supportOrCollection(0);
			break;
		case R.id.desinger_collection_image:
			supportOrCollection(2);
			break;
		}

	}

	@Override
	protected void initUI() {
		// Also fills the progress and toast fields that the base class's request states use.
		setContentView(R.layout.activity_collection_work_detail);
		designer_detail_back = findViewById(R.id.designer_detail_back);
		detail_collection_work_stub = (ViewStub) findViewById(R.id.detail_collection_work_stub);
		app_progressbar_layout=findViewById(R.id.app_progressbar_layout);
		app_progressbar=findViewById(R.id.app_progressbar);
		app_toast = (TextView)findViewById(R.id.app_toast);
		app_defeat_toast = (TextView) findViewById(R.id.app_defeat_toast);
	}
	
	@Override
	protected void initListeners() {
		designer_detail_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}
	
	/**
	 * Passed to every image fragment; its touch handler does nothing.
	 */
	ImageDetailFragment.ImageTouchCallBack callBack=new ImageDetailFragment.ImageTouchCallBack() {
		@Override
		public void touch() {
		}
	};
	
	/**
	 * Inflates the stub and copies the detail into its views. Missing counts are shown as "0" so
	 * supportOrCollection can later parse them as integers; missing tags, branch and level clear
	 * their text, while a missing name leaves the layout's text.
	 */
	protected void showDesignerInterface() {
		View inflatedView = detail_collection_work_stub.inflate();
		mPager =  (HackyViewPager)inflatedView.findViewById(R.id.pager);
		indicator =  (TextView)inflatedView.findViewById(R.id.indicator);
		tv_support = (TextView) inflatedView.findViewById(R.id.tv_support);
		tv_collect = (TextView) inflatedView.findViewById(R.id.tv_collect);
		tv_share = (TextView) inflatedView.findViewById(R.id.tv_share);
		wrok_collection_header_tag = (TextView) inflatedView.findViewById(R.id.wrok_collection_header_tag);
		wrok_collection_header = inflatedView.findViewById(R.id.wrok_collection_header);
		String tags = detailWorkVo.getTags();
		if(!TextUtils.isEmpty(tags)){
			wrok_collection_header_tag.setText(tags);
		}else{
			wrok_collection_header_tag.setText("");
		}
		
		String collectNum = detailWorkVo.getCollectNum();
		String supportNum = detailWorkVo.getSupportNum();
		String shareNum = detailWorkVo.getShareNum();
		if(!TextUtils.isEmpty(collectNum)){
			tv_collect.setText(collectNum);
		}else{
			tv_collect.setText("0");
		}
		if(!TextUtils.isEmpty(supportNum)){
			tv_support.setText(supportNum);
		}else{
			tv_support.setText("0");
		}
		if(!TextUtils.isEmpty(shareNum)){
			tv_share.setText(shareNum);
		}else{
			tv_share.setText("0");
		}
		String supporStatus = detailWorkVo.getSupportStatus();
		if(!TextUtils.isEmpty(supporStatus)){
			// A non-empty status other than "0" means already supported, so the selected icon
			// replaces the layout's default.
			if("0".equals(supporStatus)){
			}else{
				Drawable drawable = this.getResources().getDrawable(R.drawable.icon__dz_selected);
				// setCompoundDrawables draws using the drawable's bounds, so without setBounds the
				// icon would have zero size.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_support.setCompoundDrawables(drawable, null, null, null);
			}
		}
		
			// The collect icon is set to the selected one unconditionally.
			Drawable drawable = this.getResources().getDrawable(R.drawable.icon__sc_selected);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_collect.setCompoundDrawables(drawable, null, null, null);
		
		designer_user_image = (RoundedImageView) inflatedView.findViewById(R.id.designer_user_image);
		desinger_level = (TextView) inflatedView.findViewById(R.id.desinger_level);
		desinger_name = (TextView) inflatedView.findViewById(R.id.desinger_name);
		designer_store_name = (TextView) inflatedView.findViewById(R.id.designer_store_name);
		String branchName = detailWorkVo.getBranchName();
		if(!TextUtils.isEmpty(branchName)){
			designer_store_name.setText(branchName);
		}else{
			designer_store_name.setText("");
		}
		String name = detailWorkVo.getName();
		if(!TextUtils.isEmpty(name)){
			desinger_name.setText(name);
		}
		String level = detailWorkVo.getLevel();
		if(!TextUtils.isEmpty(level)){
			desinger_level.setText(level);
		}else{
			desinger_level.setText("");
			
		}
		
		String imageUrl=detailWorkVo.getPhoto();
		ImageView img=designer_user_image;
		// Loads the designer photo asynchronously into the rounded avatar with the shared options.
		imageLoader.displayImage(imageUrl, img, options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(Bitmap loadedImage) {
			}
		});
		// Needs the views found above, so it must follow them.
		bindEvent();
	}
	
	private void bindEvent(){
		wrok_collection_header.setOnClickListener(this);
		tv_support.setOnClickListener(this);
		tv_collect.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		// One page per URL from the Intent; the indicator starts at page 1 of the adapter's count.
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page indexes are zero-based, so index 2 of 5 pages reads as 3 of 5.
				CharSequence text = getString(R.string.viewpager_indicator, arg0+1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// the pager only exists once the detail has been loaded
		if(mPager!=null){
			outState.putInt(STATE_POSITION, mPager.getCurrentItem());
		}
	}
	
	/**
	 * Tag 0 posts addSupport, 1 cancelSupport, 2 addCollect with type "2"; other tags leave the
	 * URL unset. A progress dialog covers the call. On status "200" sup is set and the visible
	 * count is adjusted by parsing its text: support "12" becomes "13" and the status turns "1",
	 * so the next tap cancels; a cancel lowers it again and restores status "0".
	 */
	private void supportOrCollection(final int tag) {
		RequestVo vo = new RequestVo();
		final HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("userId", ""));
		// Type "1" is the default and is overwritten only for collect.
		map.put("type", "1");
		map.put("workId", workVo.getWorkId());
		if(tag==0){
			vo.requestUrl = "/WorkSupport/addSupport/";
		}else if(tag==1){
			vo.requestUrl = "/WorkSupport/cancelSupport/";
		}else if(tag==2){
			map.put("type", "2");
			vo.requestUrl = "/WorkCollect/addCollect/";
		}
		vo.context = this;
		vo.requestDataMap = map;
		if(NetUtil.hasNetwork(this)){
			new NetTask<String>(false,this) {
				private Dialog showProgressDialog;
				@Override
				protected void onPre() {
					showProgressDialog = BaseDialogs.alertProgress(CollectionWorkDetailActivity.this);
					showProgressDialog.show();
				}
				@Override
				protected void onPost(String result) {
					// The dialog is dismissed before parsing so it closes on every reply,
					// including failures.
					if(showProgressDialog!=null){
						showProgressDialog.dismiss();
						}
					if(result!=null&&!"".equals(result.trim())){
						try {
							JSONObject jsonObject=new JSONObject(result);
							String status=jsonObject.getString("status");
							if("200".equals(status)){
								sup = true;
								if(tag==0){
									String string = tv_support.getText().toString();
									// The counter text must be a plain integer string, which
									// showDesignerInterface ensures by writing "0" for missing
									// counts.
									int parseInt = Integer.parseInt(string);
									parseInt++;
									tv_support.setText(parseInt+"");
									Drawable drawable = getResources().getDrawable(R.drawable.icon__dz_selected);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									detailWorkVo.setSupportStatus("1");
									tv_support.setCompoundDrawables(drawable, null, null, null);
								}else if(tag==1){
									String string = tv_support.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt--;
									tv_support.setText(parseInt+"");
									Drawable drawable = getResources().getDrawable(R.drawable.icon__dianz);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_support.setCompoundDrawables(drawable, null, null, null);
									detailWorkVo.setSupportStatus("0");
								}else if(tag==2){
									String string = tv_collect.getText().toString();
									int parseInt = Integer.parseInt(string);
									parseInt++;
									tv_collect.setText(parseInt+"");
									Drawable drawable = getResources().getDrawable(R.drawable.icon__sc_selected);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									tv_collect.setCompoundDrawables(drawable, null, null, null);
								}
							}else{
								String error=jsonObject.getString("error");
								JSONObject errorJSO = new JSONObject(error);
								String errorStr = errorJSO.getString("errorMsg");
								if(error!=null){
									ToastUtils.showShort(CollectionWorkDetailActivity.this, errorStr);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						ToastUtils.showShort(CollectionWorkDetailActivity.this, R.string.back_null_note);
					}
				}
			}.execute(vo);
		}else{
			// Without a network only a toast is shown and no request is sent.
			ToastUtils.showShort(getApplicationContext(), "当前无网络连接,请检查网络");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results are forwarded to UMShareAPI so its share callbacks can complete.
		super.onActivityResult(requestCode, resultCode, data);
		//分享回调
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Builds one image fragment per URL; the state adapter can destroy off-screen fragments and
	 * rebuild them on demand.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		public String[] fileList;
		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}
		@Override
		public int getCount() {
			// A null list gives zero pages, so the pager stays empty.
			return fileList == null ? 0 : fileList.length;
		}
		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url,callBack,true);
		}
	}
	/**
	 * Serves a fixed, prebuilt list of fragments; the one-argument constructor leaves the list
	 * null, and getCount and getItem need it, so use the two-argument one.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter{
		private ArrayList<Fragment> fragmentsList;
		public MyFragmentPagerAdapter(FragmentManager fm){   
			super(fm);   
		}   
		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments){
			super(fm);  
			fragmentsList = fragments;    
		}   
		@Override   
		public int getCount() {   
			return fragmentsList.size();   
		}
		@Override   
		public Fragment getItem(int position) {   
			return fragmentsList.get(position);   
		}
		@Override
		public int getItemPosition(Object object){
			// Keeps the default, which reports every page as unchanged, so notifyDataSetChanged
			// does not replace existing pages.
			return super.getItemPosition(object);
		}
	}
}
