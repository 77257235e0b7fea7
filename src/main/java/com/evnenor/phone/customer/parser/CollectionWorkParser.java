/*
 * Reads the collected-works response into a page of CollectionWorkVo through parsePage. On a
 * failed status, it posts the server's errorMsg as a short toast to the handler's thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.CollectionWorkVo;

import org.json.JSONException;

/**
 * 收藏的作品列表：data 的分页读成 PageVo；失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class CollectionWorkParser extends BaseParser<PageVo<CollectionWorkVo>> {

	private Context context;
	private Handler handler;

	public CollectionWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<CollectionWorkVo> parseJSON(String json) throws JSONException {
		return parsePage(json, CollectionWorkVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// An empty message shows nothing. The toast is posted because parseJSON may run on a
		// NetTask background thread.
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
