/*
 * Shows a brand introduction screen. On creation it builds the views, wires the back and retry
 * taps, sets up an image loader that caches in memory and on disk, and sends one network request
 * for group "AEW". The request runs through NetTask with AboutParser. onPre switches the base
 * class overlay to its loading state. onPost either fills the logo and text from the first page
 * item and hides the overlay, or passes a state code to noDate. fillView binds a banner list into
 * the gallery and starts it sliding, and onStop halts the slide.
 */
package com.evnenor.phone.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenor.phone.customer.adapter.GalleryAdapter;
import com.evnenor.phone.customer.domain.AboutVo;
import com.evnenor.phone.customer.domain.BannelVo;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.manager.NetTask;
import com.evnenor.phone.customer.parser.AboutParser;
import com.evnenor.phone.customer.utils.NetUtil;
import com.evnenor.phone.customer.view.MyGallery;
import com.normerex.phone.customer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
	/** 返回 */
	private View account_back;
	/** 显示的图片 */
	private MyGallery about_gallery;
	/** 内容 */
	private TextView about_content;
	/** logo */
	private ImageView about_logo;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	private TextView about_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		initListeners();
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		// This runs after options and imageLoader are assigned, because onPost passes both to
		// displayImage.
		requestAbout();
	}
	@Override
	protected void onStop() {
		// Stops the gallery from advancing while the screen is not visible.
		about_gallery.stopAutoSlide();
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_back://返回
			finish();
			overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
			break;
		case R.id.app_defeat_toast:
			// app_defeat_toast is the base class failure view, so tapping it sends the same
			// request again.
			requestAbout();
			break;
		}

	}
	@Override
	protected void initUI() {
		setContentView(R.layout.activity_about);
		about_logo = (ImageView) findViewById(R.id.about_logo);
		account_back = findViewById(R.id.account_back);
		about_gallery = (MyGallery) findViewById(R.id.about_gallery);
		about_content = (TextView) findViewById(R.id.about_content);
		// These four overlay fields belong to BaseActivity, and requesting, requestComplete and
		// requestNoContent dereference them, so they must be set here before requestAbout runs.
		app_progressbar_layout = findViewById(R.id.app_progressbar_layout);
		app_progressbar = findViewById(R.id.app_progressbar);
		app_toast = (TextView) findViewById(R.id.app_toast);
		about_name = (TextView) findViewById(R.id.about_name);
		app_defeat_toast = findViewById(R.id.app_defeat_toast);
	}

	@Override
	protected void initListeners() {
		account_back.setOnClickListener(this);
		app_defeat_toast.setOnClickListener(this);
	}

	/**
	 * 填充数据 主要填充广告
	 * @param result
	 */
	public void fillView(List<BannelVo> result){
		GalleryAdapter gAdapter = new GalleryAdapter(this,result);
		about_gallery.setAdapter(gAdapter);
		about_gallery.startAutoSlide();
	}

	/**
	 * 关于我们
	 */
	private void requestAbout() {
		RequestVo vo = new RequestVo();
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("groupBCode", "AEW");
        vo.context = this;
        vo.requestDataMap = map;
        vo.requestUrl = "/Group/findByGroupCode/";
        vo.jsonParser= new AboutParser(this, new Handler());
        // The connectivity check comes before any task is created. When offline, the code goes
        // straight to state 4, whose base handler opens the system wireless settings.
        if(NetUtil.hasNetwork(this)){
	        new NetTask<PageVo<AboutVo>>(true,this){
				@Override
				protected void onPre() {
					requesting();
				}
				@Override
				protected void onPost(PageVo<AboutVo> result) {
					// The outer instance reference is never null, so only the finishing check
					// matters: it keeps a late callback from touching views of a closing screen.
					if(AboutActivity.this == null || AboutActivity.this.isFinishing()){
						return;
					}
					if (result == null) {
						// A null result takes state 3, which the override below turns into a retry
						// message.
						noDate(3);
					} else {
					List<AboutVo> pageItems = result.getPageItems();
					// Only the first item is read. A null or empty list gives state 0, which shows
					// "no data" with no tap handler.
					if (pageItems!=null&&pageItems.size()!=0) {
						String logo = pageItems.get(0).getLogo();
						String memo = pageItems.get(0).getMemo();
						imageLoader.displayImage(logo, about_logo, options);
						// The heading is set only when there is text; an empty memo just clears
						// the content view.
						if(!TextUtils.isEmpty(memo)){
							about_content.setText(memo);
							about_name.setText("品牌介绍");
						}else {
							//暂无内容
							about_content.setText("");
						}
						// The overlay is hidden only on this success path, so every noDate path
						// leaves it visible with its message.
						requestComplete();
					} else {
						noDate(0);
					}
				}
				}
			}.execute(vo);
        } else {
			noDate(4);
		}
	}
	@Override
	protected void noDate(int state) {
		switch (state) {
		case 3:
			// The base noDate(int) has no case 3, so without this branch state 3 would show no
			// message. Here the toast shows null_error and a tap repeats the request.
			requestNoContent(R.string.null_error, com.example.customerjxlibrary.R.drawable.icon_wifi, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					requestAbout();
				}
			});
			break;
			default:
				super.noDate(state);
				break;
		}
	}
}
