/*
 * Base fragment giving subclasses a shared loading overlay and empty-state messages. Subclasses
 * assign load_body_bg, app_progressbar_layout, app_progressbar, app_toast and app_defeat_toast
 * from their own layout. The overlay methods act only when app_progressbar_layout is non-null, and
 * then assume the other three views exist too. A request cycle calls requesting() to start the
 * animated spinner, then requestComplete(), requestError() or a noDate/requestNoContent variant to
 * replace it with a result. onAttach loads the preferences into sp, onCreateView builds the
 * empty-list view and its message, and onDestroy stops a running location client.
 */
package com.evnenor.phone.customer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.normerex.phone.customer.R;

public class BaseFragment extends Fragment {

	/**
	 * Set in onAttach from the private "sp_store" preferences, so it is null until the fragment is
	 * attached.
	 */
	protected SharedPreferences sp;

	// ////////////////////四个常公用的控件********************************************////////////////////

	/**
	 * app的显示或隐藏进度条的布局
	 */
	protected View app_progressbar_layout;

	/**
	 * app总进度条
	 */
	protected View app_progressbar;

	/**
	 * app请求失败的提示
	 */
	protected TextView app_toast;

	/**
	 * app请求失败点击加载的提示
	 */
	protected View app_defeat_toast;

	/**
	 * Message view inside empty, created in onCreateView; the two-argument noDate writes its text,
	 * icon and click handler.
	 */
	protected TextView pull_empty_toast;

	/**
	 * Empty-list view inflated without a parent, so a subclass can hand it to its list as the
	 * empty view.
	 */
	protected View empty;

	// ////////////////////四个常公用的控件********************************************////////////////////
	/*
	 * 默认是第0页开始加载
	 */
	protected int page = 0;

	/*
	 * 默认是每页多大
	 */
	protected int pageSize = 30;

	/**
	 * Root content view assigned by subclasses; the one-argument noDate paints it white, and the
	 * two-argument noDate makes it visible.
	 */
	protected View load_body_bg;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every fragment built on this base reads and writes the same private store.
		sp = activity.getSharedPreferences("sp_store", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 找到一个空View布局控件
		empty = inflater.inflate(R.layout.view_pull_empty, null, false);
		// 默认没内容,没加载的时候显示的东西
		pull_empty_toast = (TextView) empty.findViewById(R.id.pull_empty_toast);

		// Fragment's default implementation returns no view, so subclasses call this to build the
		// empty view and then return their own inflated layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// //////////////////////////////加载框逻辑代码*************************************************//

	/**
	 * @Title: noDate
	 * @Description: TODO(界面上没有数据时提示)
	 * @param flag
	 */
	protected void noDate(int flag) {
		if (load_body_bg != null) {
			load_body_bg.setBackgroundColor(getResources().getColor(
					R.color.white));
		}
		// Shows a full-overlay message only while page is 0, that is, when the first page has
		// nothing to show. Flags other than 0, 1, 2 and 4 change only the background. Example:
		// flag 4 with page 0 shows the network message with a wifi icon, and tapping it opens the
		// wireless settings screen.
		switch (flag) {
		// 没数据时
		case 0:
			if (page == 0) {
				requestNoContent(R.string.no_data,
						R.drawable.icon_wosousuoneirong, null);
			}
			break;
		// 服务器出错
		case 1:
			if (page == 0) {
				requestNoContent(R.string.server_error,
						R.drawable.icon_wosousuoneirong, null);
			}
			break;
		// 台数据出错
		case 2:
			if (page == 0) {
				requestNoContent(R.string.json_error,
						R.drawable.icon_wosousuoneirong, null);
			}
			break;
		// 网络出错
		case 4:
			if (page == 0) {
				requestNoContent(R.string.net_error,
						com.example.customerjxlibrary.R.drawable.icon_wifi,
						new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				});
			}
			break;
		}
	}

