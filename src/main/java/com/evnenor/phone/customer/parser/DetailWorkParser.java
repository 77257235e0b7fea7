package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.DetailWorkVo;

import org.json.JSONException;

/**
 * 造型师作品列表
 */
public class DetailWorkParser extends BaseParser<PageVo<DetailWorkVo>> {

	private Context context;
	private Handler handler;

	public DetailWorkParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<DetailWorkVo> parseJSON(String json) throws JSONException {
		return PageJson.page(json, DetailWorkVo.class, context, handler);
	}
}
