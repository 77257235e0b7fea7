/*
 * Reads a store's service-item list into a page of OrderConfigInfoVo through parsePage. On a
 * failed status, it shows the server's errorMsg with a platform Toast posted to the handler's
 * thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.OrderConfigInfoVo;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;

/**
 * 门店服务项目列表：data 的分页读成 PageVo&lt;OrderConfigInfoVo&gt;；失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class OrderServiceParser extends BaseParser<PageVo<OrderConfigInfoVo>> {

	private Context context;
	private Handler handler;

	public OrderServiceParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderConfigInfoVo> parseJSON(String json) throws JSONException {
		return parsePage(json, OrderConfigInfoVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// An empty message shows nothing. Posting keeps the Toast off the background thread on
		// which parseJSON may run.
		if (!TextUtils.isEmpty(errorMsg)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
