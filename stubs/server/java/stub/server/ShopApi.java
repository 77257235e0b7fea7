package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The shop: goods list and search (MyHairShopFragment, MStoreSearchUI), a product and its reviews
 * (MStoreGoodDetailsUI), the cart (ShangpinContainFragment, MStoreShopCarUI), coupons and member
 * cards (MStoreConfirmBillUI, MStoreMemberCardUI), orders: placing, paying, cancelling, listing,
 * detail, rating (MStoreConfirmBillUI, MStorePayStyleUI, MStoreBillUI, MStoreBillDetailsUI,
 * MStoreBillPJUI), a store's customer orders (BossBillFragment, MStoreGetMoneyUI).
 * Tables: "products" (productId, productName, productPrice, listPicture, productPic, detailPicture1-4,
 * isTop, isCoupon, colour [{attrId, attrName}], the parameters, productStorage, salesVolume, groupCode),
 * "productRemarks" (productInfoId, remarkName, assessment, attrName, remarkDate, showPhoto1-3),
 * "shopCards" (userId, productId, productAttrId, productAmount), "coupons" (couponId, userId, banknote,
 * minimumConsumption, endTime, couponStatus 0 unused/1 used, limitation, branchId), "memberCards"
 * (cardNumber, userId, type, balance, cardStatus), "orders" (orderId, userId, status 0 unpaid, 1 paid,
 * 2 to pick up, 3 cancelled, 6 done; isRemark, payMethod, pickupBranchId, productList, ...).
 * Online payment hands out the pay request and leaves the order unpaid: no payment notice comes.
 * The app counts pages from 0; Reply.page from 1.
 */
