/*
 * Serves as the base for the app's screens. onCreate either relaunches the app from its launch
 * intent when the application's state string is empty, or registers the activity with
 * ActivityManager, opens the "sp_store" preferences and inflates a pull-to-refresh empty view.
 * Subclasses implement initUI and initListeners and assign the overlay fields. requesting,
 * requestComplete, requestError and requestNoContent then switch that overlay between its loading,
 * done, failed and empty looks. The two noDate overloads turn numeric state codes into those
 * messages, either on the overlay or on a given TextView. The class also stops a started location
 * client on destroy and resets the resource configuration on every getResources call.
 */
package com.evnenor.phone.customer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import java.util.List;

/**
 * 集成的基类 包含初始化应用程序统一设置的属性 提供公共的功能
 */
@SuppressLint("Registered")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/** Activity管理器 */
    protected ActivityManager activityManager = null;
	/**SharedPreferences */
	protected SharedPreferences sp;
	/** 请求一页的数据行数**/
	protected int pageSize = 30;
	/** 请求的页码**/
	protected int page = 0;
	/*** 几秒钟更新一次位置*/
	protected static final int UPDATE_TIME = 5000;
	/** 百度地理位置 */
	protected LocationClient locationClient = null;
	/** 当前位置 */
    protected double latitude, longitude;
    /** 是否是第一次定位*/
    protected boolean isFirstLocation = true;
    /** 应用的上下文*/
    protected Context context;
    /** 带下拉刷新功能的空标示 */
	protected View empty;
	/** 背景布局 空内容 传递给子类 **/
	protected View load_body_bg;
	/** 下拉刷新 空内容展示 **/
	protected TextView pull_empty_toast;
	/**
	 * 请求网络布局对象 只供 activity的view显示布局使用
	 */
	protected View app_progressbar_layout;
	/**
	 * 进度条对象 只供 activity的view显示布局使用
	 */
	protected View app_progressbar;
	/**
	 * 提示对象 只供 activity的view显示布局使用
	 */
	protected TextView app_toast;
	/**
	 * 请求失败和无内容界面提示
	 */
	protected View app_defeat_toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty state string makes the activity relaunch the app with CLEAR_TOP and finish
		// itself. In that branch activityManager, sp, context and empty stay null, and subclass
		// onCreate code after super still runs.
		if(TextUtils.isEmpty(MyApplication.getInstance_2().getMyState())){//1--app异常退出
			Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}else{
			// Inflated without a parent, so it stays detached until a subclass adds it somewhere.
			// pull_empty_toast is the text view inside it.
			empty = getLayoutInflater().inflate(R.layout.view_pull_empty, null, false);
			pull_empty_toast = (TextView) empty.findViewById(R.id.pull_empty_toast);

			// This must come before setContentView, which subclasses call later from initUI.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 窗体管理器
			activityManager = ActivityManager.getInstance();

			// Only activities that pass the state check are registered with the manager.
			activityManager.pushActivity(BaseActivity.this);
			// 获取SharedPreferences
			sp = getSharedPreferences("sp_store", Context.MODE_PRIVATE);
			// Holds the application context rather than the activity, so it can outlive this
			// screen.
			context = getApplicationContext();
			setTranslucentStatus();
		}
	}

	private void setTranslucentStatus() {
	}

	@Override
	protected void onDestroy() {
		// 关闭百度地理位置
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }

		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 提示请求无数据
	 */
	protected void noDate(int state) {
		// load_body_bg is null unless a subclass assigns it. Here it is painted white behind the
		// message, while the two-argument overload makes it visible instead.
		if(load_body_bg != null){
			load_body_bg.setBackgroundColor(getResources().getColor(R.color.white));
		}
		// Only codes 0, 1, 2 and 4 are handled. Code 3 and any other value only repaint the
		// background, so a subclass must override this to show something for them.
		switch (state) {
		case 0:
			// Passing a null listener clears any tap handler left by an earlier state, because
			// requestNoContent always sets the toast's listener.
			requestNoContent(R.string.no_data, R.drawable.icon_wosousuoneirong, null);
			break;
		case 1:
			requestNoContent(R.string.server_error, R.drawable.icon_wosousuoneirong, null);
			break;
		case 2:
			requestNoContent(R.string.json_error, R.drawable.icon_wosousuoneirong, null);
			break;
		case 4:
			// For code 4 only, tapping the message opens the system wireless settings so the user
			// can turn on a connection.
			requestNoContent(R.string.net_error, com.example.customerjxlibrary.R.drawable.icon_wifi, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Writes the message into the given TextView instead of the overlay and covers codes 0 through
	 * 4, including 3. Each case sets the text and a top icon, and resets the click listener to
	 * null, except code 4, which links to the wireless settings.
	 */
	protected void noDate(int state,TextView pull_empty_toast) {
		if(load_body_bg != null){
			load_body_bg.setVisibility(View.VISIBLE);
		}
		switch (state) {
		case 0:
			pull_empty_toast.setText(R.string.no_data);
			Drawable drawable= getResources().getDrawable(R.drawable.icon_wosousuoneirong);
	        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
	        // minimum size first; a drawable with zero bounds would not appear.
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                        
	        pull_empty_toast.setCompoundDrawables(null, drawable, null, null);//只放上面 
			pull_empty_toast.setOnClickListener(null);
			break;
		case 1:
			pull_empty_toast.setText(R.string.server_error);
			Drawable drawable_1= getResources().getDrawable(R.drawable.icon_wosousuoneirong);
	        drawable_1.setBounds(0, 0, drawable_1.getMinimumWidth(), drawable_1.getMinimumHeight());                        
	        pull_empty_toast.setCompoundDrawables(null, drawable_1, null, null);//只放上面 
			pull_empty_toast.setOnClickListener(null);
			break;
		case 2:
			pull_empty_toast.setText(R.string.json_error);
			Drawable drawable_2= getResources().getDrawable(R.drawable.icon_wosousuoneirong);
	        drawable_2.setBounds(0, 0, drawable_2.getMinimumWidth(), drawable_2.getMinimumHeight());                        
	        pull_empty_toast.setCompoundDrawables(null, drawable_2, null, null);//只放上面 
			pull_empty_toast.setOnClickListener(null);
			break;
		case 3:
			pull_empty_toast.setText(R.string.null_error);
			Drawable drawable_3= getResources().getDrawable(com.example.customerjxlibrary.R.drawable.icon_wifi);
	        drawable_3.setBounds(0, 0, drawable_3.getMinimumWidth(), drawable_3.getMinimumHeight());                        
	        pull_empty_toast.setCompoundDrawables(null, drawable_3, null, null);//只放上面 
			pull_empty_toast.setOnClickListener(null);
			break;
		case 4:
			pull_empty_toast.setText(R.string.net_error);
			Drawable drawable_4= getResources().getDrawable(com.example.customerjxlibrary.R.drawable.icon_wifi);
	        drawable_4.setBounds(0, 0, drawable_4.getMinimumWidth(), drawable_4.getMinimumHeight());
	        pull_empty_toast.setCompoundDrawables(null, drawable_4, null, null);//只放上面 
			pull_empty_toast.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
			});
			break;
		}
	}

	/**
	 * 请求到,但是返回的不是预期结果集（错误，异常等）
	 */
	protected void requestError() {
		// Failure look: a white overlay with the spinner stopped and hidden, the tappable failure
		// view shown and the text message hidden.
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		app_progressbar_layout.setVisibility(View.VISIBLE);
		closeProgressbarAnimation(app_progressbar);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}

	/**
	 * A drawableResource of -1 means no icon, and any earlier icon is then removed. This String
	 * overload paints the overlay white and assumes the overlay fields are non-null.
	 */
	protected void requestNoContent(String content,int drawableResource , View.OnClickListener listener) {
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.white));
		// Clearing the listener removes the tap-swallowing listener that requesting installs.
		app_progressbar_layout.setOnClickListener(null);
		app_progressbar_layout.setVisibility(View.VISIBLE);
		closeProgressbarAnimation(app_progressbar);
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.VISIBLE);
		if (drawableResource == -1) {
			app_toast.setText(content);
	        app_toast.setCompoundDrawables(null, null, null, null);
			
		}else {
			app_toast.setText(content);
			Drawable drawable= getResources().getDrawable(drawableResource);
	        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                        
	        app_toast.setCompoundDrawables(null, drawable, null, null);//只放上面 
		}
		
		app_toast.setOnClickListener(listener);
	}
	protected void requestNoContent(int contentResource,int drawableResource , View.OnClickListener listener) {
		// This int overload does nothing when a subclass never assigned the overlay. Unlike the
		// String overload it leaves the background colour unchanged, for example transparent after
		// requesting.
		if(app_progressbar_layout != null){
			app_progressbar_layout.setOnClickListener(null);
			app_progressbar_layout.setVisibility(View.VISIBLE);
			closeProgressbarAnimation(app_progressbar);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.VISIBLE);
			if (drawableResource == -1) {
				app_toast.setText(contentResource);
				app_toast.setCompoundDrawables(null, null, null, null);
			}else {
				app_toast.setText(contentResource);
				Drawable drawable= getResources().getDrawable(drawableResource);
		        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());                        
		        app_toast.setCompoundDrawables(null, drawable, null, null);//只放上面 
			}
			app_toast.setOnClickListener(listener);
		}
	}

	/**
	 * 请求完成后调用的方法
	 */
	protected void requestComplete() {
		// GONE hides the whole overlay, and the spinner animation is stopped so it does not keep
		// running unseen.
		app_progressbar_layout.setVisibility(View.GONE);
		closeProgressbarAnimation(app_progressbar);
		app_defeat_toast.setVisibility(View.VISIBLE);
		app_toast.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求中显示进度 并拦截点击
	 */
	protected void requesting() {
		// The transparent background lets the content show through while loading. The empty
		// listener consumes taps so the views underneath cannot be clicked during a request.
		app_progressbar_layout.setBackgroundColor(getResources().getColor(R.color.transparent));
		app_progressbar_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击空白区域不做处理
			}
		});
		app_progressbar_layout.setVisibility(View.VISIBLE);
		startProgressbarAnimation(app_progressbar);
		AnimationDrawable animationDrawable = (AnimationDrawable) app_progressbar.getBackground();
		animationDrawable.start();
		app_defeat_toast.setVisibility(View.INVISIBLE);
		app_toast.setVisibility(View.INVISIBLE);
	}
	

	
	/**
	 * Both helpers cast the view's background to AnimationDrawable. The progress view therefore
	 * needs an animation-list background, or they throw ClassCastException.
	 */
	private void startProgressbarAnimation(View app_progressbar) {
		app_progressbar.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) app_progressbar.getBackground();
        animationDrawable.start();
	}

	private void closeProgressbarAnimation(View app_progressbar) {
		app_progressbar.setVisibility(View.INVISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) app_progressbar.getBackground();
        animationDrawable.stop();
	}
	
	@Override  
    public Resources getResources() {  
        // Each call resets every Configuration field to its default, including fontScale to 1, and
        // applies it to the shared Resources. Sizes and text therefore ignore the system font
        // scale.
        Resources res = super.getResources();        
        Configuration config=new Configuration();   
        config.setToDefaults();    
        res.updateConfiguration(config,res.getDisplayMetrics() ); 
        return res;  
	}

	/**
	 * 初始化UI
	 */
	protected abstract void initUI();
	/**
	 * 初始化控件监听器
	 */
	protected abstract void initListeners();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Fragment（含子 Fragment）发起的请求由 FragmentActivity 按请求码高 16 位的请求序号找回发起者并转交；
		// 这个序号不是 getFragments() 中的位置，所以不再按位置转交
		super.onActivityResult(requestCode, resultCode, data);
	}
}
