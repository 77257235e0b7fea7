/*
 * Stand-in for the PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshBase
 * (not served): a LinearLayout holding one refreshable view (getRefreshableView()). Dragging the
 * content past its start (or its end) by enough and letting go, as the Mode allows, starts a
 * refresh and calls the listener; setRefreshing() starts one from code; onRefreshComplete() ends
 * it. No loading header is drawn.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** How far (in dp, after halving the finger's travel) a pull must reach to refresh. */
	private static final int PULL_DISTANCE_DP = 48;

	private final T mRefreshableView;
	protected final FrameLayout mRefreshableViewWrapper;
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private final int mTouchSlop;
	private float mDownPos;
	private Mode mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(isHorizontal() ? HORIZONTAL : VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(View.VISIBLE);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	protected boolean isHorizontal() {
		return false;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Starts a refresh from code, as a pull from the start would (from the end in PULL_FROM_END). */
	public final void setRefreshing() {
		startRefreshing(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/**
	 * In this stub this only clears the refreshing flag. The library also scrolls its loading
	 * header back out of view here.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	private void startRefreshing(final Mode from) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		// The listener runs once the gesture's events are done, as after the header's scroll.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(PullToRefreshBase.this);
				} else if (mOnRefreshListener2 != null) {
					if (from == Mode.PULL_FROM_END) {
						mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	private float position(MotionEvent event) {
		return isHorizontal() ? event.getX() : event.getY();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = position(event);
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null && !mRefreshing) {
				float moved = position(event) - mDownPos;
				if (moved > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
					mPulling = Mode.PULL_FROM_START;
				} else if (moved < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
					mPulling = Mode.PULL_FROM_END;
				}
			}
			break;
		default:
			break;
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownPos = position(event);
			mPulling = null;
			return mMode != Mode.DISABLED && (isReadyForPullStart() || isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (mPulling == null) {
				onInterceptTouchEvent(event);
			}
			return true;
		case MotionEvent.ACTION_UP:
			Mode pulled = mPulling;
			mPulling = null;
			float travel = Math.abs(position(event) - mDownPos) / 2;
			// The library measures the pull against the size of its loading header, not a fixed
			// distance, and it moves the content with the finger while the pull is under way. This
			// stub moves nothing and only checks the distance when the finger lifts.
			if (pulled != null && travel >= PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
				startRefreshing(pulled);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPulling = null;
			return true;
		default:
			return false;
		}
	}
}
