package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.StoreDetailVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店详情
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
		JSONObject data = PageJson.data(json, context, handler);
		return data == null ? null : JSON.parseObject(data.toString(), StoreDetailVo.class);
	}
}