	/**
	 * @Title: noDate
	 * @Description: TODO(界面上没有数据时提示)
	 * @param pull_empty_toast
	 * @param flag
	 */
	protected void noDate(int flag, TextView pull_empty_toast) {
		// Unlike the one-argument form, this does not check page; it writes into the given
		// TextView, which is typically the list's empty view.
		if (load_body_bg != null) {
			load_body_bg.setVisibility(View.VISIBLE);
		}
		// Each case sets text, icon and listener together. Cases 0 to 3 clear the listener, so a
		// settings handler left by an earlier flag 4 is removed. Any other flag leaves the
		// TextView as it was.
		switch (flag) {
		// 没数据时
		case 0:
			pull_empty_toast.setText(R.string.no_data);
			Drawable drawable = null;
			drawable = getResources().getDrawable(
					R.drawable.icon_wosousuoneirong);
			// setCompoundDrawables draws nothing unless bounds are set, so the bounds take the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
			pull_empty_toast.setOnClickListener(null);
			break;
		// 服务器出错
		case 1:
			pull_empty_toast.setText(R.string.server_error);
			drawable = getResources().getDrawable(
					R.drawable.icon_wosousuoneirong);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
			pull_empty_toast.setOnClickListener(null);
			break;
		// 台数据出错
		case 2:
			pull_empty_toast.setText(R.string.json_error);
			drawable = getResources().getDrawable(
					R.drawable.icon_wosousuoneirong);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
			pull_empty_toast.setOnClickListener(null);
			break;
		// 空值出错
		case 3:
			pull_empty_toast.setText(R.string.null_error);
			drawable = getResources().getDrawable(com.example.customerjxlibrary.R.drawable.icon_wifi);

			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
			pull_empty_toast.setOnClickListener(null);
			break;
		// 网络出错
		case 4:
			pull_empty_toast.setText(R.string.net_error);
			drawable = getResources().getDrawable(com.example.customerjxlibrary.R.drawable.icon_wifi);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			pull_empty_toast.setCompoundDrawables(null, drawable, null, null);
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
	 * @Title: requestError
	 * @Description: TODO(出错瞬间检测网络问题)
	 */
	protected void requestError() {
		// app_defeat_toast and app_toast must be set whenever app_progressbar_layout is, or these
		// calls throw.
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setOnClickListener(null);
			app_progressbar_layout.setBackgroundColor(getResources().getColor(
					R.color.white));
			app_progressbar_layout.setVisibility(View.VISIBLE);
			closeProgressbarAnimation(app_progressbar);
			// Shows the tap-to-reload prompt and hides the message; the overlay stays up with an
			// opaque white background over the content.
			app_defeat_toast.setVisibility(View.VISIBLE);
			app_toast.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示没内容时调用的页面
	 * 
	 * @param content
	 * @param drawable
	 * @param clickListener
	 */
	protected void requestNoContent(String content, int drawable,
			View.OnClickListener clickListener) {
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setOnClickListener(null);
			app_progressbar_layout.setVisibility(View.VISIBLE);
			closeProgressbarAnimation(app_progressbar);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.VISIBLE);
			app_toast.setText(content);
			// A drawable of -1 means text only, and it removes any icon left by an earlier call.
			// Any other value is loaded as a drawable resource and drawn above the text.
			if (drawable == -1) {
				app_toast.setText(content);
				app_toast.setCompoundDrawables(null, null, null, null);
			} else {
				app_toast.setText(content);
				Drawable drawable2;
				drawable2 = getResources().getDrawable(drawable);

				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
						drawable2.getMinimumHeight());
				app_toast.setCompoundDrawables(null, drawable2, null, null);
			}
			// A null listener leaves the message inert; noDate passes a listener only for the
			// network case.
			app_toast.setOnClickListener(clickListener);
		}
	}

