/*
 * Exercises the owner's stock and order screens against the stub store. order clones seeded order
 * 1001 under a new id, buyer, status and forBoss mark, so each test builds exactly the orders its
 * lists should include or leave out; list reaches the ListView inside the pull-to-refresh widget.
 * Tests move from a screen to the intent it started, open that screen themselves, then check the
 * display and the order rows the server wrote. The owner's purchase list is expected to show only
 * forBoss 1 orders, and the store's list only forBoss 0 orders.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.mstore.bean.BossBillBean;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.ui.MStoreBossBuyDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBossBuyUI;
import com.telrivio.library.mstore.ui.MStoreBossDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBossKuCunUI;
import com.telrivio.library.mstore.ui.MStoreBossStorageUI;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreGetMoneyUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import stub.server.Store;

/** The owner's stock and restocking (MStoreBossKuCunUI), purchase orders (MStoreBossBuyUI), the store's orders (MStoreBossStorageUI, MStoreBossDetailsUI). */
@RunWith(RobolectricTestRunner.class)
public class BossStockTest {

	@Before
	public void setUp() {
		BossBillTest.owner();
	}

	/** A copy of the seeded order 1001 with this id, buyer, status and purchase mark. */
	private static JSONObject order(String id, String userId, int status, int forBoss) {
		// Cloning leaves row 1001 unchanged, so later calls clone the same source; put comes last
		// because it returns the previous value rather than the object.
		JSONObject o = (JSONObject) Shop.rows("orders", "orderId", "1001").get(0).clone();
		o.fluentPut("orderId", id).fluentPut("userId", userId).fluentPut("status", status).put("forBoss", forBoss);
		Store.table("orders").add(o);
		return o;
	}

