package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.evnenor.phone.customer.domain.PageVo;
import com.evnenor.phone.customer.domain.DetailCommentVo;

import org.json.JSONException;

/**
 * 造型师评价列表
 */
public class DetailCommentParser extends BaseParser<PageVo<DetailCommentVo>> {

	private Context context;
	private Handler handler;

	public DetailCommentParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public PageVo<DetailCommentVo> parseJSON(String json) throws JSONException {
		return PageJson.page(json, DetailCommentVo.class, context, handler);
	}
}