	/**
	 * 显示没内容时调用的页面
	 * 
	 * @param content
	 * @param drawable
	 * @param clickListener
	 */
	protected void requestNoContent(int content, int drawable,
			View.OnClickListener clickListener) {
		// Same steps as the string form, but content is a string resource id.
		if (app_progressbar_layout != null) {
			app_progressbar_layout.setOnClickListener(null);
			app_progressbar_layout.setVisibility(View.VISIBLE);
			closeProgressbarAnimation(app_progressbar);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.VISIBLE);
			if (drawable == -1) {
				app_toast.setText(content);
				app_toast.setCompoundDrawables(null, null, null, null);
			} else {
				app_toast.setText(content);
				Drawable drawable2;
				drawable2 = getResources().getDrawable(drawable);

				drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
						drawable2.getMinimumHeight());
				app_toast.setCompoundDrawables(null, drawable2, null, null);
			}
			app_toast.setOnClickListener(clickListener);
		}
	}

	/**
	 * @Title: requestComplete
	 * @Description: TODO(请求完成瞬间)
	 */
	protected void requestComplete() {
		if (app_progressbar_layout != null) {
			// GONE takes the overlay out of the layout, so the content underneath receives touches
			// again.
			app_progressbar_layout.setVisibility(View.GONE);
			closeProgressbarAnimation(app_progressbar);
			app_defeat_toast.setVisibility(View.VISIBLE);
			app_toast.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @Title: requesting
	 * @Description: TODO(请求中显示一个框,带动画效果)
	 */
	protected void requesting() {
		if (app_progressbar_layout != null) {
			// 拦截加载中的点击
			app_progressbar_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			// Transparent, so the current content stays visible behind the spinner, unlike the
			// white background used for error states.
			app_progressbar_layout.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			app_progressbar_layout.setVisibility(View.VISIBLE);
			startProgressbarAnimation(app_progressbar);
			app_defeat_toast.setVisibility(View.INVISIBLE);
			app_toast.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @Title: startProgressbarAnimation
	 * @Description: TODO(开启总动画)
	 * @param app_progressbar
	 */
	private void startProgressbarAnimation(final View app_progressbar) {
		// The view's background must be an AnimationDrawable or the cast throws
		// ClassCastException; the view is made visible before start so the frames show.
		app_progressbar.setVisibility(View.VISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) app_progressbar
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * @Title: closeProgressbarAnimation
	 * @Description: TODO(关闭总动画)
	 * @param app_progressbar
	 */
	private void closeProgressbarAnimation(final View app_progressbar) {
		// INVISIBLE keeps the view's layout space; stop() halts the frame loop on the same
		// background.
		app_progressbar.setVisibility(View.INVISIBLE);
		AnimationDrawable animationDrawable = (AnimationDrawable) app_progressbar
				.getBackground();
		animationDrawable.stop();
	}

	// //////////////////////////////加载框逻辑代码*************************************************//

	/**
	 * 定位客户端
	 */
	protected LocationClient locationClient = null;
	/**
	 * 经纬度
	 */
	protected double latitude;
	protected double longitude;
	/**
	 * 定位更新间隔
	 */
	protected static final int UPDATE_TIME = 5000;
	/**
	 * 经纬度获取状态,是否第一次获取
	 */
	protected boolean isFirstLocation = true;

	/**
	 * @Title: isRequestBackOnFragmentClose
	 * @Description: TODO(当fragment退出时，判断是否向fragment传值)
	 * @param clazz
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected boolean isRequestBackOnFragmentClose(
			@SuppressWarnings("rawtypes") Fragment clazz) {
		// True when the fragment is null or no longer added to an activity; callbacks that arrive
		// later check this to avoid touching views after the fragment has left.
		return clazz == null || !clazz.isAdded() ? true : false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 百度地图
		if (locationClient != null && locationClient.isStarted()) {
			// Stops the client only if a subclass created and started it, so fragments without
			// location need no teardown.
			locationClient.stop();
		}
	}
}
