/*
 * A GridView that keeps a flag saying whether a measure pass has run since the last layout. Its
 * adapter can read the flag through onMeasure() while views are requested.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView 在测量时也会向 adapter 取条目；onMeasure() 告诉 adapter 当前是否只是在测量，
 * 此时它可直接返回复用的条目而不重新绑定、加载图片。
 */
public class NoUseGridView extends GridView {
	private boolean isOnMeasure;

	public NoUseGridView(Context context) {
		super(context);
	}

	public NoUseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否正在测量（测量之后、布局之前为 true） */
	public boolean onMeasure() {
		return isOnMeasure;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The flag is set before super.onMeasure, because the grid asks the adapter for views
		// during that call.
		isOnMeasure = true;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The flag is cleared before super.onLayout, so views built during layout see false.
		isOnMeasure = false;
		super.onLayout(changed, l, t, r, b);
	}
}
