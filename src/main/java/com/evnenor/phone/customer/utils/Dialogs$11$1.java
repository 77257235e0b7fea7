package com.evnenor.phone.customer.utils;

/**
 * 对话框取消按钮的延迟回调
 *
 */
class Dialogs$11$1 implements Runnable {
	
	final Dialogs$11 outer;
	private final Dialogs.DialogClickListener dialogClickListener;

	Dialogs$11$1(Dialogs$11 outer, Dialogs.DialogClickListener dialogClickListener){
		this.outer = outer;
		this.dialogClickListener = dialogClickListener;
	}
	
	/**
	 * Calls cancel() with no null check; the listener must be non-null.
	 */
	@Override
	public void run() {
		dialogClickListener.cancel();
	}
}
