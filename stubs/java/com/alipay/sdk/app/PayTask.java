// Stands in for the Alipay SDK's payment task: it answers "failed" unless a test calls setStubPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/** For tests only: true makes pay() answer paid. */
	public static void setStubPaid(boolean stubPaid) {
		paid = stubPaid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Pays for the order (call it off the main thread). The answer reads
	 * resultStatus={9000};memo={};result={<orderInfo>} when paid, and
	 * resultStatus={4000};memo={订单支付失败};result={} otherwise.
	 */
	public String pay(String orderInfo) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
				: "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