	private static ListView list(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.ptrg_base)).getRefreshableView();
	}

	@Test
	public void restocksAGoodThroughTheOrderConfirmation() {
		order("2002", "10001", 2, 0);
		MStoreBossKuCunUI stock = Shop.open(MStoreBossKuCunUI.class, new Intent());
		Shop.shows(stock, "真人发丝短卷发");
		List<String> texts = Shop.screen(stock);
		int at = texts.indexOf("真人发丝短卷发");
		assertTrue(texts.toString(), at >= 0);
		// Skips one text after the product name and takes the next seven: colour, then stock 5,
		// customer reservations 0 and awaiting delivery 0.
		assertEquals(Arrays.asList("自然黑", "库存", "5", "客户预订", "0", "待收货", "0"), texts.subList(at + 2, at + 9));
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("长直发发片", "客户预订", "1")));

		Shop.row(list(stock), "真人发丝短卷发").findViewById(R.id.iv_item_daishouhuo_jinhuo).performClick();
		Intent confirm = Shop.next(stock);
		// With isShow true the confirmation places an owner purchase; the placed order is expected
		// under user 10002 with forBoss 1 and status 2.
		assertTrue(confirm.getBooleanExtra("isShow", false));
		ConfirmBean item = ((List<ConfirmBean>) confirm.getSerializableExtra("conlist")).get(0);
		// Product 1 in colour 11, the same item ConfirmBillTest uses.
		assertEquals(Arrays.asList("1", 11), Arrays.asList(item.getProductId(), item.getColorId()));

		MStoreConfirmBillUI bill = Shop.open(MStoreConfirmBillUI.class, confirm);
		ConfirmBillTest.pickStore(bill);
		Shop.click(bill, R.id.iv_confirm_buy);
		// Waits for the order request to finish and start the purchase details screen.
		Shop.await(() -> shadowOf(bill).peekNextStartedActivity() != null);
		Intent detail = Shop.next(bill);
		assertEquals(MStoreBossBuyDetailsUI.class.getName(), detail.getComponent().getClassName());
		JSONObject placed = Shop.rows("orders", "orderId", detail.getStringExtra("orderId")).get(0);
		assertEquals(Arrays.asList("10002", 1, 2), Arrays.asList(placed.getString("userId"), placed.getIntValue("forBoss"),
				placed.getIntValue("status")));

		MStoreBossKuCunUI after = Shop.open(MStoreBossKuCunUI.class, new Intent());
		Shop.shows(after, "真人发丝短卷发");
		texts = Shop.screen(after);
		// Offset 8 from the name is the awaiting-delivery count, now 1 after the new purchase
		// order.
		assertEquals("1", texts.get(texts.indexOf("真人发丝短卷发") + 8));
	}

	@Test
	public void listsThePurchaseOrdersInTabsAndCancelsOne() {
		// 2001 and 2003 are owner purchases in status 2 and 0; 2004 is a customer order and must
		// not appear in this list.
		order("2001", "10002", 2, 1);
		order("2003", "10002", 0, 1);
		order("2004", "10001", 2, 0);
		MStoreBossBuyUI orders = Shop.open(MStoreBossBuyUI.class, new Intent());
		Shop.shows(orders, "订单号：2001");
		List<String> texts = Shop.screen(orders);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("店内购货", "订单号：2003", "订单号：2001")));
		assertTrue(!texts.contains("订单号：2004") && !texts.contains("订单号：1001"));
		ListView rows = list(orders);
		// The pay button of the status 0 row opens MStorePayStyleUI with isShow true.
		Shop.row(rows, "订单号：2003").findViewById(R.id.tv_item_bill_pay).performClick();
		Intent pay = Shop.next(orders);
		assertEquals(MStorePayStyleUI.class.getName(), pay.getComponent().getClassName());
		assertEquals(Arrays.asList("2003", true), Arrays.asList(pay.getStringExtra("orderId"), pay.getBooleanExtra("isShow", false)));

		View second = Shop.row(rows, "订单号：2001");
		rows.performItemClick(second, rows.getPositionForView(second), 0);
		Intent detail = Shop.next(orders);
		assertEquals(Arrays.asList("2001", 2), Arrays.asList(detail.getStringExtra("orderId"), detail.getIntExtra("status", -1)));
		// After switching to the done tab the list is empty, so 2001 is gone from it.
		Shop.click(orders, R.id.tv_boss_storage_done);
		Shop.shows(orders, "暂无数据");
		assertTrue(Shop.screen(orders).toString(), !Shop.screen(orders).contains("订单号：2001"));
		MStoreBossBuyDetailsUI shown = Shop.open(MStoreBossBuyDetailsUI.class, detail);
		Shop.shows(shown, "待处理");
		Shop.click(shown, R.id.iv_bossdetails_bill_cancel);
		Dialog reason = ShadowDialog.getLatestDialog();
		// The dialog is confirmed without choosing a reason, and the stored cancelReason is
		// expected to be "信息填写错误".
		reason.findViewById(R.id.btn_confirm).performClick();
		Shop.shows(shown, "已取消");
		JSONObject cancelled = Shop.rows("orders", "orderId", "2001").get(0);
		assertEquals(Arrays.asList(3, "信息填写错误"), Arrays.asList(cancelled.getIntValue("status"), cancelled.getString("cancelReason")));
	}

	@Test
	public void collectsTheMoneyOfAStoreOrderFromAllOrders() {
		// 2005 is a paid store order (status 1); 2006 is an owner purchase that the all-orders
		// list must leave out.
		order("2005", "10001", 1, 0);
		order("2006", "10002", 2, 1);
		MStoreBossStorageUI all = Shop.open(MStoreBossStorageUI.class, new Intent());
		Shop.shows(all, "订单号：2005");
		List<String> texts = Shop.screen(all);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("全部订单", "订单号：2005", "订单号：1001")));
		assertTrue(!texts.contains("订单号：2006"));

		MStoreBossDetailsUI detail = Shop.open(MStoreBossDetailsUI.class,
				new Intent().putExtra("orderId", "2005").putExtra("status", 1).putExtra("position", 1));
		Shop.shows(detail, "已付款");
		Shop.click(detail, R.id.iv_bossdetails_bill_getmoney);
		Intent get = Shop.next(detail);
		assertEquals("2005", ((BossBillBean) get.getSerializableExtra("bean")).getOrderId());
		MStoreGetMoneyUI money = Shop.open(MStoreGetMoneyUI.class, get);
		Shop.click(money, R.id.tv_getmoney_ok);
		Shop.await(money::isFinishing);
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(money).getResultCode());
		// Collecting the money moves the order from status 1 to 6.
		assertEquals(6, Shop.rows("orders", "orderId", "2005").get(0).getIntValue("status"));
	}

	@Test
	public void takesCashForAnOrderWaitingAtTheStore() {
		// A status 2 store order: the get-money button opens the payment choice with a total of
		// 159.0.
		order("2007", "10001", 2, 0);
		MStoreBossDetailsUI detail = Shop.open(MStoreBossDetailsUI.class,
				new Intent().putExtra("orderId", "2007").putExtra("status", 2).putExtra("position", 0));
		Shop.shows(detail, "待处理");
		Shop.click(detail, R.id.iv_bossdetails_bill_getmoney);
		Intent next = Shop.next(detail);
		assertEquals(Arrays.asList(MStorePayStyleUI.class.getName(), "2007", "159.0"), Arrays.asList(next.getComponent().getClassName(),
				next.getStringExtra("orderId"), next.getStringExtra("totalClearingPrrice")));
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, next);
		// Choosing cash and confirming is expected to store status 1 with payMethod 6.
		pay.findViewById(R.id.ll_ps_xj).performClick();
		pay.findViewById(R.id.tv_right).performClick();
		Shop.await(pay::isFinishing);
		// The toast is the failure message if the screen did not finish.
		assertTrue(Shop.toast(), pay.isFinishing());
		JSONObject paid = Shop.rows("orders", "orderId", "2007").get(0);
		assertEquals(Arrays.asList(1, 6), Arrays.asList(paid.getIntValue("status"), paid.getIntValue("payMethod")));
	}

	@Test
	public void showsTheWeChatCodeForAnOrderWaitingAtTheStore() {
		order("2008", "10001", 2, 0);
		MStoreBossDetailsUI detail = Shop.open(MStoreBossDetailsUI.class,
				new Intent().putExtra("orderId", "2008").putExtra("status", 2).putExtra("position", 0));
		Shop.shows(detail, "待处理");
		Shop.click(detail, R.id.iv_bossdetails_bill_getmoney);
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, Shop.next(detail));
		// Choosing WeChat only shows the code image; the order stays at status 2.
		pay.findViewById(R.id.ll_ps_wx).performClick();
		pay.findViewById(R.id.tv_right).performClick();
		Shop.shows(pay, "请使用微信扫一扫进行支付");
		assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_pay_code).getVisibility());
		Drawable code = ((ImageView) pay.findViewById(R.id.iv_pay_code)).getDrawable();
		assertTrue(code instanceof BitmapDrawable && ((BitmapDrawable) code).getBitmap() != null);
		assertEquals(2, Shop.rows("orders", "orderId", "2008").get(0).getIntValue("status"));
	}

	@Test
	public void anOrderShowsWhenTheRetryAfterAFailedLoadSucceeds() {
		// Order 2009 does not exist yet, so the first load fails and shows the network message
		// view; the order is added before that view is tapped to retry.
		MStoreBossDetailsUI detail = Shop.open(MStoreBossDetailsUI.class,
				new Intent().putExtra("orderId", "2009").putExtra("status", 2).putExtra("position", 0));
		Shop.await(() -> detail.findViewById(R.id.view_base_netmessage).getVisibility() == View.VISIBLE);
		order("2009", "10001", 2, 0);
		detail.findViewById(R.id.view_base_netmessage).performClick();
		Shop.shows(detail, "待处理");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ptrg_base).getVisibility());
	}
}
