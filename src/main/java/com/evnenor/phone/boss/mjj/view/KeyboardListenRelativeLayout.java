/*
 * Infers keyboard show and hide from its own height on each layout: the tallest height seen is the
 * reference, a smaller height means the keyboard is up, and returning to the reference means it is
 * down. Changes show only if the window shrinks this view when the keyboard opens.
 */
package com.evnenor.phone.boss.mjj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出与收起的 RelativeLayout：键盘弹出时布局变矮，收起时恢复到最大高度。
 * 状态：-3 键盘弹出，-2 键盘收起。
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	public static final int KEYBOARD_STATE_SHOW = -3;
	public static final int KEYBOARD_STATE_HIDE = -2;

	private int maxHeight;
	private boolean hasKeyboard;
	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenRelativeLayout(Context context) {
		super(context);
	}

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		this.onKeyboardStateChangedListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int height = b - t;
		// maxHeight starts at 0, so the first layout sets it, and any later taller layout raises
		// it.
		if (height > maxHeight) {
			maxHeight = height;
		}
		// hasKeyboard makes each change report once: heights 1200, 700, 700, 1200 give one SHOW at
		// 700 and one HIDE at 1200.
		if (height < maxHeight && !hasKeyboard) {
			hasKeyboard = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (height == maxHeight && hasKeyboard) {
			hasKeyboard = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	private void notifyState(int state) {
		// With no listener set, changes are still tracked but not reported.
		if (onKeyboardStateChangedListener != null) {
			onKeyboardStateChangedListener.onKeyboardStateChanged(state);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}
}
