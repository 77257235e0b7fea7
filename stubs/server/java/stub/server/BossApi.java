package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The store owner's side: a member's service records and card purchases (FWXFUI, GouKaActivity), member
 * search and wallet (MemberSearchUI, BossKaiDanUI), the store's staff, opening a bill and checking it out
 * with member cards or otherwise (BossKaiDanUI, BossFuWuDetailsUI, BossMemberCardUI, BossOtherPayUI),
 * the owner's purchase orders and the store's stock (MStoreBossBuyUI, MStoreBossKuCunUI, MStoreConfirmBillUI),
 * a store order paid in cash or by bank card (MStorePayStyleUI from MStoreBossDetailsUI).
 * The owner is a "users" row; his store is its branchId. A bill is an "appointments" row (status 2 awaiting
 * the cashier, 3 paid) with serviceList and payList. Tables: "employees" (userId, name, role 2 stylist/5
 * assistant, branchId), "refills" (card purchases: refillId, userId, type, cardNumber, cardName, refillMoney,
 * giveMoney, addTime, branchName), "inventory" (branchId, productId, attrId, storage), "memberCards" (count
 * cards: type 1, serviceId, remainingNumber; others: balance, discount (per cent of the price paid),
 * hairdressingItemId ("0" every item, else item ids joined by ",")).
 * Purchase orders are "orders" rows with forBoss 1.
 */
