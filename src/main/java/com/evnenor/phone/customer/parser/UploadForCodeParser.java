/*
 * Reads the upload-for-code records into a page of UploadForCodeVo through parsePage. On a failed
 * status, it shows the server's errorMsg with a platform Toast posted to the handler's thread.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.UploadForCodeVo;

import org.json.JSONException;

/**
 * 上传换码的记录（HairMobileImgInfo/list）：data 的分页读成 PageVo&lt;UploadForCodeVo&gt;；
 * 失败时在 handler 的线程上提示服务器的 errorMsg
 */
public class UploadForCodeParser extends BaseParser<PageVo<UploadForCodeVo>> {
	private Context context;
	private Handler handler;

	public UploadForCodeParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<UploadForCodeVo> parseJSON(String json) throws JSONException {
		return parsePage(json, UploadForCodeVo.class);
	}

	@Override
	protected void onError(final String errorMsg) {
		// An empty message shows nothing. The Toast is posted because parseJSON may run on a
		// NetTask background thread, which cannot show it directly.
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