final class ShopApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.add("mall/getProductInfoListForMobile", this::productList);
		routes.add("mall/getProductInfoDetailForMobile", this::productDetail);
		routes.add("mall/getProductRemarkListForMobile", this::remarkList);
		routes.add("mall/addProduct2ShopCardInfo", this::addToCart);
		routes.add("mall/getShopCardInfoListForUser", this::cart);
		routes.add("mall/changeShopCardAmount", this::changeCart);
		routes.add("mall/deleteShopCardInfo", this::deleteCart);
		routes.add("member/getMemberCouponList", this::coupons);
		routes.add("member/getMembershipCardList", this::memberCards);
		routes.add("mall/addProductInfoOrderForUser", this::addOrder);
		routes.add("mall/changeOrderInfoStatus", this::changeOrder);
		routes.add("mall/getOrderDetailForUser", this::orderDetail);
		routes.add("mall/findOrderListForUser", this::orderList);
		routes.add("mall/findPickupOrderListForBranch", this::branchOrders);
		routes.add("mall/addProductRemarkForUser", this::addRemark);
		routes.add("ProductInfo/findProducts", this::findProducts);
		routes.add("ProductInfo/findDetail", this::findDetail);
		routes.add("ShopCartInfo/add", this::hairCartAdd);
		routes.add("ShopCartInfo/list", this::hairCart);
		routes.add("ShopCartInfo/delete", this::hairCartDelete);
		routes.add("OrderInfo/addOrder", this::hairOrder);
	}

	// The hair shop (designer/buyhair): the same goods; its cart "hairCarts" (cartId, userId, productId,
	// attrId, amount) and orders "hairOrders" are keyed by the login's userId.

	/**
	 * {userId, type 1 by sales/2 price up/3 price down, pageNo, groupCode?, keyword?} → {status, data:
	 * {pageSize, totalPage, pageItems [{productId, listPicture, productName, productTypeName, productPrice, productStorage}]}}.
	 */
	private Object findProducts(Req req) {
		String keyword = req.param("keyword", "").trim();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("products").all()) {
			if ((req.has("groupCode") && !req.param("groupCode").equals(p.getString("groupCode")))
					|| (!keyword.isEmpty() && !p.getString("productName").contains(keyword))) {
				continue;
			}
			items.add(Store.row("productId", p.get("productId"), "listPicture", p.get("listPicture"), "productName",
					p.get("productName"), "productTypeName", p.get("productTypeName"), "productPrice", p.get("productPrice"),
					"productStorage", p.get("productStorage"), "salesVolume", p.get("salesVolume")));
		}
		final String type = req.param("type", "1");
		Collections.sort(items, (a, b) -> "1".equals(type) ? b.getIntValue("salesVolume") - a.getIntValue("salesVolume")
				: ("2".equals(type) ? 1 : -1) * money(a.getString("productPrice")).compareTo(money(b.getString("productPrice"))));
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, 10));
	}

	/** {productId} → {status, data: the product with productColor [{attrId, attrName}] and productOutline}. */
	private Object findDetail(Req req) {
		JSONObject p = Store.table("products").find("productId", req.param("productId", ""));
		if (p == null) {
			return Reply.fail("该商品已下架");
		}
		JSONObject d = (JSONObject) p.clone();
		d.put("productColor", p.get("colour"));
		return Reply.ok(d);
	}

	/** {userId, productId, attrId, amount} → adds to the hair shop cart (same product and colour: amounts add up). */
	private Object hairCartAdd(Req req) {
		JSONObject p = Store.table("products").find("productId", req.param("productId", ""));
		if (!req.has("userId")) {
			return Reply.fail("请先登录");
		}
		if (p == null || colour(p, req.param("attrId", "")) == null || p.getIntValue("productStorage") < 1) {
			return Reply.fail("该商品已下架");
		}
		for (JSONObject c : Store.table("hairCarts").where("userId", req.param("userId"))) {
			if (c.getString("productId").equals(req.param("productId")) && c.getString("attrId").equals(req.param("attrId"))) {
				c.put("amount", c.getIntValue("amount") + Math.max(req.intParam("amount", 1), 1));
				return Reply.ok();
			}
		}
		Store.table("hairCarts").add(Store.row("cartId", Store.table("hairCarts").nextId("cartId"), "userId", req.param("userId"),
				"productId", req.param("productId"), "attrId", req.param("attrId"), "amount", Math.max(req.intParam("amount", 1), 1)));
		return Reply.ok();
	}

	/** {userId} → the cart: [{cartId, productId, productName, listPicture, productPrice, attrName, amount}]. */
	private Object hairCart(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : Store.table("hairCarts").where("userId", req.param("userId", ""))) {
			JSONObject p = Store.table("products").find("productId", c.get("productId"));
			JSONObject colour = p == null ? null : colour(p, c.getString("attrId"));
			if (p != null) {
				list.add(Store.row("cartId", c.get("cartId"), "productId", p.get("productId"), "productName", p.get("productName"),
						"listPicture", p.get("listPicture"), "productPrice", p.get("productPrice"),
						"attrName", colour == null ? "" : colour.get("attrName"), "amount", c.get("amount")));
			}
		}
		return Reply.ok(list);
	}

	/** {userId, cartId} → removes a cart row. */
	private Object hairCartDelete(Req req) {
		JSONObject c = Store.table("hairCarts").find("cartId", req.param("cartId", ""));
		if (c == null || !c.getString("userId").equals(req.param("userId", ""))) {
			return Reply.fail("购物车里没有该商品");
		}
		Store.table("hairCarts").remove(c);
		return Reply.ok();
	}

	/** {userId, cartId (once per row)} → an order of those cart rows, which leave the cart. */
	private Object hairOrder(Req req) {
		JSONArray items = new JSONArray();
		for (String id : req.params("cartId")) {
			JSONObject c = Store.table("hairCarts").find("cartId", id);
			if (c == null || !c.getString("userId").equals(req.param("userId", ""))) {
				return Reply.fail("购物车里没有该商品");
			}
			items.add(c);
		}
		if (items.isEmpty()) {
			return Reply.fail("请选择商品");
		}
		for (Object c : items) {
			Store.table("hairCarts").remove((JSONObject) c);
		}
		String orderId = Store.table("hairOrders").nextId("orderId");
		Store.table("hairOrders").add(Store.row("orderId", orderId, "userId", req.param("userId"), "items", items, "status", 0));
		return Reply.ok(Store.row("orderId", orderId));
	}

	/** {groupBCode, pageSize, pageNo, keyword?} → a page of that group's {productId, productName, listPicture, productPrice, isTop}. */
	private Object productList(Req req) {
		String keyword = req.param("keyword", "").trim();
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Store.table("products").all()) {
			if ((req.has("groupBCode") && !req.param("groupBCode").equals(p.getString("groupCode")))
					|| (!keyword.isEmpty() && !p.getString("productName").contains(keyword))) {
				continue;
			}
			items.add(Store.row("productId", p.get("productId"), "productName", p.get("productName"), "listPicture",
					p.get("listPicture"), "productPrice", p.get("productPrice"), "isTop", p.get("isTop"), "productNum", 1));
		}
		return Reply.ok(Reply.page(items, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 16)));
	}

	/** {productId} → the product with its colours, remarkNum and its first review (remarkName, assesment, ...). */
	private Object productDetail(Req req) {
		JSONObject p = Store.table("products").find("productId", req.param("productId", ""));
		if (p == null) {
			return Reply.fail("该商品已下架");
		}
		JSONObject d = (JSONObject) p.clone();
		List<JSONObject> remarks = Store.table("productRemarks").where("productInfoId", p.get("productId"));
		d.put("remarkNum", remarks.size());
		if (!remarks.isEmpty()) {
			JSONObject r = remarks.get(remarks.size() - 1);
			d.put("remarkName", r.get("remarkName"));
			d.put("assesment", r.get("assessment"));
			d.put("attrName", r.get("attrName"));
			for (String k : new String[] { "showPhoto1", "showPhoto2", "showPhoto3" }) {
				d.put(k, r.get(k));
			}
		}
		return Reply.ok(d);
	}

	/** {productId, pageNo, pageSize} → a page of the product's reviews, newest first. */
	private Object remarkList(Req req) {
		List<JSONObject> remarks = Store.table("productRemarks").where("productInfoId", req.param("productId", ""));
		Collections.reverse(remarks);
		return Reply.ok(Reply.page(remarks, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 10)));
	}

	/** {userId, productId, orderAmount, productAttrId} → adds to the cart (same product and colour: amounts add up). */
	private Object addToCart(Req req) {
		if (!req.has("userId")) {
			return Reply.fail("请先登录");
		}
		JSONObject p = Store.table("products").find("productId", req.param("productId", ""));
		int amount = req.intParam("orderAmount", 0);
		if (p == null || colour(p, req.param("productAttrId", "")) == null) {
			return Reply.fail("该商品已下架");
		}
		if (amount < 1) {
			return Reply.fail("购买数量不能低于1件");
		}
		JSONObject c = cartRow(req);
		if (c == null) {
			Store.table("shopCards").add(Store.row("userId", req.param("userId"), "productId", p.get("productId"),
					"productAttrId", req.param("productAttrId"), "productAmount", amount));
		} else {
			c.put("productAmount", c.getIntValue("productAmount") + amount);
		}
		return Reply.ok();
	}

	/** {userId} → the cart as a list of ShopCarBean. */
	private Object cart(Req req) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : Store.table("shopCards").where("userId", req.param("userId", ""))) {
			JSONObject p = Store.table("products").find("productId", c.get("productId"));
			if (p != null) {
				items.add(item(p, c.getString("productAttrId"), c.getIntValue("productAmount"), p.getString("productPrice")));
			}
		}
		return Reply.ok(items);
	}

	/** {userId, productId, productAttrId, productAmount} → a new amount for a cart row. */
	private Object changeCart(Req req) {
		JSONObject c = cartRow(req);
		int amount = req.intParam("productAmount", 0);
		if (c == null) {
			return Reply.fail("购物车里没有该商品");
		}
		if (amount < 1) {
			return Reply.fail("购买数量不能小于1");
		}
		c.put("productAmount", amount);
		return Reply.ok();
	}

	/** {userId, productId, productAttrId} → removes a cart row. */
	private Object deleteCart(Req req) {
		JSONObject c = cartRow(req);
		if (c == null) {
			return Reply.fail("购物车里没有该商品");
		}
		Store.table("shopCards").remove(c);
		return Reply.ok();
	}

	/**
	 * {userId, couponStatus, branchId, minimumConsumption, limitation "1,2"} → {couponList}: the user's
	 * coupons of that status, for that store (or any store), that the amount reaches.
	 */
	private Object coupons(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		String limits = "," + req.param("limitation", "1,2,3") + ",";
		for (JSONObject c : Store.table("coupons").where("userId", req.param("userId", ""))) {
			if (req.has("couponStatus") && !req.param("couponStatus").equals(c.getString("couponStatus"))) {
				continue;
			}
			if (req.has("branchId") && !req.param("branchId").equals(c.getString("branchId"))) {
				continue;
			}
			if (money(req.param("minimumConsumption", "0")).compareTo(money(c.getString("minimumConsumption"))) < 0
					|| !limits.contains("," + c.getString("limitation") + ",")) {
				continue;
			}
			list.add(c);
		}
		JSONObject data = new JSONObject(true);
		data.put("couponList", list);
		return Reply.ok(data);
	}

	/**
	 * {userId, cardStatus?, balanceLimit?/numberLimit? (more than), cardNumber? (that card, whoever holds it),
	 * payPassword? (must be the user's)} → {balanceList (stored-value cards), serviceList (count cards)}.
	 */
	private Object memberCards(Req req) {
		List<JSONObject> balance = new ArrayList<JSONObject>();
		List<JSONObject> service = new ArrayList<JSONObject>();
		if (req.has("payPassword")) {
			JSONObject user = AccountApi.findUser(req.param("userId", ""));
			String pwd = user == null ? null : user.containsKey("payPassword") ? user.getString("payPassword") : "111111";
			if (!req.param("payPassword").equals(pwd)) {
				return Reply.fail("支付密码错误");
			}
		}
		List<JSONObject> cards = req.has("cardNumber") ? Store.table("memberCards").where("cardNumber", req.param("cardNumber"))
				: Store.table("memberCards").where("userId", req.param("userId", ""));
		for (JSONObject c : cards) {
			boolean count = "1".equals(c.getString("type"));
			if (req.has(count ? "numberLimit" : "balanceLimit") && money(c.getString(count ? "remainingNumber" : "balance"))
					.compareTo(money(req.param(count ? "numberLimit" : "balanceLimit"))) <= 0) {
				continue;
			}
			if (!req.has("cardStatus") || req.param("cardStatus").equals(c.getString("cardStatus"))) {
				("1".equals(c.getString("type")) ? service : balance).add(c);
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("balanceList", balance);
		data.put("serviceList", service);
		return Reply.ok(data);
	}

	/**
	 * {type, userId, productId/productAttrId/productAmount/productPrice (once per item), message,
	 * pickupBranchId, payMethod 2 at the store/1 Alipay/0 WeChat/8 member card (cardNumber), userAddress,
	 * userTel, invoice (invoiceTitle, invoiceContent), isCoupon (couponId)} → {orderId, payServiceMessage}.
	 * At the store the order waits for pick-up (2); online it waits for payment (0); by member card it is
	 * paid (1). type 2 (from the cart) takes the items out of the cart.
	 */
	Object addOrder(Req req) {
		String userId = req.param("userId", "");
		List<String> ids = req.params("productId");
		if (userId.isEmpty()) {
			return Reply.fail("请先登录");
		}
		if (ids.isEmpty() || !req.has("pickupBranchId")) {
			return Reply.fail(ids.isEmpty() ? "请选择商品" : "请选择取货门店");
		}
		JSONArray items = new JSONArray();
		BigDecimal cost = BigDecimal.ZERO;
		int num = 0;
		for (int i = 0; i < ids.size(); i++) {
			JSONObject p = Store.table("products").find("productId", ids.get(i));
			String attr = at(req.params("productAttrId"), i);
			int amount = parseInt(at(req.params("productAmount"), i));
			if (p == null || colour(p, attr) == null) {
				return Reply.fail("该商品已下架");
			}
			if (amount < 1) {
				return Reply.fail("购买数量不能低于1件");
			}
			if (p.getIntValue("productStorage") < amount) {
				return Reply.fail(p.getString("productName") + "库存不足");
			}
			items.add(item(p, attr, amount, p.getString("productPrice")));
			cost = cost.add(money(p.getString("productPrice")).multiply(new BigDecimal(amount)));
			num += amount;
		}
		JSONObject coupon = null;
		if ("1".equals(req.param("isCoupon"))) {
			coupon = Store.table("coupons").find("couponId", req.param("couponId", ""));
			if (coupon == null || !userId.equals(coupon.getString("userId")) || !"0".equals(coupon.getString("couponStatus"))) {
				return Reply.fail("优惠券不可用");
			}
			cost = cost.subtract(money(coupon.getString("banknote"))).max(BigDecimal.ZERO);
		}
		String payMethod = req.param("payMethod", "2");
		JSONObject card = null;
		if ("8".equals(payMethod)) {
			card = card(userId, req.param("cardNumber", ""));
			if (card == null) {
				return Reply.fail("会员卡不可用");
			}
			if (money(card.getString("balance")).compareTo(cost) < 0) {
				return Reply.fail("会员卡余额不足");
			}
		}
		String orderId = Store.table("orders").nextId("orderId");
		JSONObject o = Store.row("orderId", orderId, "userId", userId, "status", "2".equals(payMethod) ? 2 : card != null ? 1 : 0,
				"isRemark", 0, "payMethod", parseInt(payMethod), "type", req.param("type", "1"), "productList", items,
				"productNum", num, "productCost", cost.toPlainString(), "pickupBranchId", req.param("pickupBranchId"),
				"pickupCode", String.valueOf(100000 + Integer.parseInt(orderId) * 7 % 900000), "message", req.param("message", ""),
				"userAddress", req.param("userAddress", ""), "userTel", req.param("userTel", ""),
				"invoice", parseInt(req.param("invoice", "0")), "invoiceTitle", req.param("invoiceTitle", ""),
				"invoiceContent", req.param("invoiceContent", ""), "couponId", coupon == null ? 0 : parseInt(coupon.getString("couponId")),
				"banknote", coupon == null ? "0" : coupon.getString("banknote"),
				"orderDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Store.table("orders").add(o);
		if (coupon != null) {
			coupon.put("couponStatus", "1");
		}
		if (card != null) {
			card.put("balance", money(card.getString("balance")).subtract(cost).toPlainString());
		}
		for (Object it : items) {
			JSONObject item = (JSONObject) it;
			JSONObject p = Store.table("products").find("productId", item.get("productId"));
			p.put("productStorage", p.getIntValue("productStorage") - item.getIntValue("productAmount"));
			if ("2".equals(req.param("type"))) {
				for (JSONObject c : Store.table("shopCards").where("userId", userId)) {
					if (c.getString("productId").equals(item.getString("productId"))
							&& c.getString("productAttrId").equals(item.getString("productAttrId"))) {
						Store.table("shopCards").remove(c);
					}
				}
			}
		}
		JSONObject data = new JSONObject(true);
		data.put("orderId", orderId);
		data.put("payServiceMessage", payRequest(o, payMethod));
		return Reply.ok(data);
	}

	/**
	 * {userId, orderId, targetStatus, cancelReason?, payMethod?, cardNumber?} → 3 cancels an unpaid or
	 * waiting order and answers it as orderDetail does (the owner's detail screens redraw from it); 1 pays:
	 * by member card (8) at once, online (1 Alipay, 0 WeChat) it hands out the pay request
	 * ({payServiceString}) and the order stays unpaid; 6 closes a paid or waiting order.
	 */
	private Object changeOrder(Req req) {
		JSONObject o = Store.table("orders").find("orderId", req.param("orderId", ""));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		int status = o.getIntValue("status");
		String target = req.param("targetStatus", "");
		JSONObject data = new JSONObject(true);
		if ("3".equals(target)) {
			if (status != 0 && status != 2) {
				return Reply.fail("该订单不能取消");
			}
			o.put("status", 3);
			o.put("cancelReason", req.param("cancelReason", ""));
			for (JSONObject c : Store.table("coupons").where("couponId", o.get("couponId"))) {
				c.put("couponStatus", "0");
			}
		} else if ("1".equals(target)) {
			if (status != 0) {
				return Reply.fail("该订单不能付款");
			}
			if ("8".equals(req.param("payMethod"))) {
				JSONObject card = card(o.getString("userId"), req.param("cardNumber", ""));
				BigDecimal cost = money(o.getString("productCost"));
				if (card == null) {
					return Reply.fail("会员卡不可用");
				}
				if (money(card.getString("balance")).compareTo(cost) < 0) {
					return Reply.fail("会员卡余额不足");
				}
				card.put("balance", money(card.getString("balance")).subtract(cost).toPlainString());
				o.put("status", 1);
				o.put("payMethod", 8);
			} else {
				data.put("payServiceString", payRequest(o, req.param("payMethod", "1")));
			}
		} else if ("6".equals(target)) {
			if (status != 1 && status != 2) {
				return Reply.fail("订单状态不能进行结账");
			}
			o.put("status", 6);
		} else {
			return Reply.fail("订单状态不能修改");
		}
		return "3".equals(target) ? orderDetail(req) : Reply.ok(data);
	}

	/** {orderId} → the order with its store (branchName, address, telephone) and selfProductList. */
	private Object orderDetail(Req req) {
		JSONObject o = Store.table("orders").find("orderId", req.param("orderId", ""));
		if (o == null) {
			return Reply.fail("订单不存在");
		}
		JSONObject d = (JSONObject) o.clone();
		JSONObject b = Store.table("branches").find("branchId", o.get("pickupBranchId"));
		d.put("branchName", b == null ? "" : b.get("name"));
		d.put("address", b == null ? "" : b.get("address"));
		d.put("telephone", b == null ? "" : b.get("telephone"));
		JSONObject u = Store.table("users").find("userId", o.get("userId"));
		d.put("userIdName", u == null ? "" : u.get("nickName"));
		d.put("selfProductList", new JSONArray());
		return Reply.ok(d);
	}

	/** {userId, pageNo, pageSize} → a page of the user's orders, newest first. */
	private Object orderList(Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : Store.table("orders").where("userId", req.param("userId", ""))) {
			list.add(listItem(o));
		}
		Collections.reverse(list);
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	/** {userId (the store's boss), type "" all/"1" open/"2" done, pageNo, pageSize} → the orders picked up at the boss's store. */
	private Object branchOrders(Req req) {
		JSONObject boss = Store.table("users").find("userId", req.param("userId", ""));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : Store.table("orders").where("pickupBranchId", boss == null ? null : boss.get("branchId"))) {
			int s = o.getIntValue("status");
			String type = req.param("type", "");
			if (o.getIntValue("forBoss") != 1 && (type.isEmpty() || ("1".equals(type) && s <= 2) || ("2".equals(type) && s == 6))) {
				list.add(listItem(o));
			}
		}
		Collections.reverse(list);
		return Reply.ok(Reply.page(list, req.intParam("pageNo", 0) + 1, req.intParam("pageSize", 12)));
	}

	/** {userId, orderId, productId/productAttrId/assessment (once per item)} → reviews of a finished order's goods. */
	private Object addRemark(Req req) {
		JSONObject o = Store.table("orders").find("orderId", req.param("orderId", ""));
		if (o == null || !o.getString("userId").equals(req.param("userId", ""))) {
			return Reply.fail("订单不存在");
		}
		if (o.getIntValue("status") != 6 || o.getIntValue("isRemark") == 1) {
			return Reply.fail(o.getIntValue("isRemark") == 1 ? "该订单已评价" : "订单完成后才能评价");
		}
		JSONObject u = Store.table("users").find("userId", o.get("userId"));
		List<String> ids = req.params("productId");
		for (int i = 0; i < ids.size(); i++) {
			String text = at(req.params("assessment"), i);
			if (text.trim().isEmpty()) {
				return Reply.fail("请填写评价内容");
			}
			JSONObject p = Store.table("products").find("productId", ids.get(i));
			JSONObject c = p == null ? null : colour(p, at(req.params("productAttrId"), i));
			Store.table("productRemarks").add(Store.row("remarkUserId", o.get("userId"), "remarkName",
					u == null ? "" : u.get("nickName"), "productInfoId", ids.get(i), "orderId", o.get("orderId"),
					"attrName", c == null ? "" : c.get("attrName"), "assessment", text, "remark", 5,
					"remarkDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"showPhoto1", "", "showPhoto2", "", "showPhoto3", ""));
		}
		o.put("isRemark", 1);
		return Reply.ok();
	}

	static JSONObject listItem(JSONObject o) {
		JSONObject b = Store.table("branches").find("branchId", o.get("pickupBranchId"));
		JSONObject item = (JSONObject) o.clone();
		item.put("pickupBranchName", b == null ? "" : b.get("name"));
		item.put("totalClearingPrrice", o.get("productCost"));
		return item;
	}

	/** A cart or order line as ShopCarBean. */
	private static JSONObject item(JSONObject p, String attrId, int amount, String price) {
		JSONObject c = colour(p, attrId);
		return Store.row("productId", p.get("productId"), "listPicture", p.get("listPicture"), "productName",
				p.get("productName"), "productAttrName", c == null ? "" : c.get("attrName"), "productAttrId",
				parseInt(attrId), "productPrice", price, "productAmount", amount);
	}

	private static JSONObject colour(JSONObject p, String attrId) {
		JSONArray colours = p.getJSONArray("colour");
		for (int i = 0; colours != null && i < colours.size(); i++) {
			if (colours.getJSONObject(i).getString("attrId").equals(attrId)) {
				return colours.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject cartRow(Req req) {
		for (JSONObject c : Store.table("shopCards").where("userId", req.param("userId", ""))) {
			if (c.getString("productId").equals(req.param("productId")) && c.getString("productAttrId").equals(req.param("productAttrId"))) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject card(String userId, String cardNumber) {
		JSONObject card = Store.table("memberCards").find("cardNumber", cardNumber);
		return card != null && userId.equals(card.getString("userId")) && "1".equals(card.getString("cardStatus")) ? card : null;
	}

	/** The pay request the payment SDK takes: Alipay's order text, or WeChat's prepay fields as JSON text. */
	private static String payRequest(JSONObject o, String payMethod) {
		if ("1".equals(payMethod)) {
			return "partner=\"stub\"&out_trade_no=\"" + o.get("orderId") + "\"&total_fee=\"" + o.get("productCost") + "\"";
		} else if ("0".equals(payMethod)) {
			return Store.row("retcode", 0, "appid", "stub", "partnerid", "stub", "prepayid", "wx" + o.get("orderId"),
					"package", "Sign=WXPay", "noncestr", "n" + o.get("orderId"), "timestamp", "0", "sign", "stub").toJSONString();
		}
		return "";
	}

	private static String at(List<String> values, int i) {
		return i < values.size() ? values.get(i) : "";
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}
}
