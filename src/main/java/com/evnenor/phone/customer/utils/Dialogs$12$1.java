package com.evnenor.phone.customer.utils;

/**
 * 对话框确定按钮的延迟回调
 *
 */
class Dialogs$12$1 implements Runnable {
	
	final Dialogs$12 outer;
	private final Dialogs.DialogClickListener dialogClickListener;

	Dialogs$12$1(Dialogs$12 outer, Dialogs.DialogClickListener dialogClickListener){
		this.outer = outer;
		this.dialogClickListener = dialogClickListener;
	}
	
	/**
	 * Calls confirm() with no null check; the listener must be non-null.
	 */
	@Override
	public void run() {
		dialogClickListener.confirm();
		
	}
}
