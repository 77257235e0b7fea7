/*
 * Builds and shows dialogs from one layout with a title, a message, and cancel and confirm
 * buttons. Every public entry point except alertProgress passes to showDialog, which hides the
 * empty parts, and hides the cancel button for one-button prompts. Each button dismisses the
 * dialog, then calls the matching listener method when a listener is given. The returned dialog is
 * already showing.
 */
package com.telrivio.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.util.LDialogs;
import com.example.customerjxlibrary.R;

/**
 * The library module's dialogs: the loading dialog (the same as LDialogs') and the prompts with
 * one or two buttons on the dialogs_two_btn layout. A button closes the dialog, then tells the
 * listener (if any).
 */
public class BaseDialogs {

	/** 加载中对话框，未显示：调用者show()/dismiss() */
	public static Dialog alertProgress(Context context) {
		return LDialogs.alertProgress(context);
	}

	/** 对话框（确定，取消） */
	public static Dialog showTwoBtnDialog(Context context, String titleText, String hint,
			DialogClickListener dialogClick) {
		// Null button texts keep the layout's own labels.
		return showDialog(context, titleText, hint, null, null, false, dialogClick);
	}

	/** 对话框，按钮文字由调用者给出 */
	public static Dialog showTwoBtnDialog(Context context, String titleText, String hint,
			String cancelText, String confirmText, boolean isOneButton, DialogClickListener dialogClick) {
		return showDialog(context, titleText, hint, cancelText, confirmText, isOneButton, dialogClick);
	}

	/** 只有确定按钮的提示框 */
	public static Dialog showSingleBtnDialog(Context context, String titleText, String hint,
			DialogClickListener dialogClick) {
		return showDialog(context, titleText, hint, null, null, true, dialogClick);
	}

	private static Dialog showDialog(Context context, String titleText, String hint, String cancelText,
			String confirmText, boolean isOneButton, final DialogClickListener dialogClick) {
		final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
		// A touch outside does not close it; the back key still can, and then neither listener
		// method is called.
		dialog.setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.dialogs_two_btn, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(titleText);
		// An empty title or message hides its view, so no blank row is left.
		tv_title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(hint);
		tv_content.setVisibility(TextUtils.isEmpty(hint) ? View.GONE : View.VISIBLE);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		if (!TextUtils.isEmpty(cancelText)) {
			btn_cancel.setText(cancelText);
		}
		if (isOneButton) {
			// The cancel button is hidden here but still gets its click handler below.
			btn_cancel.setVisibility(View.GONE);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs, so the listener sees it
				// closed.
				dialog.dismiss();
				if (dialogClick != null) {
					dialogClick.cancel();
				}
			}
		});
		TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
		if (!TextUtils.isEmpty(confirmText)) {
			btn_confirm.setText(confirmText);
		}
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (dialogClick != null) {
					dialogClick.confirm();
				}
			}
		});
		dialog.show();
		return dialog;
	}

	public interface DialogClickListener {
		void confirm();

		void cancel();
	}
}
