/*
 * Parses a day's time points, whose data is a bare array rather than a paged object, so it reads
 * the envelope itself instead of using parsePage. On status 200, fastjson maps each element to
 * OrderTimeVo. Otherwise it shows the errorMsg as a Toast posted to the handler and returns null.
 */
package com.evnenor.phone.customer.parser;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnenor.phone.customer.domain.OrderTimeVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店某天的时间点 {"status":"200","data":[{timePoint,busy}]}；失败时在 handler 的线程上提示 errorMsg，返回 null
 */
public class OrderTimeParser extends BaseParser<List<OrderTimeVo>> {
	private Context context;
	private Handler handler;

	public OrderTimeParser(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public List<OrderTimeVo> parseJSON(String json) throws JSONException {
		if (json == null || "".equals(json.trim())) {
			return null;
		}
		JSONObject obj = new JSONObject(json);
		if ("200".equals(obj.optString("status"))) {
			// A missing data key becomes an empty list, so a successful response never gives null
			// here.
			return JSON.parseArray(obj.optString("data", "[]"), OrderTimeVo.class);
		}
		// Only an error object is read here; unlike parsePage, an error given as a JSON string is
		// not parsed again, and the top-level errorMsg is used instead.
		JSONObject error = obj.optJSONObject("error");
		final String errorMsg = error != null ? error.optString("errorMsg") : obj.optString("errorMsg");
		if (!TextUtils.isEmpty(errorMsg)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
				}
			});
		}
		return null;
	}
}
