/*
 * Builds two small dialogs: a man/woman picker that reports the choice as 1 or 2 through
 * DialogChange, and a full-width prompt with two labelled buttons. The picker is shown immediately
 * and closes on the first choice. The prompt is only built and returned, so the caller must show
 * it.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnenor.phone.customer.view.ButtonDrawable;
import com.normerex.phone.customer.R;

public class OtherDialogs{
	
	/**
	 * callback is used without a null check, so it must not be null; index marks the current
	 * choice before the dialog opens.
	 */
	public static Dialog sexChange(final Context context,final int index, final DialogChange callback) {
		final Dialog lDialog = new Dialog(context, R.style.LoadingDialogStyle);
		lDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.dialogs_sex, null);
		lDialog.setContentView(view);
		final TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
		final TextView tv_women = (TextView) view.findViewById(R.id.tv_women);
		// 1 marks man, 2 marks woman; any other value, such as 0, leaves both unmarked.
		switch (index) {
		case 1:
			ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected, tv_man);
			break;
		case 2:
			ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected, tv_women);
			break;
		default:
			break;
		}
		
		tv_man.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets both options' drawables, so the other option is cleared even when index had
				// marked it.
				ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected, tv_man);
				ButtonDrawable.setDrawable(context, R.drawable.btn_choose_default, tv_women);
				lDialog.dismiss();
				// Reports 1 for man, matching the index convention used on entry; the women
				// handler reports 2.
				callback.change(1);
			}
		});
		tv_women.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ButtonDrawable.setDrawable(context, R.drawable.btn_choose_default, tv_man);
				ButtonDrawable.setDrawable(context, R.drawable.btn_choose_selected, tv_women);
				lDialog.dismiss();
				callback.change(2);
			}
		});
		
		lDialog.show();
		return lDialog;
	}
	
	/**
	 * 创建全屏宽的提示对话框，第二个按钮点击后关闭对话框（不自动显示）
	 * @param activity
	 * @param content 提示内容
	 * @param posString 第一个按钮文字
	 * @param navString 第二个按钮文字
	 * @return 创建的对话框
	 */
	public static Dialog showDialog(Activity activity,String content,String posString,String navString){
		// Returns without calling show(); only the second button has a click handler, and it just
		// dismisses.
		View dialogs_prompt = activity.getLayoutInflater().inflate(R.layout.dialogs_prompt,null);
		final Dialog dialog = new Dialog(activity, R.style.customDialog);
		dialog.setContentView(dialogs_prompt);
		// Unlike the picker, a touch outside closes this dialog.
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// Takes the width from the default display's width in pixels, so the dialog is as wide as
		// the screen.
		params.width = display .getWidth();
		
		TextView bottom_button1 = (TextView) dialog.findViewById(R.id.bottom_button1);
		TextView bottom_button2 = (TextView) dialog.findViewById(R.id.bottom_button2);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		bottom_button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_title.setText(content);
		bottom_button1.setText(posString);
		bottom_button2.setText(navString);
		return dialog;
	}
	
	/**
	 * 性别选择对话框的回调
	 *
	 */
	public interface DialogChange{
		public void change(int index);
	}
}
