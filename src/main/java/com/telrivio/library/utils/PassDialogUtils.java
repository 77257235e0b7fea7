/*
 * Shows a dialog with a password field and two buttons, and returns it already showing. Cancel
 * only closes it. OK trims the input; when the result is empty it shows a toast and leaves the
 * dialog open, otherwise it closes the dialog and passes the password to the listener.
 */
package com.telrivio.library.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.example.customerjxlibrary.R;

/**
 * 输入会员支付密码的对话框：确定时把密码交给调用者
 */
public class PassDialogUtils {

	public static Dialog showPassDialog(Activity activity, final PassDialogClickListener listener) {
		final Dialog dialog = new Dialog(activity, R.style.customDialog);
		// A touch outside does not close it.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(activity).inflate(R.layout.boss_dialog_pass, null);
		dialog.setContentView(view);
		final EditText et_pass = (EditText) view.findViewById(R.id.et_pass_password);
		view.findViewById(R.id.tv_pass_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_pass_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = et_pass.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showShort(v.getContext(), "请输入支付密码");
					return;
				}
				dialog.dismiss();
				// Called after dismiss, so the listener runs with the dialog closed.
				listener.confirm(password);
			}
		});
		dialog.show();
		return dialog;
	}

	public interface PassDialogClickListener {
		void confirm(String password);
	}
}
