/*
 * Builds a centred vertical pair of an image and a text and switches it between two states.
 * showNetError sets the error picture, adds the tap-to-reload line under the message and marks the
 * view as an error. showEmpty sets the empty picture and clears that mark. The single click
 * listener reads the shared isNetError flag, so a tap reaches OnRefreshDealListener only while the
 * error state shows; until a show method runs, the flag is false and taps do nothing.
 */
package com.telrivio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;

/**
 * The message shown in place of a list: a failed request (a tap asks the listener to load again)
 * or an empty result. The caller makes it visible.
 */
public class NetMessageView extends LinearLayout {

	private ImageView iv_netmessage;
	private TextView tv_netmessage;
	private OnRefreshDealListener onRefreshDealListener;
	private boolean isNetError;

	public NetMessageView(Context context) {
		this(context, null);
	}

	public NetMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iv_netmessage = new ImageView(context);
		addView(iv_netmessage);
		tv_netmessage = new TextView(context);
		tv_netmessage.setGravity(Gravity.CENTER);
		tv_netmessage.setTextColor(getResources().getColor(R.color.lib_text_gray));
		addView(tv_netmessage);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks are needed: an empty list must not reload, and a listener may not
				// have been set yet.
				if (isNetError && onRefreshDealListener != null) {
					onRefreshDealListener.onRefreshDeal();
				}
			}
		});
	}

	public void showNetError() {
		showNetError(getResources().getString(R.string.lib_net_error));
	}

	/** 请求失败：点击重新加载 */
	public void showNetError(String msg) {
		isNetError = true;
		iv_netmessage.setImageResource(R.drawable.lib_net_error);
		tv_netmessage.setText(msg + "\n" + getResources().getString(R.string.lib_click_refresh));
	}

	public void showEmpty() {
		showEmpty(getResources().getString(R.string.lib_empty));
	}

	public void showEmpty(String msg) {
		isNetError = false;
		iv_netmessage.setImageResource(R.drawable.lib_empty);
		tv_netmessage.setText(msg);
	}

	public void setOnRefreshDealListener(OnRefreshDealListener onRefreshDealListener) {
		this.onRefreshDealListener = onRefreshDealListener;
	}

	public interface OnRefreshDealListener {
		void onRefreshDeal();
	}
}
