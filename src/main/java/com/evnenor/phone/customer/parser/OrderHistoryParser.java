/*
 * Reads the appointment list into a page of OrderVo through parsePage. On a failed status, it
 * shows the server's errorMsg with a platform Toast posted to the handler's thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.OrderVo;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;

/**
 * 预约列表：data 的分页读成 PageVo&lt;OrderVo&gt;；失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class OrderHistoryParser extends BaseParser<PageVo<OrderVo>> {
	private Context context;
	private Handler handler;

	public OrderHistoryParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderVo> parseJSON(String json) throws JSONException {
		return parsePage(json, OrderVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// An empty message shows nothing. The Toast is posted because parseJSON may run on a
		// NetTask background thread.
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
