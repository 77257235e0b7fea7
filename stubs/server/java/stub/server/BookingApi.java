package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Booking: the booking form (OrderActivity and its OrderCityFragment / OrderEditTimeFragment pickers),
 * my bookings (OrderHistoryActivity), a booking's page (OrderDetailActivity) and its rating
 * (CommentActivity).
 * Table "appointments": the OrderVo fields (appointmentId, reservationNumber, userId, userName, city,
 * branchId, branchName, designerUserId, designerName, arriveTime "yyyy-MM-dd HH:mm:ss", serviceItem,
 * reservationMessage, status 1 booked 2 in service 3 done 4 expired 5 cancelled 6 designer gone,
 * remarkStatus "0" not rated, monetary, accountType, consumptonDetails [{serviceName, price}]).
 * Reads the salon tables "branches", "designers", "priceLists" (service items) and adds to "remarks".
 * The app counts pages from 0; it sends the phone or the userId as "userId".
 */
final class BookingApi implements Api {
	/** The time points of a day. */
	static final List<String> SLOTS = Arrays.asList("10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
			"17:00", "18:00", "19:00", "20:00");

	@Override
	public void register(Routes routes) {
		routes.add("Appointment/queryList", this::queryList);
		routes.add("Appointment/queryDetail", this::queryDetail);
		routes.add("Appointment/appoint", req -> appoint(req, null));
		routes.add("Appointment/reAppoint", req -> appoint(req, req.param("appointmentId", "")));
		routes.add("Appointment/editAppoint", this::editAppoint);
		routes.add("ConfigInfo/findByBranch", this::findByBranch);
		routes.add("PartyBranchInfo/queryBusyFree", req -> busyFree(req, null));
		routes.add("StyleDesigner/queryBusyFree", req -> busyFree(req, req.param("userId", "")));
		routes.add("RemarkInfo/addServiceRemark", this::addServiceRemark);
		routes.add("PhotoInfo/findBranchByKeyWord", this::findBranchByKeyWord);
	}

