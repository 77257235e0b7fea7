/*
 * Defines the parseJSON step that each response parser implements, plus a shared reader for the
 * paged envelope. Subclasses call parsePage from parseJSON and override onError to report
 * failures. parsePage calls onError on whatever thread it is running on, just before it returns
 * null.
 */
package com.evnenor.phone.customer.parser;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.PageVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的 JSON 文本解析成对象
 */
public abstract class BaseParser<T> {

	public abstract T parseJSON(String json) throws JSONException;

	/**
	 * 分页信封 {"status":"200","data":{pageNo,pageSize,totalPage,totalResult,order,orderBy,pageItems:[…]},"error":…}
	 * 的 data 读成 PageVo；status 不是 200 时返回 null，错误文字（error 的 errorMsg）交给 onError
	 */
	protected <E> PageVo<E> parsePage(String json, Class<E> itemClass) throws JSONException {
		// Null or blank text returns null without calling onError.
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if (!"200".equals(obj.optString("status"))) {
			Object error = obj.opt("error");
			JSONObject errorJson = error instanceof JSONObject ? (JSONObject) error : null;
			// error may arrive as an object or as a string holding JSON. For example,
			// "error":"{\"errorMsg\":\"x\"}" is parsed again to give x. Any other shape falls back
			// to a top-level errorMsg.
			if (errorJson == null && error instanceof String && ((String) error).trim().startsWith("{")) {
				errorJson = new JSONObject((String) error);
			}
			onError(errorJson != null ? errorJson.optString("errorMsg") : obj.optString("errorMsg"));
			return null;
		}
		// getJSONObject throws JSONException when data is absent despite status 200; the opt reads
		// below default to empty text or 0.
		JSONObject data = obj.getJSONObject("data");
		PageVo<E> page = new PageVo<E>();
		page.setOrder(data.optString("order"));
		page.setOrderBy(data.optString("orderBy"));
		page.setPageNo(data.optInt("pageNo"));
		page.setPageSize(data.optInt("pageSize"));
		page.setTotalPage(data.optInt("totalPage"));
		page.setTotalResult(data.optInt("totalResult"));
		// A missing pageItems key is read as an empty array.
		page.setPageItems(JSON.parseArray(data.optString("pageItems", "[]"), itemClass));
		return page;
	}

	/** 服务器返回失败时的提示，默认不提示 */
	protected void onError(String errorMsg) {
	}
}
