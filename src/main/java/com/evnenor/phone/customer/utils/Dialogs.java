/*
 * Builds modal dialogs from layout resources and routes their button clicks to a
 * DialogClickListener's confirm() or cancel(). Every variant inflates a layout, fills its views,
 * attaches click handlers that dismiss the dialog before reporting, then shows the dialog and
 * returns it so the caller can dismiss it later. Most variants post the callback through a new
 * Handler with zero delay, so it runs on a later pass of the message loop after the click handler
 * returns. showTwoBtnDialog and the two-argument showTwoBtnDialogForMessage call the listener
 * directly inside the click instead.
 */
package com.evnenor.phone.customer.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.normerex.phone.customer.R;

/**
 * Stateless helper: each call creates its own Dialog and views, and nothing is kept between calls.
 */
public class Dialogs {

	//提示对话框
	public static Dialog showDialog(Activity context, String titleText, String hint, DialogClickListener dialogClickListener){
		// Defaults to two buttons with the layout's own button labels; a null listener is allowed,
		// and then the buttons only close the dialog.
		return showDialog(context, titleText, hint, dialogClickListener,false,false,null,null);
	}
	//提示对话框
	public static Dialog showDialog(Activity context, String titleText, String hint, DialogClickListener dialogClickListener,boolean isOneButton,boolean isShowQuitTV){
		// isShowQuitTV is passed through, but the full overload never reads it.
		return showDialog(context, titleText, hint, dialogClickListener,isOneButton,isShowQuitTV,null,null);
	}
	
	//提示对话框
		public static Dialog showDialog(Activity context, String titleText, String hint, DialogClickListener dialogClickListener,String confirmText,String cancleText){
			// A null or empty label keeps the text already defined in the layout for that button.
			return showDialog(context, titleText, hint, dialogClickListener,false,false,confirmText,cancleText);
		}

	//提示对话框
	public static Dialog showDialog(final Activity context, String titleText, String hint, final DialogClickListener dialogClickListener,boolean isOneButton,boolean isShowQuitTV,String confirmText,String cancleText){
		final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
		// Only outside touches are blocked; the back key can still close the dialog, and then
		// neither confirm() nor cancel() is called.
		dialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.dialogs_two_btn, null);
		dialog.setContentView(view);
		// 提示框标题
		((TextView) view.findViewById(R.id.tv_title)).setText(titleText);
		//提示框内容
		((TextView) view.findViewById(R.id.tv_content)).setText(hint);
		TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
		// TextUtils.isEmpty is true for both null and "", so either value leaves the layout's
		// default label.
		if(!TextUtils.isEmpty(cancleText)){
			btn_cancel.setText(cancleText);
		}
		// GONE removes the cancel button from layout, so confirm is the only way out besides the
		// back key; its listener is still attached but cannot be clicked.
		if(isOneButton){
			btn_cancel.setVisibility(View.GONE);
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes first, so the dialog is already closing when the callback runs,
				// even if the callback opens another dialog.
				dialog.dismiss();
				// new Handler() binds to the looper of the thread running the click, the UI
				// thread, and a 0 ms delay queues the callback behind the current click event.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Checked at run time, so a null listener turns both buttons into plain
						// close buttons.
						if (dialogClickListener != null) {
							dialogClickListener.cancel();
						}
						
					}
				}, 0);
			}
		});
		TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
		if(!TextUtils.isEmpty(confirmText)){
			btn_confirm.setText(confirmText);
		}
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (dialogClickListener != null) {
							dialogClickListener.confirm();
						}
						
					}
				}, 0);
			}
		});
		dialog.show();
		return dialog;
	}
	
