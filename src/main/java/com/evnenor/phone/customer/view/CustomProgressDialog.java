/*
 * A themed dialog whose layout holds an animated image and a line of message text. creatNewDialog
 * applies the style and the layout. The animation starts whenever the window's focus changes.
 */
package com.evnenor.phone.customer.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * 加载中对话框：转动的图标和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog creatNewDialog(Activity context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.customDialog);
		// The content view must be set before setMessage or the focus callback runs, since both
		// look up views by id in this layout.
		dialog.setContentView(R.layout.dialog_custom_progress);
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on both gaining and losing focus. The image's background must be an
		// AnimationDrawable or the cast fails.
		ImageView image = (ImageView) findViewById(R.id.custom_progress_image);
		((AnimationDrawable) image.getBackground()).start();
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.custom_progress_message)).setText(message);
	}
}
