/*
 * A ViewPager that treats an IllegalArgumentException from the superclass's touch interception as
 * "do not intercept", so the gesture stays with the child instead of crashing; both constructors
 * pass straight through for use from code and layouts.
 */
package com.evnenor.phone.work;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片的翻页：页里的图片缩放时，ViewPager 拦截多点触摸会抛 IllegalArgumentException，这里吞掉它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
