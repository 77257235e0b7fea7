/*
 * Loads a drawable resource and sets it as the text view's left compound drawable. The top, right
 * and bottom drawables are cleared to null.
 */
package com.evnenor.phone.customer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 给文字按钮换左侧的图标（如选择框的选中、未选中）
 */
public class ButtonDrawable {

	public static void setDrawable(Context context, int drawableRes, TextView textView) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws nothing unless bounds are set, so the bounds are sized to the
		// drawable's minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}
}
