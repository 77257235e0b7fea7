package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.telrivio.library.utils.ToastUtils;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店、造型师详情页的解析公共部分：status 不为 "200" 时把 error.errorMsg 提示出来并返回 null
 */
class PageJson {

	/** 返回 data 对象；失败时提示并返回 null */
	static JSONObject data(String json, final Context context, Handler handler) throws JSONException {
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if (!"200".equals(obj.optString("status"))) {
			JSONObject error = obj.optJSONObject("error");
			final String msg = error != null ? error.optString("errorMsg") : obj.optString("error");
			if (handler != null && msg != null && !"".equals(msg)) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showShort(context, msg);
					}
				});
			}
			return null;
		}
		return obj.optJSONObject("data");
	}

	static <T> PageVo<T> page(String json, Class<T> clazz, Context context, Handler handler) throws JSONException {
		JSONObject jsonData = data(json, context, handler);
		if (jsonData == null) {
			return null;
		}
		PageVo<T> page = new PageVo<T>();
		page.setOrder(jsonData.optString("order"));
		page.setOrderBy(jsonData.optString("orderBy"));
		page.setPageItems(JSON.parseArray(jsonData.optString("pageItems", "[]"), clazz));
		page.setPageNo(jsonData.optInt("pageNo"));
		page.setPageSize(jsonData.optInt("pageSize"));
		page.setTotalPage(jsonData.optInt("totalPage"));
		page.setTotalResult(jsonData.optInt("totalResult"));
		return page;
	}
}
