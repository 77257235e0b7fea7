package com.evnenor.phone.customer.utils;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

/**
 * 对话框确定按钮的点击监听
 *
 */
class Dialogs$12 implements View.OnClickListener {
	
	private final Dialog dialog;
	private final Dialogs.DialogClickListener dialogClickListener;

	Dialogs$12(Dialog dialog,Dialogs.DialogClickListener dialogClickListener){
		this.dialog = dialog;
		this.dialogClickListener = dialogClickListener;
	}
	
	 /**
	  * Dismisses, then posts confirm() to this thread's Looper, so it runs after the click
	  * returns. The listener must be non-null.
	  */
	 @Override
     public void onClick(View v) {
     	dialog.dismiss();
     	new Handler().postDelayed(new Dialogs$12$1(this, dialogClickListener), 0);
     	
     }
}
