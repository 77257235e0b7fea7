/*
 * Drives the payment screens through Robolectric against the in-memory Store and StubServer, then
 * checks toasts, the next started screen and the order rows the server writes. setUp gives each
 * test fresh data and a logged-in user. Server calls answer on worker threads, so the tests wait
 * with Shop.await or Shop.shows before they check anything. Alipay results come from PayTask,
 * which answers failed until setStubPaid(true); its flag is static, so a test that sets it must
 * clear it again.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.ui.MStoreBillDetailsUI;
import com.telrivio.library.mstore.ui.MStoreMemberCardUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import stub.server.Store;
import stub.server.StubServer;

/** Paying online (MStorePayStyleUI, started by the order confirmation) and by member card (MStoreMemberCardUI). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() {
		// Logs user 10001 in over fresh data, so lookups of that user's orders and cards start
		// from a known state.
		Shop.start(true);
	}

	/** The extras the order confirmation puts for online payment. */
	private static Intent fromConfirmBill() {
		// One line of two items at 159.0 each, so the order total is 2 × 159.0 = 318.0; allPrice
		// carries a leading space, yet the placed order is expected to read "318.0".
		ArrayList<ConfirmBean> list = new ArrayList<ConfirmBean>();
		list.add(new ConfirmBean("2", "", "长直发发片", "黑色", 21, "159.0", 2));
		Bundle b = new Bundle();
		b.putBoolean("isShow", false);
		b.putInt("type", 1);
		b.putString("allPrice", " 318.0");
		b.putSerializable("conList", list);
		b.putString("message", "");
		b.putString("pickupBranchId", "1");
		b.putString("userAddress", "北京市朝阳区建国门外大街1号");
		b.putString("userTel", "13800138000");
		b.putString("invoice", "0");
		b.putString("isCoupon", "0");
		return new Intent().putExtras(b);
	}

	@Test
	public void alipayPlacesTheOrderButItStaysUnpaidWhenThePaymentFails() {
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, fromConfirmBill());
		assertTrue(Shop.screen(pay).containsAll(Arrays.asList("在线支付", "支付宝支付", "微信支付", "会员卡支付", "确定")));
		Shop.click(pay, R.id.tv_right);
		// The order is placed and paid on worker threads, so the test waits until the screen has
		// started its next activity before it reads the toast.
		Shop.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals("支付失败", Shop.toast());
		Intent next = Shop.next(pay);
		assertEquals(MStoreBillDetailsUI.class.getName(), next.getComponent().getClassName());
		JSONObject order = Shop.rows("orders", "orderId", next.getStringExtra("orderId")).get(0);
		// Status 0 means the order exists but is unpaid, because PayTask answered failed;
		// payMethod 1 is what the screen records when no method was clicked.
		assertEquals(0, order.getIntValue("status"));
		assertEquals(1, order.getIntValue("payMethod"));
		assertEquals("318.0", order.getString("productCost"));
		assertTrue(pay.isFinishing());
	}

	@Test
	public void anOrderFromTheListIsPaidWhenTheStandInSaysSoAndStaysUnpaidOtherwise() {
		// Puts an unpaid order for user 10001 into the store, which the screen then receives by id
		// as the order list would pass it.
		Store.table("orders").add(Store.row("orderId", "1002", "userId", "10001", "status", 0, "productCost", "159.0"));
		Intent fromList = new Intent().putExtra("orderId", "1002").putExtra("isFromList", true).putExtra("position", 0)
				.putExtra("productCost", "159.0").putExtra("totalClearingPrrice", "159.0");
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, fromList);
		Shop.click(pay, R.id.tv_right);
		Shop.await(pay::isFinishing);
		assertEquals("支付失败", Shop.toast());
		assertEquals(0, Shop.rows("orders", "orderId", "1002").get(0).getIntValue("status"));

		// From here PayTask answers paid; the finally block resets the static flag so later tests
		// see failures again.
		PayTask.setStubPaid(true);
		try {
			pay = Shop.open(MStorePayStyleUI.class, fromList);
			Shop.click(pay, R.id.tv_right);
			Shop.await(pay::isFinishing);
			assertEquals("支付成功", Shop.toast());
			// A paid order from the list sets IsRefresh in the result, so the screen that opened
			// it can reload.
			assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("IsRefresh", false));
		} finally {
			PayTask.setStubPaid(false);
		}
	}

	@Test
	public void weChatIsMissingSoNoOrderIsPlaced() {
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, fromConfirmBill());
		Shop.click(pay, R.id.ll_ps_wx);
		Shop.click(pay, R.id.tv_right);
		assertEquals("请安装最新版的微信客户端", Shop.toast());
		// No status-0 row in orders shows that the missing WeChat client stops the flow before any
		// order is created.
		assertEquals(0, Shop.rows("orders", "status", 0).size());
	}

	@Test
	public void aMemberCardPaysTheOrderFromItsBalance() {
		MStorePayStyleUI pay = Shop.open(MStorePayStyleUI.class, fromConfirmBill());
		Shop.click(pay, R.id.ll_ps_hyk);
		Shop.click(pay, R.id.tv_right);
		Intent next = Shop.next(pay);
		assertEquals(MStoreMemberCardUI.class.getName(), next.getComponent().getClassName());

		MStoreMemberCardUI card = Shop.open(MStoreMemberCardUI.class, next);
		Shop.shows(card, "卡号：C10001");
		assertTrue(Shop.screen(card).containsAll(Arrays.asList("应付：￥318.0", "卡号：C10001", "余额：￥500")));
		Shop.click(card, R.id.tv_membercard_pay);
		// Paying before a card row is chosen only shows a prompt and places nothing.
		assertEquals("请选择会员卡", Shop.toast());
		ListView cards = (ListView) card.findViewById(R.id.lv_membercard);
		cards.performItemClick(cards.getChildAt(0), 0, 0);
		Shop.click(card, R.id.tv_membercard_pay);
		Shop.await(card::isFinishing);
		assertEquals("支付成功", Shop.toast());
		Intent detail = Shop.next(card);
		// Exactly one add-order request is expected, so the card path places the order once.
		assertEquals(1, StubServer.answered("POST https://api.shop.example/evnenor//mall/addProductInfoOrderForUser"));
		JSONObject order = Shop.rows("orders", "orderId", detail.getStringExtra("orderId")).get(0);
		assertEquals(1, order.getIntValue("status"));
		// The card held 500; paying 318.0 leaves 500 − 318 = 182.0.
		assertEquals("182.0", Shop.rows("memberCards", "cardNumber", "C10001").get(0).getString("balance"));
	}
}
