package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Collections and hairstyle models: my collected works and designers (CollectionWorkFragment,
 * CollectionDesingerFragment; type "2" works, "1" designers, the same "collects" rows SalonApi's
 * addCollect makes), un-collecting, a collected work's page (CollectionWorkDetailActivity), my hairstyle
 * models (ModeActivity), their key code and push to a mirror, uploading and editing a model
 * (UploadPicActivity).
 * Tables: "collects" (collectId, userId, type, designerUserId or workId, collectTime), "hairstyles"
 * (id, userId, name, website, branchId, designerUserId, remarks, createTime, keyCode), "mirrorModels"
 * (mirrorUserId, id, userId); reads "works", "designers", "branches", "supports".
 * Rows name a user by userId or phone; both are matched through AccountApi.findUser.
 */
final class CollectApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("WorkCollect/findCollects", this::findCollects);
		routes.add("WorkCollect/deleteCollect", this::deleteCollect);
		routes.add("WorkInfo/findDetail", this::findDetail);
		routes.add("HairstyleDisplay/findList", this::findStyles);
		routes.add("HairstyleDisplay/getHairstyleDisplayKeyCode", this::keyCode);
		routes.add("HairstyleDisplay/pushUserMyModelToMirror", this::pushToMirror);
		routes.add("HairstyleDisplay/addStyle", this::addStyle);
		routes.add("HairstyleDisplay/editStyle", this::editStyle);
	}

	/** {userId, type "2" | "1", pageNo (from 0), pageSize} → a page of CollectionWorkVo | CollectionDesingerVo. */
	private Object findCollects(Req req) {
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		List<JSONObject> items = new ArrayList<JSONObject>();
		boolean works = "2".equals(req.param("type"));
		for (JSONObject c : Store.table("collects").all()) {
			if (user == null || AccountApi.findUser(c.getString("userId")) != user
					|| !req.param("type", "").equals(c.getString("type"))) {
				continue;
			}
			JSONObject item = Store.row("collectId", c.get("collectId"), "collectTime", c.getString("collectTime"));
			if (works) {
				JSONObject w = Store.table("works").find("workId", c.get("workId"));
				item.put("workId", c.get("workId"));
				item.put("deleteStatus", w == null ? "1" : "0");
				if (w != null) {
					item.put("workImages", w.get("workImages"));
					item.put("supportNum", w.get("supportNum"));
					item.put("supportStatus", supported(req, w.get("workId")));
				}
			} else {
				JSONObject d = Store.table("designers").find("userId", c.get("designerUserId"));
				item.put("designerUserId", c.get("designerUserId"));
				item.put("designerDeleteStatus", d == null ? "1" : "0");
				if (d != null) {
					item.put("name", d.get("name"));
					item.put("photo", d.get("photo"));
					item.put("level", d.get("level"));
					item.put("supportNum", d.get("supportNum"));
				}
			}
			items.add(0, item);
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
	}

	/** {collectId} → removes that collect; the work's or designer's collectNum goes down by one. */
	private Object deleteCollect(Req req) {
		JSONObject c = Store.table("collects").find("collectId", req.param("collectId", ""));
		if (c == null) {
			return Reply.fail("该收藏不存在");
		}
		Store.table("collects").remove(c);
		JSONObject target = c.containsKey("workId") ? Store.table("works").find("workId", c.get("workId"))
				: Store.table("designers").find("userId", c.get("designerUserId"));
		if (target != null) {
			target.put("collectNum", String.valueOf(Math.max(0, target.getIntValue("collectNum") - 1)));
		}
		return Reply.ok();
	}

	/** {groupCode, workId, userId} → CollectionWorkDetailVo: the work's tags and counts, and its designer. */
	private Object findDetail(Req req) {
		JSONObject w = Store.table("works").find("workId", req.param("workId", ""));
		if (w == null) {
			return Reply.fail("该作品已失效");
		}
		JSONObject d = Store.table("designers").find("userId", w.get("designerUserId"));
		JSONObject b = d == null ? null : Store.table("branches").find("branchId", d.get("branchId"));
		return Reply.ok(Store.row("tags", w.getString("tags"), "collectNum", w.get("collectNum"),
				"supportNum", w.get("supportNum"), "shareNum", w.getString("shareNum"),
				"supportStatus", supported(req, w.get("workId")), "designerUserId", w.get("designerUserId"),
				"name", d == null ? "" : d.get("name"), "level", d == null ? "" : d.get("level"),
				"photo", d == null ? "" : d.get("photo"), "branchName", b == null ? "" : b.get("name")));
	}

	/** "1" when this request's user supports the work (a "supports" row of type "1"), else "0". */
	private static String supported(Req req, Object workId) {
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		for (JSONObject s : Store.table("supports").where("workId", workId)) {
			if ("1".equals(s.getString("type")) && user != null && AccountApi.findUser(s.getString("userId")) == user) {
				return "1";
			}
		}
		return "0";
	}

	/** {userId} → data {group name (upload day): [ModeVo…]}, newest day first. */
	private Object findStyles(Req req) {
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		JSONObject groups = new JSONObject(true);
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject h : Store.table("hairstyles").all()) {
			if (user != null && AccountApi.findUser(h.getString("userId")) == user) {
				mine.add(0, h);
			}
		}
		mine.sort((x, y) -> y.getString("createTime").compareTo(x.getString("createTime")));
		for (JSONObject h : mine) {
			String day = h.getString("createTime").substring(0, 10);
			if (!groups.containsKey(day)) {
				groups.put(day, new ArrayList<JSONObject>());
			}
			JSONObject b = Store.table("branches").find("branchId", h.get("branchId"));
			JSONObject d = Store.table("designers").find("userId", h.get("designerUserId"));
			@SuppressWarnings("unchecked")
			List<JSONObject> list = (List<JSONObject>) groups.get(day);
			list.add(Store.row("id", h.getLongValue("id"), "name", h.get("name"), "website", h.get("website"),
					"branchId", h.get("branchId"), "branchName", b == null ? "" : b.get("name"),
					"designerUserId", h.get("designerUserId"), "designerName", d == null ? "" : d.get("name"),
					"remarks", h.get("remarks")));
		}
		return Reply.ok(groups);
	}

	/** {id} → the model's key code (six digits, made once and kept). */
	private Object keyCode(Req req) {
		JSONObject h = Store.table("hairstyles").find("id", req.param("id", ""));
		if (h == null) {
			return Reply.fail("该造型不存在");
		}
		if (h.getString("keyCode") == null) {
			h.put("keyCode", String.format("%06d", new Random().nextInt(1000000)));
		}
		return Reply.ok(h.getString("keyCode"));
	}

	/** {userId, id, mirrorUserId} → the model is queued for that mirror ("mirrorModels"). */
	private Object pushToMirror(Req req) {
		JSONObject h = Store.table("hairstyles").find("id", req.param("id", ""));
		if (h == null || AccountApi.findUser(req.param("userId", "")) == null) {
			return Reply.fail(h == null ? "该造型不存在" : "请先登录");
		}
		if (!req.has("mirrorUserId")) {
			return Reply.fail("请先选择镜子");
		}
		Store.table("mirrorModels").add(Store.row("mirrorUserId", req.param("mirrorUserId"), "id", h.get("id"),
				"userId", req.param("userId")));
		return Reply.ok();
	}

	/** Multipart {groupCode, userId, designerUserId?, branchId?, remarks?, website: pictures} → one model a picture. */
	private Object addStyle(Req req) {
		if (AccountApi.findUser(req.param("userId", "")) == null) {
			return Reply.fail("请先登录");
		}
		List<Req.Part> pictures = req.files("website");
		if (pictures.isEmpty()) {
			return Reply.fail("至少要添加一张图片");
		}
		String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
		for (Req.Part p : pictures) {
			Store.table("hairstyles").add(Store.row("id", Store.table("hairstyles").nextId("id"),
					"userId", req.param("userId"), "name", "", "website", req.url(Store.saveUpload(p, "style")),
					"branchId", req.param("branchId", ""), "designerUserId", req.param("designerUserId", ""),
					"remarks", req.param("remarks", ""), "createTime", now));
		}
		return Reply.ok();
	}

	/** {id, designerUserId?, branchId?, remarks?} → the model with the fields sent changed; "400" if unknown. */
	private Object editStyle(Req req) {
		JSONObject h = Store.table("hairstyles").find("id", req.param("id", ""));
		if (h == null) {
			return Reply.fail("400", "该造型不存在");
		}
		for (String field : new String[] {"designerUserId", "branchId", "remarks"}) {
			if (req.has(field)) {
				h.put(field, req.param(field));
			}
		}
		return Reply.ok();
	}
}