	/** {userId, type 1 (booked, in service, designer gone) | 2 (done, expired, cancelled), pageNo, pageSize} → a page of OrderVo. */
	private Object queryList(Req req) {
		List<String> statuses = "2".equals(req.param("type")) ? Arrays.asList("3", "4", "5") : Arrays.asList("1", "2", "6");
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		for (JSONObject a : Store.table("appointments").where("userId", user == null ? "" : user.getString("userId"))) {
			if (statuses.contains(a.getString("status"))) {
				items.add(a);
			}
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 20)));
	}

	/** {appointmentId} → the OrderDetailVo. */
	private Object queryDetail(Req req) {
		JSONObject a = Store.table("appointments").find("appointmentId", req.param("appointmentId", ""));
		return a == null ? Reply.fail("该预约不存在") : Reply.ok(a);
	}

	/**
	 * {groupCode, branchId, arriveTime, designerUserId?, serviceItem, userId, reservationMessage?} → a new
	 * booking; reAppoint also sends the appointmentId of the booking it replaces (cancelled if still open).
	 * A taken time gives status 400.
	 */
	private Object appoint(Req req, String oldId) {
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		if (user == null) {
			return Reply.fail("请先登录");
		}
		JSONObject old = null;
		if (oldId != null) {
			old = Store.table("appointments").find("appointmentId", oldId);
			if (old == null || !user.getString("userId").equals(old.getString("userId"))) {
				return Reply.fail("该预约不存在");
			}
		}
		JSONObject branch = Store.table("branches").find("branchId", req.param("branchId", ""));
		if (branch == null) {
			return Reply.fail("请选择门店");
		}
		String designerId = req.param("designerUserId", "");
		JSONObject designer = designerId.isEmpty() ? null : Store.table("designers").find("userId", designerId);
		if (!designerId.isEmpty() && designer == null) {
			return Reply.fail("该造型师不存在");
		}
		String arriveTime = req.param("arriveTime", "");
		if (arriveTime.length() < 16 || req.param("serviceItem", "").isEmpty()) {
			return Reply.fail("请选择到店时间和服务项目");
		}
		if (busy(branch.getString("branchId"), designerId.isEmpty() ? null : designerId, arriveTime.substring(0, 16), oldId)) {
			return Reply.fail("400", "该时间已约满，请选择其他时间");
		}
		if (old != null && Arrays.asList("1", "6").contains(old.getString("status"))) {
			old.put("status", "5");
		}
		String id = Store.table("appointments").nextId("appointmentId");
		JSONObject a = Store.row("appointmentId", id, "reservationNumber", String.format("AEW%06d", Integer.parseInt(id)),
				"userId", user.getString("userId"), "userName", user.getString("nickName"), "city", branch.getString("city"),
				"branchId", branch.getString("branchId"), "branchName", branch.getString("name"), "designerUserId", designerId,
				"designerName", designer == null ? "" : designer.getString("name"), "arriveTime", arriveTime,
				"serviceItem", req.param("serviceItem"), "reservationMessage", req.param("reservationMessage", ""),
				"status", "1", "remarkStatus", "0", "monetary", "", "accountType", "", "consumptonDetails", new JSONArray());
		Store.table("appointments").add(a);
		return Reply.ok(a);
	}

	/**
	 * {appointmentId, userId, status} → ""; cancelling (5) only while booked or the designer is gone.
	 * Its callers show "error" as it is, so a refusal sends the message there as plain text.
	 */
	private Object editAppoint(Req req) {
		JSONObject a = Store.table("appointments").find("appointmentId", req.param("appointmentId", ""));
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		if (a == null || user == null || !a.getString("userId").equals(user.getString("userId"))) {
			return Reply.json(Store.row("status", "500", "data", "", "error", "该预约不存在"));
		}
		String status = req.param("status", "");
		if ("5".equals(status) && !Arrays.asList("1", "6").contains(a.getString("status"))) {
			return Reply.json(Store.row("status", "500", "data", "", "error", "该预约已不能取消"));
		}
		a.put("status", status);
		return Reply.ok();
	}

	/** {branchId, pageNo, pageSize, type 3} → a page of the store's service items {attrId, attrName}. */
	private Object findByBranch(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("priceLists").where("branchId", req.param("branchId", ""))) {
			items.add(Store.row("attrId", p.get("attrId"), "attrName", p.get("attrName")));
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 30)));
	}

	/** {branchId, date "yyyy-MM-dd", userId (designer) when a designer is chosen} → [{timePoint, busy 0|1}]. */
	private Object busyFree(Req req, String designerId) {
		if (Store.table("branches").find("branchId", req.param("branchId", "")) == null) {
			return Reply.fail("请选择门店");
		}
		List<JSONObject> slots = new ArrayList<JSONObject>();
		for (String slot : SLOTS) {
			boolean busy = busy(req.param("branchId"), designerId, req.param("date", "") + " " + slot, null);
			slots.add(Store.row("timePoint", slot, "busy", busy ? 1 : 0));
		}
		return Reply.ok(slots);
	}

	/**
	 * Whether "yyyy-MM-dd HH:mm" is taken: for a designer, by one open booking of theirs; for a store,
	 * by as many open bookings as it has designers (at least one). The booking "except" is not counted.
	 */
	private static boolean busy(String branchId, String designerId, String time, String except) {
		int taken = 0;
		for (JSONObject a : Store.table("appointments").all()) {
			boolean open = "1".equals(a.getString("status")) || "2".equals(a.getString("status"));
			if (open && a.getString("arriveTime").startsWith(time) && !a.getString("appointmentId").equals(except)
					&& (designerId != null ? designerId.equals(a.getString("designerUserId")) : branchId.equals(a.getString("branchId")))) {
				taken++;
			}
		}
		int seats = designerId != null ? 1 : Math.max(1, Store.table("designers").where("branchId", branchId).size());
		return taken >= seats;
	}

	/** {appointmentId, userId, score 1-5, content} → ""; adds the rating to the designer's remarks. */
	private Object addServiceRemark(Req req) {
		JSONObject a = Store.table("appointments").find("appointmentId", req.param("appointmentId", ""));
		JSONObject user = AccountApi.findUser(req.param("userId", ""));
		if (a == null || user == null || !a.getString("userId").equals(user.getString("userId")) || !"3".equals(a.getString("status"))) {
			return Reply.fail("该预约不能评价");
		}
		if (!"0".equals(a.getString("remarkStatus"))) {
			return Reply.fail("该预约已评价");
		}
		int score = req.intParam("score", 0);
		if (score < 1 || score > 5) {
			return Reply.fail("请为本次服务打分");
		}
		Store.table("remarks").add(Store.row("designerUserId", a.get("designerUserId"), "branchId", a.get("branchId"),
				"appointmentId", a.get("appointmentId"), "userName", user.get("nickName"), "photo", user.get("photo"),
				"content", req.param("content", ""), "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				"score", String.valueOf(score)));
		a.put("remarkStatus", "1");
		return Reply.ok();
	}

	/**
	 * {pageNo, pageSize, keyword?} → the store picker's page: pageItems holds one object whose branchList
	 * is [{branchId, branchName}] (StoreListParser); pageNo is sent back as the app counts it.
	 */
	private Object findBranchByKeyWord(Req req) {
		String keyword = req.param("keyword", "").trim();
		List<JSONObject> stores = new ArrayList<JSONObject>();
		for (JSONObject b : Store.table("branches").all()) {
			if (keyword.isEmpty() || b.getString("name").contains(keyword)) {
				stores.add(Store.row("branchId", b.get("branchId"), "branchName", b.get("name")));
			}
		}
		int pageNo = req.intParam("pageNo", 0);
		JSONObject page = Reply.page(stores, pageNo + 1, req.intParam("pageSize", 30));
		page.put("pageNo", pageNo);
		page.put("pageItems", Arrays.asList(Store.row("branchList", page.get("pageItems"))));
		return Reply.ok(page);
	}
}