final class BossApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("member/getAppointmentServiceList", this::serviceRecords);
		routes.add("member/getUserRefillInfoList", this::refills);
		routes.add("member/indexMyAccount", this::account);
		routes.add("member/searchMember", this::searchMember);
		routes.add("UserDetailInfo/findEmployees", this::employees);
		routes.add("Appointment/saveServicingOrderForMirrorSide", this::saveBill);
		routes.add("checkout/checkoutServiceForMirror", this::checkout);
		routes.add("checkout/checkoutForMirror", this::payOrder);
		routes.add("mall/addPickupOrderInfoForBoss", this::addPurchase);
		routes.add("mall/findPickupOrderListForBoss", this::purchases);
		routes.add("mall/findInventoryInfoListForBoss", this::inventory);
	}

	/** {userId, pageNo, pageSize} → a page of the member's bills with their services, newest first. */
	private Object serviceRecords(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : Store.table("appointments").where("userId", req.param("userId", ""))) {
			if (a.containsKey("serviceList")) {
				list.add(a);
			}
		}
		Collections.reverse(list);
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	/** {userId, type, pageSize} → a page of the member's card purchases (type 1) or other refills. */
	private Object refills(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject r : Store.table("refills").where("userId", req.param("userId", ""))) {
			if (!req.has("type") || req.param("type").equals(r.getString("type"))) {
				list.add(r);
			}
		}
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	/** {userId} → {walletBalance}. */
	private Object account(Req req) {
		JSONObject u = Store.table("users").find("userId", req.param("userId", ""));
		return u == null ? Reply.fail("用户不存在") : Reply.ok(Store.row("walletBalance", u.containsKey("walletBalance") ? u.get("walletBalance") : "0"));
	}

	/** {keyword} → the users whose number, userId or nick name holds it: [{userId, nickName, photo, mobile}]. */
	private Object searchMember(Req req) {
		String key = req.param("keyword", "").trim();
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : Store.table("users").all()) {
			if (!key.isEmpty() && (u.getString("mobile").contains(key) || u.getString("userId").equals(key)
					|| String.valueOf(u.get("nickName")).contains(key))) {
				list.add(Store.row("userId", u.get("userId"), "nickName", u.get("nickName"), "photo", u.get("photo"), "mobile", u.get("mobile")));
			}
		}
		return Reply.ok(list);
	}

	/** {userId (the owner), pageSize} → a page of his store's staff [{userId, name, photo, role}]. */
	private Object employees(Req req) {
		JSONObject boss = Store.table("users").find("userId", req.param("userId", ""));
		if (boss == null) {
			return Reply.fail("用户不存在");
		}
		return Reply.ok(Reply.page(Store.table("employees").where("branchId", boss.get("branchId")), 1, req.intParam("pageSize", 12)));
	}

	/**
	 * Multipart {mirrorUserId, designerUserId, monetary, timeMark, type, chromaticNumber?; a member's
	 * customerUserId, isCoupon (couponId), isBalance (balanceNumbers); or a walk-in's userName,
	 * userTelephone, lastVisit; the services as backtick lists hairdressingItem, hairdressItem, serviceId,
	 * serviceContent, originalPrice, memberPrice, quantity, projectPrice, realIncome; salesDesigner,
	 * salesAssistant as comma lists} → {appointmentId} of a new bill awaiting the cashier (status 2), whose
	 * monetary is what is left to pay once the coupon and the wallet are taken off.
	 */
	private Object saveBill(Req req) {
		JSONObject boss = Store.table("users").find("userId", req.param("designerUserId", ""));
		List<String> ids = split(req.param("serviceId", ""), "`");
		if (boss == null) {
			return Reply.fail("请先登录");
		}
		if (ids.isEmpty()) {
			return Reply.fail("请添加服务项目");
		}
		String customer = req.param("customerUserId", "");
		JSONObject member = customer.isEmpty() ? null : Store.table("users").find("userId", customer);
		if (!customer.isEmpty() && member == null) {
			return Reply.fail("会员不存在");
		}
		JSONObject coupon = null;
		if ("1".equals(req.param("isCoupon"))) {
			coupon = Store.table("coupons").find("couponId", req.param("couponId", ""));
			if (coupon == null || !customer.equals(coupon.getString("userId")) || !"0".equals(coupon.getString("couponStatus"))) {
				return Reply.fail("优惠券不可用");
			}
		}
		BigDecimal wallet = "1".equals(req.param("isBalance")) ? money(req.param("balanceNumbers", "0")) : BigDecimal.ZERO;
		if (member != null && wallet.compareTo(money(member.getString("walletBalance"))) > 0) {
			return Reply.fail("钱包余额不足");
		}
		JSONArray services = new JSONArray();
		for (int i = 0; i < ids.size(); i++) {
			services.add(Store.row("serialNumber", String.valueOf(i + 1), "hairdressingItem", at(req, "hairdressingItem", i),
					"itemName", at(req, "hairdressItem", i), "serviceId", ids.get(i), "serviceContent", at(req, "serviceContent", i),
					"originalPrice", at(req, "originalPrice", i), "discount", at(req, "memberPrice", i),
					"quantity", (int) money(at(req, "quantity", i)).longValue(), "projectPrice", at(req, "projectPrice", i),
					"salesDesigner", part(req.param("salesDesigner", ""), i), "salesAssistant", part(req.param("salesAssistant", ""), i)));
		}
		BigDecimal due = money(req.param("monetary", "0")).subtract(wallet).subtract(coupon == null ? BigDecimal.ZERO
				: money(coupon.getString("banknote"))).max(BigDecimal.ZERO);
		String id = Store.table("appointments").nextId("appointmentId");
		JSONObject branch = Store.table("branches").find("branchId", boss.get("branchId"));
		JSONObject a = Store.row("appointmentId", id, "reservationNumber", String.format("AEW%06d", Integer.parseInt(id)),
				"userId", customer, "userName", member == null ? req.param("userName", "") : member.get("nickName"),
				"userTelephone", req.param("userTelephone", ""), "branchId", boss.get("branchId"),
				"branchName", branch == null ? "" : branch.get("name"), "designerUserId", boss.get("userId"), "designerName", boss.get("name"),
				"status", "2", "remarkStatus", 0, "monetary", due.toPlainString(), "chromaticNumber", req.param("chromaticNumber", ""),
				"timeMark", req.param("timeMark", ""), "couponId", coupon == null ? "" : coupon.get("couponId"),
				"balanceNumbers", wallet.toPlainString(), "editTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
				"serviceList", services, "payList", new JSONArray());
		Store.table("appointments").add(a);
		if (coupon != null) {
			coupon.put("couponStatus", "1");
		}
		if (member != null && wallet.signum() > 0) {
			member.put("walletBalance", money(member.getString("walletBalance")).subtract(wallet).toPlainString());
		}
		return Reply.ok(Store.row("appointmentId", id));
	}

	/**
	 * {appointmentId, remainingPrice, paymentsType 4 member cards (cardNumber, paymentMethod 1 stored-value/2
	 * count card, payments, payTimes, realIncome as comma lists)/6 cash/3 bank card} → {resultCode 0 done, -1
	 * already paid (status, payMethod), 23 balance short, 24 card invalid (resultMessage "…[cardNumber=N]…");
	 * status 3 paid or 2 with remainingMoney left to pay otherwise}.
	 */
	private Object checkout(Req req) {
		JSONObject a = Store.table("appointments").find("appointmentId", req.param("appointmentId", ""));
		if (a == null) {
			return Reply.fail("订单不存在");
		}
		if ("3".equals(a.getString("status"))) {
			return Reply.ok(Store.row("resultCode", -1, "status", 3, "payMethod", a.get("payMethod")));
		}
		BigDecimal rest = money(req.param("remainingPrice", "0"));
		String type = req.param("paymentsType", "");
		JSONArray pays = a.getJSONArray("payList");
		if ("4".equals(type)) {
			List<String> cards = split(req.param("cardNumber", ""), ",");
			List<String> methods = split(req.param("paymentMethod", ""), ",");
			List<String> money = split(req.param("payments", ""), ",");
			List<String> times = split(req.param("payTimes", ""), ",");
			List<String> income = split(req.param("realIncome", ""), ",");
			for (int i = 0; i < cards.size(); i++) {
				JSONObject c = Store.table("memberCards").find("cardNumber", cards.get(i));
				if (c == null || !"1".equals(c.getString("cardStatus"))) {
					return Reply.ok(Store.row("resultCode", 24, "resultMessage", "会员卡无效[cardNumber=" + cards.get(i) + "]"));
				}
				boolean count = "2".equals(get(methods, i));
				if (count ? money(c.getString("remainingNumber")).compareTo(money(get(times, i))) < 0
						: money(c.getString("balance")).compareTo(money(get(money, i))) < 0) {
					return Reply.ok(Store.row("resultCode", 23, "resultMessage", "余额不足[cardNumber=" + cards.get(i) + "]"));
				}
			}
			for (int i = 0; i < cards.size(); i++) {
				JSONObject c = Store.table("memberCards").find("cardNumber", cards.get(i));
				boolean count = "2".equals(get(methods, i));
				String field = count ? "remainingNumber" : "balance";
				c.put(field, money(c.getString(field)).subtract(money(get(count ? times : money, i))).toPlainString());
				pays.add(Store.row("paymentsType", 8, "type", count ? 1 : 0, "cardNumber", cards.get(i), "realIncome", get(income, i)));
			}
		} else if ("6".equals(type) || "3".equals(type)) {
			pays.add(Store.row("paymentsType", Integer.parseInt(type), "realIncome", rest.toPlainString()));
			rest = BigDecimal.ZERO;
		} else {
			return Reply.fail("请选择支付方式");
		}
		boolean paid = rest.signum() <= 0;
		if (paid) {
			a.put("status", "3");
			a.put("payMethod", Integer.parseInt(type));
		}
		return Reply.ok(Store.row("resultCode", 0, "status", paid ? 3 : 2, "remainingMoney", rest.toPlainString()));
	}

	/**
	 * {mirrorUserId, orderId, payMethod 6 cash/3 bank card/0 WeChat, totalPrice, remainingPrice} → "": a store's unpaid
	 * order is paid (status 1) by cash or card; WeChat answers {resultCode 0, payServiceCode: JSON text with the code_url
	 * the customer scans}, and the order stays unpaid, as no WeChat pay service is rebuilt here.
	 */
	private Object payOrder(Req req) {
		JSONObject o = Store.table("orders").find("orderId", req.param("orderId", ""));
		String method = req.param("payMethod", "");
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		if (!"6".equals(method) && !"3".equals(method) && !"0".equals(method)) {
			return Reply.fail("请选择支付方式");
		}
		if (o.getIntValue("status") != 0 && o.getIntValue("status") != 2) {
			return Reply.fail("订单状态不能进行结账");
		}
		if ("0".equals(method)) {
			String url = "weixin://wxpay/bizpayurl?out_trade_no=" + o.get("orderId") + "&total_fee=" + o.get("productCost");
			return Reply.ok(Store.row("resultCode", 0, "payServiceCode", Store.row("code_url", url).toJSONString()));
		}
		o.put("status", 1);
		o.put("payMethod", Integer.parseInt(method));
		return Reply.ok();
	}

	/** The shop's order (addProductInfoOrderForUser's parameters) placed by the owner as a purchase order. */
	private Object addPurchase(Req req) {
		int before = Store.table("orders").size();
		Object reply = new ShopApi().addOrder(req);
		List<JSONObject> all = Store.table("orders").all();
		if (all.size() > before) {
			all.get(all.size() - 1).put("forBoss", 1);
		}
		return reply;
	}

	/** {userId, type "" all/"1" to receive (unpaid, paid, waiting)/"2" done, pageNo, pageSize} → the owner's purchase orders. */
	private Object purchases(Req req) {
		String type = req.param("type", "");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : Store.table("orders").where("userId", req.param("userId", ""))) {
			int s = o.getIntValue("status");
			if (o.getIntValue("forBoss") == 1 && (type.isEmpty() || ("1".equals(type) && s <= 2) || ("2".equals(type) && s == 6))) {
				list.add(ShopApi.listItem(o));
			}
		}
		Collections.reverse(list);
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	/**
	 * {userId (the owner), pageNo, pageSize} → a page of goods with colour [{attrId, attrName,
	 * colorProductStorage (in the store), purchaseProductStorage (customers' open orders at the store),
	 * replenishNum (the owner's open purchase orders)}].
	 */
	private Object inventory(Req req) {
		JSONObject boss = Store.table("users").find("userId", req.param("userId", ""));
		if (boss == null) {
			return Reply.fail("用户不存在");
		}
		Object branchId = boss.get("branchId");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("products").all()) {
			JSONArray colours = new JSONArray();
			JSONArray pc = p.getJSONArray("colour");
			for (int i = 0; pc != null && i < pc.size(); i++) {
				String attrId = pc.getJSONObject(i).getString("attrId");
				int storage = 0;
				for (JSONObject s : Store.table("inventory").where("branchId", branchId)) {
					if (s.getString("productId").equals(p.getString("productId")) && s.getString("attrId").equals(attrId)) {
						storage += s.getIntValue("storage");
					}
				}
				int reserved = 0, coming = 0;
				for (JSONObject o : Store.table("orders").where("pickupBranchId", branchId)) {
					if (o.getIntValue("status") > 2) {
						continue;
					}
					for (Object it : o.getJSONArray("productList")) {
						JSONObject item = (JSONObject) it;
						if (item.getString("productId").equals(p.getString("productId")) && item.getString("productAttrId").equals(attrId)) {
							if (o.getIntValue("forBoss") == 1) {
								coming += o.getString("userId").equals(boss.getString("userId")) ? item.getIntValue("productAmount") : 0;
							} else {
								reserved += item.getIntValue("productAmount");
							}
						}
					}
				}
				colours.add(Store.row("attrId", pc.getJSONObject(i).get("attrId"), "attrName", pc.getJSONObject(i).get("attrName"),
						"colorProductStorage", storage, "purchaseProductStorage", reserved, "replenishNum", coming));
			}
			list.add(Store.row("productId", p.get("productId"), "productName", p.get("productName"), "listPicture", p.get("listPicture"),
					"productPrice", p.get("productPrice"), "colour", colours));
		}
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	private static List<String> split(String s, String sep) {
		List<String> out = new ArrayList<String>();
		for (String v : Arrays.asList(s.split(sep))) {
			if (!v.isEmpty()) {
				out.add(v);
			}
		}
		return out;
	}

	private static String at(Req req, String field, int i) {
		return get(split(req.param(field, ""), "`"), i);
	}

	/** The i-th of a comma list in which "``````" stands for none. */
	private static String part(String s, int i) {
		String v = get(split(s, ","), i);
		return "``````".equals(v) ? "" : v;
	}

	private static String get(List<String> values, int i) {
		return i < values.size() ? values.get(i) : "";
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}
}
