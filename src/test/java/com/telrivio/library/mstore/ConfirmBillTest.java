/*
 * Tests MStoreConfirmBillUI opened with one item of product 1 priced 299.0. open builds the
 * conlist, type and isShow extras; pickStore feeds back a result as if MStoreMDUI had returned
 * store 1; pickCoupon opens the coupon dialog and picks its first row. A store must be picked
 * before a coupon, because the screen refuses the coupon list without one. BossStockTest reuses
 * pickStore.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.ui.MStoreBillDetailsUI;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreFaPiaoUI;
import com.telrivio.library.mstore.ui.MStoreMDUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/** Order confirmation (MStoreConfirmBillUI, started with conlist, type and isShow as the product page and the cart do). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmBillTest {

	@Before
	public void setUp() {
		// true starts signed in; GoodDetailsTest passes false for a guest who is sent to login.
		Shop.start(true);
	}

	static MStoreConfirmBillUI open(boolean isShow, int count) {
		ArrayList<ConfirmBean> list = new ArrayList<ConfirmBean>();
		list.add(new ConfirmBean("1", "", "真人发丝短卷发", "自然黑", 11, "299.0", count));
		Bundle b = new Bundle();
		b.putSerializable("conlist", list);
		b.putInt("type", 1);
		b.putBoolean("isShow", isShow);
		return Shop.open(MStoreConfirmBillUI.class, new Intent().putExtras(b));
	}

	/** Picks store 1 as MStoreMDUI would return it. */
	static void pickStore(MStoreConfirmBillUI bill) {
		Shop.click(bill, R.id.rl_confirm_bill_mendian);
		Intent md = Shop.next(bill);
		assertEquals(MStoreMDUI.class.getName(), md.getComponent().getClassName());
		// Delivers the result as if MStoreMDUI had finished, naming branch 1.
		shadowOf(bill).receiveResult(md, Activity.RESULT_OK,
				new Intent().putExtra("name", "国贸店").putExtra("address", "北京市朝阳区建国门外大街1号").putExtra("branchId", "1"));
	}

	static void pickCoupon(MStoreConfirmBillUI bill) {
		Shop.click(bill, R.id.rl_confirm_bill_youhuiquan);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Waits for the coupons to load; the coupon that needs a 1000 minimum is expected to be
		// absent at these totals.
		Shop.await(() -> Shop.screen(dialog).contains("购满100元可使用"));
		List<String> texts = Shop.screen(dialog);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("20", "购满100元可使用", "仅限2027-12-31前使用")));
		assertTrue(!texts.contains("购满1000元可使用"));
		ListView coupons = (ListView) dialog.findViewById(R.id.lv_confirmbill_youhuiquan);
		// The first row is the 20 coupon checked above.
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
	}

	@Test
	public void paysAtTheStoreWithACouponAndAnInvoice() {
		MStoreConfirmBillUI bill = open(false, 1);
		assertTrue(Shop.screen(bill).containsAll(Arrays.asList("共1件", "￥ 299.0", "13800138000", "请选择取货门店")));
		// Ordering before a store is picked is refused with a toast, and so is opening the
		// coupons.
		Shop.click(bill, R.id.iv_confirm_buy);
		assertEquals("请先选择门店", Shop.toast());
		Shop.click(bill, R.id.rl_confirm_bill_youhuiquan);
		assertEquals("请先选择取货门店", Shop.toast());

		pickStore(bill);
		pickCoupon(bill);
		// 299.0 − 20 = 279.0.
		assertTrue(Shop.screen(bill).containsAll(Arrays.asList("国贸店", "优惠金额：20", "279.0")));

		Shop.click(bill, R.id.rl_confirm_bill_fapiao);
		Intent fp = Shop.next(bill);
		assertEquals(MStoreFaPiaoUI.class.getName(), fp.getComponent().getClassName());
		shadowOf(bill).receiveResult(fp, Activity.RESULT_OK,
				new Intent().putExtra("isFp", true).putExtra("fapiaott", "北京某公司").putExtra("fapiaomx", "明细"));
		((EditText) bill.findViewById(R.id.et_confirm_liuyan)).setText("下午取");

		Shop.click(bill, R.id.iv_confirm_buy);
		Shop.await(() -> shadowOf(bill).peekNextStartedActivity() != null);
		Intent next = Shop.next(bill);
		assertEquals(MStoreBillDetailsUI.class.getName(), next.getComponent().getClassName());
		JSONObject order = Shop.rows("orders", "orderId", next.getStringExtra("orderId")).get(0);
		assertEquals(2, order.getIntValue("status"));
		assertEquals("279.0", order.getString("productCost"));
		assertEquals("北京某公司", order.getString("invoiceTitle"));
		assertEquals("下午取", order.getString("message"));
		// Placing the order marks coupon 1 as used ("1").
		assertEquals("1", Shop.rows("coupons", "couponId", "1").get(0).getString("couponStatus"));
		assertEquals(1, StubServer.answered("https://api.shop.example/evnenor//mall/addProductInfoOrderForUser"));
		assertEquals(1, StubServer.answered("https://api.shop.example/evnenor//member/getMemberCouponList"));
	}

	@Test
	public void amountsFollowPlusAndMinusAndTheCouponTakesTheNewTotal() {
		MStoreConfirmBillUI bill = open(true, 1);
		ListView list = (ListView) bill.findViewById(R.id.lv_confirm_bill);
		// Plus raises the count from 1 to 2, so 2 × 299 = 598.0; settle lets the screen's updates
		// run before reading it.
		list.getChildAt(0).findViewById(R.id.tv_shopcar_item_add).performClick();
		Shop.settle();
		assertTrue(Shop.screen(bill).containsAll(Arrays.asList("共2件", "￥ 598.0")));
		list.getChildAt(0).findViewById(R.id.tv_shopcar_item_reduce).performClick();
		Shop.settle();
		// The second minus at count 1 is refused with the "不能小于1" toast.
		list.getChildAt(0).findViewById(R.id.tv_shopcar_item_reduce).performClick();
		Shop.settle();
		assertEquals("购买数量不能小于1", Shop.toast());
		list.getChildAt(0).findViewById(R.id.tv_shopcar_item_add).performClick();
		Shop.settle();
		pickStore(bill);
		pickCoupon(bill);
		// Back at 2 items, 598 − 20 = 578.0.
		assertTrue(Shop.screen(bill).toString(), Shop.screen(bill).contains("578.0"));
	}

	@Test
	public void aWrongPhoneNumberIsRefused() {
		MStoreConfirmBillUI bill = open(false, 1);
		Shop.click(bill, R.id.rl_confirm_bill_lianxi);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_cb_phonenum)).setText("12345");
		dialog.findViewById(R.id.iv_cb_phonenum).performClick();
		assertEquals("您输入的手机号码不符合规则", Shop.toast());
		((EditText) dialog.findViewById(R.id.et_cb_phonenum)).setText("13912345678");
		dialog.findViewById(R.id.iv_cb_phonenum).performClick();
		assertTrue(Shop.screen(bill).contains("13912345678"));
	}
}
