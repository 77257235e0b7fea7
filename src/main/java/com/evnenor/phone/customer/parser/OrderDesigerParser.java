/*
 * Reads the stylist list into a page of OrderDesignerVo through parsePage. On a failed status, it
 * shows the server's errorMsg with a platform Toast posted to the handler's thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;

/**
 * 造型师列表：data 的分页读成 PageVo&lt;OrderDesignerVo&gt;；失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class OrderDesigerParser extends BaseParser<PageVo<OrderDesignerVo>> {

	private Context context;
	private Handler handler;

	public OrderDesigerParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderDesignerVo> parseJSON(String json) throws JSONException {
		return parsePage(json, OrderDesignerVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// An empty message shows nothing. Posting matters because Toast must be shown from a
		// thread with a Looper, and parsing may run in the background.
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
