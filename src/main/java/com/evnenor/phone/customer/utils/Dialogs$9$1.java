package com.evnenor.phone.customer.utils;

/**
 * 对话框取消按钮的延迟回调
 *
 */
class Dialogs$9$1 implements Runnable {
	
	final Dialogs$9 outer;
	private final Dialogs.DialogClickListener dialogClickListener;

	Dialogs$9$1(Dialogs$9 outer, Dialogs.DialogClickListener dialogClickListener){
		this.outer = outer;
		this.dialogClickListener = dialogClickListener;
	}
	
	/**
	 * Runs cancel() from a posted message; a null listener makes this a no-op.
	 */
	@Override
	public void run() {
		if (dialogClickListener != null) {
			dialogClickListener.cancel();
		}
		
	}
}
