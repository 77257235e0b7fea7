/*
 * Keeps one shared dialog behind a lazily created singleton, so every show call first dismisses
 * whatever dialog is up and then builds a new one in the field. showProcess shows an icon and a
 * message, optionally spinning the icon, and stays until dismiss is called. showCancelDialog
 * offers cancellation reasons and reports the choice through TipsDialogClickListener. dismiss
 * tolerates a window that is already gone and always clears the field.
 */
package com.telrivio.library.mjj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.customerjxlibrary.R;

/**
 * One tips dialog at a time: a progress tip (an icon and a message) that the caller dismisses,
 * or the dialog that asks why an order is cancelled.
 */
public class TipsDialog {

	/**
	 * The single shared instance; getInstance is synchronized so two threads cannot each create
	 * one.
	 */
	private static TipsDialog instance;

	private Dialog dialog;

	public static synchronized TipsDialog getInstance() {
		if (instance == null) {
			instance = new TipsDialog();
		}
		return instance;
	}

	/**
	 * 显示进度提示
	 * @param imgRes 图标
	 * @param msg 提示文字
	 * @param isRotate 图标是否旋转
	 */
	public void showProcess(Activity activity, int imgRes, String msg, boolean isRotate) {
		// The old tip is closed before the null and finishing check, so a call with a closed
		// activity still removes the previous tip.
		dismiss();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		dialog = new Dialog(activity, R.style.LoadingDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(activity).inflate(R.layout.lib_tips_process, null);
		ImageView iv_tips = (ImageView) view.findViewById(R.id.iv_tips);
		iv_tips.setImageResource(imgRes);
		((TextView) view.findViewById(R.id.tv_tips)).setText(msg);
		dialog.setContentView(view);
		if (isRotate) {
			// One full turn per second, repeated without end, with a linear interpolator so the
			// speed stays even.
			RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotate.setDuration(1000);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			iv_tips.startAnimation(rotate);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the activity's window is already gone
			}
		}
		// Cleared even when the dialog was not showing, so a second dismiss does nothing.
		dialog = null;
	}

	/**
	 * 取消订单原因：confirm(0)信息填写错误，confirm(1)此商品无货，confirm(2, 填写的原因)其他原因
	 */
	public void showCancelDialog(Activity activity, final TipsDialogClickListener listener) {
		dismiss();
		dialog = new Dialog(activity, R.style.customerDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(activity).inflate(R.layout.lib_tips_cancel, null);
		dialog.setContentView(view);
		final RadioGroup rg_reason = (RadioGroup) view.findViewById(R.id.rg_cancel_reason);
		final EditText et_reason = (EditText) view.findViewById(R.id.et_cancel_reason);
		// The buttons capture this local copy, not the field, so a click closes the dialog it
		// belongs to even after another show call has replaced the field.
		final Dialog d = dialog;
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int checked = rg_reason.getCheckedRadioButtonId();
				// Any other checked id, including -1 when nothing is checked, maps to 2; for
				// example, with nothing checked the listener gets flag 2 and the trimmed typed
				// text.
				int flag = checked == R.id.rb_reason_info ? 0 : checked == R.id.rb_reason_stock ? 1 : 2;
				d.dismiss();
				if (listener != null) {
					listener.confirm(flag, flag == 2 ? et_reason.getText().toString().trim() : "");
				}
			}
		});
		dialog.show();
	}

	public interface TipsDialogClickListener {
		void confirm(int flag, String errorMsg);

		void cancel();
	}
}