//底部保存图片Dialog
	public static Dialog showBottomTwoDialog(final Activity context, final DialogClickListener dialogClickListener){
		// Returns the shown dialog; the cancel button only dismisses and never calls the listener.
		final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
		dialog.setCanceledOnTouchOutside(false);
		//设置布局
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialogs_bottom, null);
		dialog.setContentView(view);
		
		Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom gravity with MATCH_PARENT width makes the dialog span the screen width along its
		// bottom edge.
		lp.gravity = Gravity.BOTTOM|Gravity.LEFT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; 	// 宽度
		
		
		
		//获取取消按钮
		view.findViewById(R.id.btn_cancel)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		//隐藏照相按钮
		view.findViewById(R.id.btn_photo).setVisibility(View.GONE);
		
		//保存图片按钮
		Button  btn_camera = (Button) view.findViewById(R.id.btn_camera);
		// The label is set in code, so it overrides whatever text the layout gives this button.
		btn_camera.setText("保存图片");
		btn_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (dialogClickListener != null) {
							// The save click reaches the listener as cancel(), so callers of this
							// dialog handle saving in their cancel() method.
							dialogClickListener.cancel();
						}
						
					}
				}, 0);
			}
		});
		
		dialog.show();
		return dialog;
	}
	
	//对话框（确定，取消）
		public static Dialog showTwoBtnDialog(Activity context, String titleText, String hint, final DialogClickListener dialogClick){
			// Unlike showDialog, dialogClick is used with no null check, so it must not be null or
			// the first click throws NullPointerException.
			final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.dialogs_two_btn, null);
			dialog.setContentView(view);
			//提示框标题
			((TextView) view.findViewById(R.id.tv_title)).setText(titleText);
			//提示框内容
			((TextView) view.findViewById(R.id.tv_content)).setText(hint);
			
			//取消按钮
			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	// Runs synchronously inside the click, right after dismiss, with no Handler
                	// post.
                	dialogClick.cancel();
                }
            });
			
			//确定按钮
			view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	dialogClick.confirm();
                }
            });
			
			dialog.show();
			return dialog;

		}
		
		//修改聊天对话框
		public static Dialog showTwoBtnDialogForMessage(Activity context, final DialogClickListener dialogClick){
			final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = LayoutInflater.from(context);
			// Uses the chat layout, whose buttons have the ids tv_quxiao (cancel) and tv_baocun
			// (save); no title or content text is set.
			View view = inflater.inflate(
					R.layout.chat_dialog_item, null);
			dialog.setContentView(view);
			
			//取消按钮
			view.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	// Same synchronous, non-null requirement as showTwoBtnDialog: the listener is
                	// called straight from the click.
                	dialogClick.cancel();
                }
            });
			
			//保存按钮
			view.findViewById(R.id.tv_baocun).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	dialogClick.confirm();
                }
            });
			
			dialog.show();
			return dialog;

		}
		
		
		//自定义按钮文字的确认操作对话框
		public static Dialog showTwoBtnDialogForMessage(Activity context, String confirmName, String cancelName,final DialogClickListener dialogClick){
			// Overload with caller-chosen button labels and a fixed title and prompt; it reuses
			// the two-button layout, not the chat layout of the other overload.
			final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
			dialog.setCanceledOnTouchOutside(false);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(
					R.layout.dialogs_two_btn, null);
			TextView tv_baocun = (TextView) view.findViewById(R.id.btn_confirm);
			TextView tv_quxiao = (TextView) view.findViewById(R.id.btn_cancel);
			// Labels are set without an isEmpty check, so the given strings always replace the
			// layout defaults.
			tv_baocun.setText(confirmName);
			tv_quxiao.setText(cancelName);
			
			((TextView) view.findViewById(R.id.tv_title)).setText("温馨提示");
			((TextView) view.findViewById(R.id.tv_content)).setText("请确认操作");
			
			// Views were found on the inflated view itself, so filling them before setContentView
			// works, and the order of these steps does not matter.
			dialog.setContentView(view);
			//取消按钮
			view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              	dialog.dismiss();
            	  // 对话框取消按钮的延迟回调
            	  new Handler().postDelayed(new Runnable() {
  					
  					@Override
  					public void run() {
  						// Null-tolerant like showDialog: a null listener just leaves dismiss as
  						// the only effect.
  						if (dialogClick != null) {
  							dialogClick.cancel();
  						}
  						
  					}
  				}, 0);
              	
              }
          });
			
			//确定按钮
			view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
              	dialog.dismiss();
              	// 对话框确定按钮的延迟回调
              	new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (dialogClick != null) {
							dialogClick.confirm();
						}
						
					}
				}, 0);
              	
              }
          });
			
			dialog.show();
			return dialog;

		}
		
