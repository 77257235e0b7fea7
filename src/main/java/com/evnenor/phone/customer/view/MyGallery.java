/*
 * A Gallery that, after startAutoSlide, moves its selection one item forward every 4000 ms and
 * wraps from the last item to the first. A Handler reposts the slide runnable to keep the cycle
 * going. The sliding flag stops a second start from queueing a second chain. stopAutoSlide, or
 * detaching from the window, removes the pending post.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 轮播图：startAutoSlide 后每隔几秒显示下一张，到最后一张回到第一张；stopAutoSlide 停止
 */
@SuppressWarnings("deprecation")
public class MyGallery extends Gallery {

	private static final int SLIDE_DELAY = 4000;

	private final Handler handler = new Handler();
	private boolean sliding;

	private final Runnable slide = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				// Example: with 3 items and item 2 selected, (2 + 1) % 3 gives 0. With 0 or 1
				// items nothing moves, but the timer keeps running.
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			// The runnable reposts itself every time, so the chain only ends when removeCallbacks
			// runs.
			handler.postDelayed(this, SLIDE_DELAY);
		}
	};

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void startAutoSlide() {
		if (!sliding) {
			sliding = true;
			handler.postDelayed(slide, SLIDE_DELAY);
		}
	}

	public void stopAutoSlide() {
		sliding = false;
		handler.removeCallbacks(slide);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the chain before detaching so no post stays queued for this view.
		stopAutoSlide();
		super.onDetachedFromWindow();
	}
}
