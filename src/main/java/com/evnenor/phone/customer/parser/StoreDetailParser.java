/*
 * Parses a store's detail. On status 200, it hands the data object to fastjson as a StoreDetailVo.
 * On any other status, it posts the error's errorMsg, or else a top-level errorMsg, as a short
 * toast to the handler's thread and returns null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.StoreDetailVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店详情：status 为 "200" 时 data 读成 StoreDetailVo，否则在 handler 的线程上提示 error 的 errorMsg 并返回 null
 */
public class StoreDetailParser extends BaseParser<StoreDetailVo> {

	private Context context;
	private Handler handler;

	public StoreDetailParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public StoreDetailVo parseJSON(String json) throws JSONException {
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if (!"200".equals(obj.optString("status"))) {
			JSONObject error = obj.optJSONObject("error");
			// An error object takes precedence; without one, the top-level errorMsg is used.
			final String errorMsg = error != null ? error.optString("errorMsg") : obj.optString("errorMsg");
			if (!TextUtils.isEmpty(errorMsg)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShort(context, errorMsg);
					}
				});
			}
			return null;
		}
		// With status 200 but no data object, getJSONObject throws JSONException, which NetTask
		// turns into a null result.
		return JSON.parseObject(obj.getJSONObject("data").toString(), StoreDetailVo.class);
	}
}
