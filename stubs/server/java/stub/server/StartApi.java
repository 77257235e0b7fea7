package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pictures uploaded for a code (UploadpicForCodeFragment): the list of a user's codes with their state, and
 * deleting one. Table "commonImages" (key, userId, picFile, addTime, dateTime = when the code runs out), the
 * table that HairMobileImgInfo/commonImageUpload fills; a row it made without times gets them when first
 * listed (added now, valid for a day).
 */
final class StartApi implements Api {
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Override
	public void register(Routes routes) {
		routes.add("HairMobileImgInfo/list", this::list);
		routes.add("HairMobileImgInfo/delete", this::delete);
	}

	private static String format(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** {userId (the id or the phone), pageNo (from 0), pageSize} → a page of UploadForCodeVo, newest first. */
	private Object list(Req req) {
		String userId = req.param("userId", "");
		if (userId.isEmpty()) {
			return Reply.fail("请先登录");
		}
		Set<String> ids = new HashSet<String>();
		ids.add(userId);
		JSONObject user = AccountApi.findUser(userId);
		if (user != null) {
			ids.add(user.getString("userId"));
			ids.add(user.getString("mobile"));
		}
		String now = format(System.currentTimeMillis());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject row : Store.table("commonImages").all()) {
			if (!ids.contains(row.getString("userId"))) {
				continue;
			}
			if (row.getString("addTime") == null) {
				row.put("addTime", now);
				row.put("dateTime", format(System.currentTimeMillis() + DAY));
			}
			JSONObject vo = new JSONObject(true);
			vo.put("mobileImgId", row.getString("key"));
			vo.put("key", row.getString("key"));
			vo.put("expireStatus", row.getString("dateTime").compareTo(now) > 0 ? "0" : "1");
			vo.put("dateTime", row.getString("dateTime"));
			vo.put("addTime", row.getString("addTime"));
			vo.put("mobileImg", row.getString("picFile"));
			items.add(0, vo);
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
	}

	/** {mobileImgId} → ok when that code's picture was removed. */
	private Object delete(Req req) {
		JSONObject row = Store.table("commonImages").find("key", req.param("mobileImgId", ""));
		if (row == null) {
			return Reply.fail("记录不存在");
		}
		Store.table("commonImages").remove(row);
		return Reply.ok();
	}
}
