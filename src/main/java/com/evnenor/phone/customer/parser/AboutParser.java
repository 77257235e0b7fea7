/*
 * Reads the about-us list response into a page of AboutVo items through BaseParser.parsePage. On a
 * failed status, it shows the server's errorMsg as a short toast posted to the handler's thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.AboutVo;

import org.json.JSONException;

/**
 * 关于我们：data 的分页读成 PageVo；失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class AboutParser extends BaseParser<PageVo<AboutVo>> {

	private Context context;
	private Handler handler;

	public AboutParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<AboutVo> parseJSON(String json) throws JSONException {
		return parsePage(json, AboutVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// Empty text shows nothing. Parsing can run on a NetTask background thread, so the toast
		// is posted to the handler instead of shown here.
		if (!TextUtils.isEmpty(errorMsg)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort(context, errorMsg);
				}
			});
		}
	}
}
