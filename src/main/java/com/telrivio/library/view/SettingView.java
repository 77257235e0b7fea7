/*
 * Lays out one horizontal, vertically centred row of two TextViews made in code; setTitle and
 * setDes only change their texts.
 */
package com.telrivio.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.customerjxlibrary.R;

/**
 * One row of a settings or parameter list: a title on the left, its value (des) on the right.
 */
public class SettingView extends LinearLayout {

	private TextView tv_title;
	private TextView tv_des;

	public SettingView(Context context) {
		this(context, null);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		tv_title = new TextView(context);
		tv_title.setTextColor(getResources().getColor(R.color.lib_text_dark));
		// Width 0 with weight 1 lets the title take all the space the value leaves, while the
		// value keeps its own wrapped width at the right edge.
		addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		tv_des = new TextView(context);
		tv_des.setTextColor(getResources().getColor(R.color.lib_text_gray));
		addView(tv_des, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setDes(String des) {
		tv_des.setText(des);
	}
}
