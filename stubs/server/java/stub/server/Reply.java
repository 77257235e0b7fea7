package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An answer: HTTP status, content type and body. The helpers build the envelope most callers read:
 * {@code {"status":"200","data":…,"error":{"errorMsg":…}}}; a failure also carries a top-level
 * {@code errorMsg} (PassForgetActivity reads that one).
 */
public final class Reply {
	public final int httpStatus;
	public final String contentType;
	public final byte[] body;

	public Reply(int httpStatus, String contentType, byte[] body) {
		this.httpStatus = httpStatus;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"status":"200","data":data,"error":""}; data is any bean, map, list, string or number (null gives ""). */
	public static Reply ok(Object data) {
		JSONObject o = new JSONObject(true);
		o.put("status", "200");
		o.put("data", data == null ? "" : data);
		o.put("error", "");
		return json(o);
	}

	/** ok with an empty data. */
	public static Reply ok() {
		return ok(null);
	}

	/** {"status":"500","data":"","error":{"errorMsg":msg},"errorMsg":msg}: a refusal the caller shows. */
	public static Reply fail(String msg) {
		return fail("500", msg);
	}

	/** A refusal with another status value (e.g. "400"). */
	public static Reply fail(String status, String msg) {
		JSONObject error = new JSONObject(true);
		error.put("errorMsg", msg);
		JSONObject o = new JSONObject(true);
		o.put("status", status);
		o.put("data", "");
		o.put("error", error);
		o.put("errorMsg", msg);
		return json(o);
	}

	/**
	 * A page of a list, as the parsers read it into PageVo: {pageNo, pageSize, totalPage, totalResult,
	 * order, orderBy, pageItems:[…]}. pageNo counts from 1; pageSize < 1 means all.
	 */
	public static JSONObject page(List<?> items, int pageNo, int pageSize) {
		int size = pageSize < 1 ? Math.max(items.size(), 1) : pageSize;
		int no = Math.max(pageNo, 1);
		int from = Math.min((no - 1) * size, items.size());
		int to = Math.min(from + size, items.size());
		JSONObject page = new JSONObject(true);
		page.put("pageNo", no);
		page.put("pageSize", size);
		page.put("totalPage", (items.size() + size - 1) / size);
		page.put("totalResult", items.size());
		page.put("order", "");
		page.put("orderBy", "");
		page.put("pageItems", new ArrayList<Object>(items.subList(from, to)));
		return page;
	}

	/** Any object as JSON (for callers that read another shape than the envelope). */
	public static Reply json(Object o) {
		String text = o instanceof String ? (String) o
				: JSON.toJSONString(o, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
		return new Reply(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Plain text. */
	public static Reply text(String s) {
		return new Reply(200, "text/plain;charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
