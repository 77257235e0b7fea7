package com.evnenor.phone.customer.utils;

/**
 * 对话框确定按钮的延迟回调
 *
 */
class Dialogs$10$1 implements Runnable {
	
	final Dialogs$10 outer;
	private final Dialogs.DialogClickListener dialogClickListener;

	Dialogs$10$1(Dialogs$10 outer, Dialogs.DialogClickListener dialogClickListener){
		this.outer = outer;
		this.dialogClickListener = dialogClickListener;
	}
	
	/**
	 * Runs confirm() from a posted message; a null listener makes this a no-op.
	 */
	@Override
	public void run() {
		if (dialogClickListener != null) {
			dialogClickListener.confirm();
		}
		
	}
}
