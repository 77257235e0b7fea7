// Stands in for the WeChat SDK's factory: there is no WeChat on this device, so payment cannot be made unless a test calls setStubPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static volatile boolean paid;

	/** For tests only: true makes WeChat count as present and take the payment request. */
	public static void setStubPaid(boolean stubPaid) {
		paid = stubPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return paid;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return paid;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return paid;
			}
		};
	}
}