/**设置标签时的对话框***/
public static Dialog showTagDialog(final Activity context, String titleText, String hint, final DialogClickListener dialogClickListener,boolean isOneButton,boolean isShowQuitTV,String confirmText,String cancleText){
	// Same as the full showDialog, but the clicks go through TagCancelClickListener and
	// TagConfirmClickListener (below). Those call the listener without a null check, so it must not
	// be null.
	final Dialog dialog = new Dialog(context, R.style.customerDialogStyle);
	dialog.setCanceledOnTouchOutside(false);
	LayoutInflater inflater = LayoutInflater.from(context);
	View view = inflater.inflate(
			R.layout.dialogs_two_btn, null);
	dialog.setContentView(view);
	// 提示框标题
	((TextView) view.findViewById(R.id.tv_title)).setText(titleText);
	//提示框内容
	((TextView) view.findViewById(R.id.tv_content)).setText(hint);
	TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
	if(!TextUtils.isEmpty(cancleText)){
		btn_cancel.setText(cancleText);
	}
	if(isOneButton){
		btn_cancel.setVisibility(View.GONE);
	}
	// Named static listener classes replace the anonymous ones; each holds the dialog and listener
	// passed in here.
	btn_cancel.setOnClickListener(new TagCancelClickListener(dialog, dialogClickListener));
	TextView btn_confirm = (TextView) view.findViewById(R.id.btn_confirm);
	if(!TextUtils.isEmpty(confirmText)){
		btn_confirm.setText(confirmText);
	}
	btn_confirm.setOnClickListener(new TagConfirmClickListener(dialog, dialogClickListener));
	dialog.show();
	return dialog;
}

	/**
	 * 对话框取消按钮的点击监听
	 *
	 */
	private static class TagCancelClickListener implements View.OnClickListener {
		
		/**
		 * Dialog dismissed by this listener; it is fixed at construction, one listener instance
		 * per dialog.
		 */
		private final Dialog dialog;
		private final DialogClickListener dialogClickListener;

		TagCancelClickListener(Dialog dialog,DialogClickListener dialogClickListener){
			this.dialog = dialog;
			this.dialogClickListener = dialogClickListener;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Same dismiss-then-post order as showDialog; the Runnable carries only the listener,
			// not the dialog.
			new Handler().postDelayed(new TagCancelCallback(dialogClickListener), 0);
			
		}
	}

	/**
	 * 对话框取消按钮的延迟回调
	 *
	 */
	private static class TagCancelCallback implements Runnable {
		
		private final DialogClickListener dialogClickListener;

		TagCancelCallback(DialogClickListener dialogClickListener){
			this.dialogClickListener = dialogClickListener;
		}
		
		@Override
		public void run() {
			// Called with no null check; a null listener throws here on the UI thread, after the
			// dialog has already closed.
			dialogClickListener.cancel();
		}
	}

	/**
	 * 对话框确定按钮的点击监听
	 *
	 */
	private static class TagConfirmClickListener implements View.OnClickListener {
		
		private final Dialog dialog;
		private final DialogClickListener dialogClickListener;

		TagConfirmClickListener(Dialog dialog,DialogClickListener dialogClickListener){
			this.dialog = dialog;
			this.dialogClickListener = dialogClickListener;
		}
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Mirrors TagCancelClickListener, posting TagConfirmCallback instead.
			new Handler().postDelayed(new TagConfirmCallback(dialogClickListener), 0);
			
		}
	}

	/**
	 * 对话框确定按钮的延迟回调
	 *
	 */
	private static class TagConfirmCallback implements Runnable {
		
		private final DialogClickListener dialogClickListener;

		TagConfirmCallback(DialogClickListener dialogClickListener){
			this.dialogClickListener = dialogClickListener;
		}
		
		@Override
		public void run() {
			// Same null requirement as TagCancelCallback.
			dialogClickListener.confirm();
			
		}
	}


		/**
		 * Callback pair: confirm() for the confirm or save button, cancel() for the cancel button
		 * (and for the save button of showBottomTwoDialog).
		 */
		public interface DialogClickListener{
			public void confirm();
			public void cancel();
		}
	}
