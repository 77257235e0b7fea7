package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.OrderStoreVo;

import org.json.JSONException;

/**
 * 门店列表（推荐门店与关键字搜索）
 */
public class OrderStoreParser extends BaseParser<PageVo<OrderStoreVo>> {

	private Context context;
	private Handler handler;

	public OrderStoreParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<OrderStoreVo> parseJSON(String json) throws JSONException {
		return PageJson.page(json, OrderStoreVo.class, context, handler);
	}
}
