package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Salons and designers: the store list and search (StoreFragment, SearchActivity), the designer list
 * and search (DesignerActivity, SearchDesingerActivity), a store's page (StoreDetailActivity), a
 * designer's page and its works and comments (DesignerDetailActivity, DetailWork/CommentFragment),
 * likes and collects of designers and works (also ImagePagerActivity), price lists
 * (StorePriceListActivity).
 * Tables: "branches" (branchId, name, city, address, telephone, mainPhoto, photos, type,
 * operationStatus, avgComRemark, avgEnvRemark, avgSerRemark, longitude, latitude, managerUserId),
 * "designers" (userId, name, photo, gender, level, branchId, avgDesignerRemark, supportNum,
 * collectNum, operationStatus, constellation, memo), "works" (workId, designerUserId, workImages,
 * supportNum, collectNum), "remarks" (designerUserId, userName, photo, content, createTime, score),
 * "priceLists" (branchId or userId, attrId, attrName, attrImage, serviceList [{serviceName, price}]),
 * "supports" and "collects" (userId, type, designerUserId or workId; collects also collectId).
 * The app counts pages from 0; Reply.page from 1.
 */
final class SalonApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("PartyBranchInfo/findCityByGroupCode", this::findCityByGroupCode);
		routes.add("PartyBranchInfo/findRecommendBranch", this::findRecommendBranch);
		routes.add("PartyBranchInfo/findBranchDetail", this::findBranchDetail);
		routes.add("UserDetailInfo/getManager", this::getManager);
		routes.add("StyleDesigner/findDesignerList", this::findDesignerList);
		routes.add("StyleDesigner/findDesignerDetail", this::findDesignerDetail);
		routes.add("WorkSupport/addSupport", this::addSupport);
		routes.add("WorkSupport/cancelSupport", this::cancelSupport);
		routes.add("WorkCollect/addCollect", this::addCollect);
		routes.add("WorkInfo/findList", this::findWorks);
		routes.add("RemarkInfo/findList", this::findRemarks);
		routes.add("ConfigInfo/findPriceList", this::findPriceList);
	}

	/** {groupCode} → the cities that have stores, as a string array. */
	private Object findCityByGroupCode(Req req) {
		List<String> cities = new ArrayList<String>();
		for (JSONObject b : Store.table("branches").all()) {
			if (!cities.contains(b.getString("city"))) {
				cities.add(b.getString("city"));
			}
		}
		return Reply.ok(cities);
	}

	/**
	 * {groupCode, longitude, latitude, pageSize, pageNo, type?, city?, keyword?} → a page of
	 * {branchId, name, address, avgComRemark, distance (km), mainPhoto}; type "2" sorts by
	 * avgComRemark, otherwise by distance.
	 */
	private Object findRecommendBranch(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		String keyword = req.param("keyword", "");
		for (JSONObject b : Store.table("branches").all()) {
			if (req.has("city") && !req.param("city").equals(b.getString("city"))) {
				continue;
			}
			if (!keyword.isEmpty() && !b.getString("name").contains(keyword.trim())
					&& !b.getString("address").contains(keyword.trim())) {
				continue;
			}
			items.add(Store.row("branchId", b.get("branchId"), "name", b.get("name"), "address", b.get("address"),
					"avgComRemark", b.get("avgComRemark"), "distance", distance(req, b), "mainPhoto", b.get("mainPhoto")));
		}
		sort(items, "2".equals(req.param("type")) ? "avgComRemark" : null);
		return Reply.ok(page(req, items));
	}

	/** {branchId, groupCode} → the store with designerList and designerCount. */
	private Object findBranchDetail(Req req) {
		JSONObject b = Store.table("branches").find("branchId", req.param("branchId", ""));
		if (b == null) {
			return Reply.fail("没有该门店");
		}
		JSONObject detail = (JSONObject) b.clone();
		List<JSONObject> designers = new ArrayList<JSONObject>();
		for (JSONObject d : Store.table("designers").where("branchId", b.get("branchId"))) {
			designers.add(designerItem(req, d));
		}
		detail.put("designerList", designers);
		detail.put("designerCount", String.valueOf(designers.size()));
		return Reply.ok(detail);
	}

	/** {branchId} → the store manager {userId, name, photo}; fails when the store has none. */
	private Object getManager(Req req) {
		JSONObject b = Store.table("branches").find("branchId", req.param("branchId", ""));
		JSONObject m = b == null ? null : Store.table("designers").find("userId", b.get("managerUserId"));
		if (m == null) {
			return Reply.fail("客服不在线");
		}
		return Reply.ok(Store.row("userId", m.get("userId"), "name", m.get("name"), "photo", m.get("photo")));
	}

	/**
	 * {groupCode, pageSize, pageNo, type, longitude?, latitude?, city?, keyword?, branchId?} → a page of
	 * OrderDesignerVo; type "2" sorts by distance, otherwise by avgDesignerRemark.
	 */
	private Object findDesignerList(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		String keyword = req.param("keyword", "").trim();
		for (JSONObject d : Store.table("designers").all()) {
			JSONObject b = Store.table("branches").find("branchId", d.get("branchId"));
			if (req.has("city") && (b == null || !req.param("city").equals(b.getString("city")))
					|| req.has("branchId") && !req.param("branchId").equals(d.getString("branchId"))
					|| !keyword.isEmpty() && !d.getString("name").contains(keyword)) {
				continue;
			}
			items.add(designerItem(req, d));
		}
		sort(items, "2".equals(req.param("type")) ? null : "avgDesignerRemark");
		return Reply.ok(page(req, items));
	}

	/** {groupCode, designerUserId, userId?} → DesignerDetailVo, with this user's support/collect status. */
	private Object findDesignerDetail(Req req) {
		JSONObject d = Store.table("designers").find("userId", req.param("designerUserId", ""));
		if (d == null) {
			return Reply.fail("没有该造型师");
		}
		JSONObject detail = (JSONObject) d.clone();
		JSONObject b = Store.table("branches").find("branchId", d.get("branchId"));
		detail.put("branchName", b == null ? "" : b.get("name"));
		detail.put("city", b == null ? "" : b.get("city"));
		detail.put("supportStatus", status("supports", req, "2", "designerUserId", d.get("userId")));
		detail.put("collectStatus", status("collects", req, "1", "designerUserId", d.get("userId")));
		return Reply.ok(detail);
	}

	/** {userId, type "2" + designerUserId | type "1" + workId} → adds one support. */
	private Object addSupport(Req req) {
		return add(req, "supports", "supportNum", "2", "您已经支持过了");
	}

	/** {userId, type "2" + designerUserId | type "1" + workId} → takes this user's support back. */
	private Object cancelSupport(Req req) {
		boolean designer = "2".equals(req.param("type"));
		String field = designer ? "designerUserId" : "workId";
		JSONObject target = Store.table(designer ? "designers" : "works").find(designer ? "userId" : "workId",
				req.param(field, ""));
		JSONObject mine = target == null ? null : mine("supports", req, req.param("type"), field, req.param(field));
		if (mine == null) {
			return Reply.fail("您还没有支持过");
		}
		Store.table("supports").remove(mine);
		target.put("supportNum", String.valueOf(target.getIntValue("supportNum") - 1));
		return Reply.ok();
	}

	/** {userId, type "1" + designerUserId | type "2" + workId} → adds one collect. */
	private Object addCollect(Req req) {
		return add(req, "collects", "collectNum", "1", "您已经收藏过了");
	}

	private Object add(Req req, String table, String countField, String designerType, String twice) {
		if (AccountApi.findUser(req.param("userId", "")) == null) {
			return Reply.fail("请先登录");
		}
		boolean designer = designerType.equals(req.param("type"));
		String field = designer ? "designerUserId" : "workId";
		JSONObject target = Store.table(designer ? "designers" : "works").find(designer ? "userId" : "workId",
				req.param(field, ""));
		if (target == null) {
			return Reply.fail(designer ? "没有该造型师" : "没有该作品");
		}
		if ("1".equals(status(table, req, req.param("type"), field, req.param(field)))) {
			return Reply.fail(twice);
		}
		JSONObject row = Store.row("userId", req.user("userId", null), "type", req.param("type"), field, req.param(field));
		if ("collects".equals(table)) {
			row.put("collectId", Store.table(table).nextId("collectId"));
		}
		Store.table(table).add(row);
		target.put(countField, String.valueOf(target.getIntValue(countField) + 1));
		return Reply.ok();
	}

	/** {groupCode, designerUserId, userId?, pageNo} → a page (30 a page) of the designer's works. */
	private Object findWorks(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject w : Store.table("works").where("designerUserId", req.param("designerUserId", ""))) {
			JSONObject item = (JSONObject) w.clone();
			item.put("supportStatus", status("supports", req, "1", "workId", w.get("workId")));
			item.put("collectStatus", status("collects", req, "2", "workId", w.get("workId")));
			items.add(item);
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
	}

	/** {groupCode, designerUserId, branchId, pageNo} → a page (30 a page) of the designer's comments. */
	private Object findRemarks(Req req) {
		List<JSONObject> items = Store.table("remarks").where("designerUserId", req.param("designerUserId", ""));
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
	}

	/** {groupCode, branchId | userId} → the price categories [MDPriceInfo] of a store or a designer. */
	private Object findPriceList(Req req) {
		List<JSONObject> rows = req.has("userId") ? Store.table("priceLists").where("userId", req.param("userId"))
				: Store.table("priceLists").where("branchId", req.param("branchId", ""));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			JSONObject info = (JSONObject) r.clone();
			JSONArray services = r.getJSONArray("serviceList");
			info.put("serviceCount", String.valueOf(services == null ? 0 : services.size()));
			list.add(info);
		}
		return Reply.ok(list);
	}

	/** "1" when this request's user has a row of this type for the target, else "0". */
	private static String status(String table, Req req, String type, String field, Object id) {
		return mine(table, req, type, field, id) == null ? "0" : "1";
	}

	/** This user's row in table (supports or collects) of the given type for that designer or work, or null. */
	private static JSONObject mine(String table, Req req, String type, String field, Object id) {
		for (JSONObject r : Store.table(table).where("userId", req.user("userId", ""))) {
			if (type.equals(r.getString("type")) && String.valueOf(id).equals(r.getString(field))) {
				return r;
			}
		}
		return null;
	}

	private static JSONObject designerItem(Req req, JSONObject d) {
		JSONObject b = Store.table("branches").find("branchId", d.get("branchId"));
		return Store.row("userId", d.get("userId"), "name", d.get("name"), "photo", d.get("photo"),
				"level", d.get("level"), "branchId", d.get("branchId"), "branchName", b == null ? "" : b.get("name"),
				"avgDesignerRemark", d.get("avgDesignerRemark"), "distance", b == null ? "" : distance(req, b));
	}

	/** Kilometres from the sent longitude/latitude to the store, as text; "" without a position. */
	private static String distance(Req req, JSONObject b) {
		if (!req.has("longitude") || !req.has("latitude")) {
			return "";
		}
		double lat1 = Math.toRadians(Double.parseDouble(req.param("latitude")));
		double lat2 = Math.toRadians(b.getDoubleValue("latitude"));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(b.getDoubleValue("longitude") - Double.parseDouble(req.param("longitude")));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return String.format("%.2f", 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/** Best score first when a score field is given, else nearest first. */
	private static void sort(List<JSONObject> items, final String scoreField) {
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				if (scoreField != null) {
					return Double.compare(y.getDoubleValue(scoreField), x.getDoubleValue(scoreField));
				}
				return Double.compare(number(x.getString("distance")), number(y.getString("distance")));
			}
		});
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.MAX_VALUE;
		}
	}

	private static JSONObject page(Req req, List<JSONObject> items) {
		return Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30));
	}
}
