/*
 * Turns a version-check response into a ClientVersion by passing the data object to fastjson.
 * Blank text, a non-200 status, or a missing or non-object data all give null, and no error
 * message is reported.
 */
package com.evnenor.phone.customer.parser;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.ClientVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查 {"status":"200","data":{version,fileSize,message,forceUpdate,url}} 读成 ClientVersion；
 * 失败或没有数据时返回 null（调用者当作不需要更新）
 */
public class ClientVersionParser extends BaseParser<ClientVersion> {

	@Override
	public ClientVersion parseJSON(String json) throws JSONException {
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		JSONObject data = obj.optJSONObject("data");
		if (!"200".equals(obj.optString("status")) || data == null) {
			return null;
		}
		return JSON.parseObject(data.toString(), ClientVersion.class);
	}
}
