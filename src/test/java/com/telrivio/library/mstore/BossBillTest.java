/*
 * Each test goes through the bill screen's own buttons and then checks the appointment row the
 * bill saved, along with the coupon and wallet rows it changed. Services for the bill live in the
 * static Bimp.BKList. The picker fills that list, the bill reads it, and placing the bill empties
 * it, so setUp clears it before every test. openBill() builds the screen and settles its loads.
 * Results of the member search are handed back by hand through receiveResult.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.application.MyApplication;
import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.member.bean.MemberBean;
import com.telrivio.library.member.ui.MemberSearchUI;
import com.telrivio.library.mstore.ui.Bimp;
import com.telrivio.library.mstore.ui.BossFuWuDetailsUI;
import com.telrivio.library.mstore.ui.BossFuWuUI;
import com.telrivio.library.mstore.ui.BossKaiDanUI;
import com.telrivio.library.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stub.server.Store;

/** Opening a bill (BossKaiDanUI) with its service picker, member search, coupon, wallet and staff picker, as the store owner 10002 of store 1. */
@RunWith(RobolectricTestRunner.class)
public class BossBillTest {

	/** What the owner's login stores. */
	static void owner() {
		// Shop.start runs first, and the owner's keys are put afterwards on top of what it wrote
		// to sp_store.
		Shop.start(true);
		MyApplication.getInstance_2().getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit()
				.putString("userUsreid", "10002").putString("userBranchid", "1").putString("userRole", "2").commit();
	}

	@Before
	public void setUp() {
		owner();
		Bimp.BKList.clear();
	}

	private static ActivityController<BossKaiDanUI> openBill() {
		ActivityController<BossKaiDanUI> c = Robolectric.buildActivity(BossKaiDanUI.class,
				new Intent(RuntimeEnvironment.getApplication(), BossKaiDanUI.class)).setup();
		// Settling before the controller is returned lets the screen's own loading finish before
		// the first assertion.
		Shop.settle();
		return c;
	}

	/** Adds the first service of the store's price list (洗剪吹 68, member price 58) through BossFuWuUI. */
	private static void addService(ActivityController<BossKaiDanUI> c) {
		Shop.click(c.get(), R.id.ll_boss_kd_add);
		Intent next = Shop.next(c.get());
		assertEquals(BossFuWuUI.class.getName(), next.getComponent().getClassName());
		BossFuWuUI services = Shop.open(BossFuWuUI.class, next);
		Shop.shows(services, "剪发 - 洗剪吹  ￥68");
		assertTrue(Shop.screen(services).toString(), Shop.screen(services).contains("剪发 - 洗剪吹  ￥68"));
		ListView list = (ListView) services.findViewById(R.id.lv_boss_fuwu);
		// Clicking the first row picks the service and finishes the picker; the bill is then
		// paused and resumed, as on returning, so it redraws from the list the picker filled.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(services.isFinishing());
		c.pause().resume();
		Shop.settle();
	}

	@Test
	public void opensABillForAMemberWithAStylist() {
		ActivityController<BossKaiDanUI> c = openBill();
		BossKaiDanUI bill = c.get();
		assertTrue(Shop.screen(bill).containsAll(Arrays.asList("开单", "还没有添加服务")));
		addService(c);
		assertTrue(Shop.screen(bill).toString(), Shop.screen(bill).containsAll(Arrays.asList("剪发", "洗剪吹", "￥68.0")));

		// Coupon 9 takes 10 off a spend of at least 50, and the member's wallet holds 20; on the
		// 68 service both apply, leaving 68 − 10 − 20 = 38 to pay.
		Store.table("coupons").add(Store.row("couponId", "9", "userId", "10001", "banknote", "10", "minimumConsumption", "50",
				"endTime", "2027-12-31 23:59:59", "couponStatus", "0", "limitation", 1, "branchId", "1"));
		Shop.rows("users", "userId", "10001").get(0).put("walletBalance", "20");
		Shop.click(bill, R.id.ll_boss_kd_huiyuan_search);
		Intent search = Shop.next(bill);
		// The bill opens the member search with flag 1; the search refuses an empty query and
		// finds exactly one member for the partial number 138001.
		assertEquals(1, search.getIntExtra("flag", 0));
		MemberSearchUI members = Shop.open(MemberSearchUI.class, search);
		Shop.click(members, R.id.tv_member_search);
		assertEquals("请输入会员手机号或会员号", Shop.toast());
		((EditText) members.findViewById(R.id.et_member_search)).setText("138001");
		Shop.click(members, R.id.tv_member_search);
		Shop.shows(members, "娜娜  13800138000");
		ListView found = (ListView) members.findViewById(R.id.lv_member_search);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
		// The search's result intent is handed to the bill by hand, as the system would do when
		// the search finishes.
		shadowOf(bill).receiveResult(search, Activity.RESULT_OK, shadowOf(members).getResultIntent());
		Shop.settle();
		assertTrue(Shop.screen(bill).contains("娜娜"));
		Shop.click(bill, R.id.ll_boss_kd_yhq);
		Dialog coupon = ShadowDialog.getLatestDialog();
		Shop.await(() -> Shop.screen(coupon).contains("购满50元可使用"));
		ListView coupons = (ListView) coupon.findViewById(R.id.lv_confirmbill_youhuiquan);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		// The member's wallet balance of 20 reaches the walletBalance preference; the wait makes
		// sure it is there before the wallet dialog opens.
		Shop.await(() -> "20".equals(SPUtils.getSharePreStr(bill, "walletBalance")));
		Shop.click(bill, R.id.ll_boss_kd_qb);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmbill_youhuiquan_use).performClick();
		assertTrue(Shop.screen(bill).toString(), Shop.screen(bill).contains("￥38.0"));

		ListView rows = (ListView) bill.findViewById(R.id.mlv_boss_kd_fuwu);
		// Each service row has its own stylist button; choosing 张明 stores designer id 20001 on the
		// first BKList entry.
		Shop.row(rows, "洗剪吹").findViewById(R.id.tv_boss_item_selectzxs).performClick();
		Dialog staff = ShadowDialog.getLatestDialog();
		Shop.await(() -> Shop.screen(staff).contains("造型师：张明"));
		assertTrue(Shop.screen(staff).toString(), Shop.screen(staff).containsAll(Arrays.asList("选择造型师", "造型师：张明")));
		ListView stylists = ((PullToRefreshListView) staff.findViewById(R.id.ptrg_base)).getRefreshableView();
		View zhang = Shop.row(stylists, "造型师：张明");
		stylists.performItemClick(zhang, stylists.getPositionForView(zhang), 0);
		staff.findViewById(R.id.tv_select_ok).performClick();
		Shop.settle();
		assertEquals("20001", Bimp.BKList.get(0).getDesignerid());

		((EditText) bill.findViewById(R.id.et_boss_kd_sehao)).setText("7/1");
		Shop.click(bill, R.id.iv_boss_kd_buy);
		Shop.await(() -> shadowOf(bill).peekNextStartedActivity() != null);
		Intent detail = Shop.next(bill);
		assertEquals(BossFuWuDetailsUI.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("isDaiShouYin", false));
		// The appointment is found by the id the detail intent carries. It stores the member, the
		// colour number typed above, the coupon id and the 20.0 taken from the wallet. It also
		// stores the service at its full price of 68.0, with stylist 20001 and an empty assistant.
		JSONObject saved = Shop.rows("appointments", "appointmentId", detail.getStringExtra("appointmentId")).get(0);
		assertEquals("10001", saved.getString("userId"));
		assertEquals("7/1", saved.getString("chromaticNumber"));
		JSONObject service = saved.getJSONArray("serviceList").getJSONObject(0);
		assertEquals(Arrays.asList("101", "洗剪吹", "68.0", "20001", ""), Arrays.asList(service.getString("serviceId"),
				service.getString("serviceContent"), service.getString("projectPrice"), service.getString("salesDesigner"),
				service.getString("salesAssistant")));
		assertEquals(Arrays.asList("9", "20.0"), Arrays.asList(saved.getString("couponId"), saved.getString("balanceNumbers")));
		// Placing the bill marks coupon 9 as used, brings the wallet down to 0.0, finishes the
		// bill screen and clears BKList.
		assertEquals("1", Shop.rows("coupons", "couponId", "9").get(0).getString("couponStatus"));
		assertEquals("0.0", Shop.rows("users", "userId", "10001").get(0).getString("walletBalance"));
		assertTrue(bill.isFinishing());
		assertTrue(Bimp.BKList.isEmpty());

		BossFuWuDetailsUI details = Shop.open(BossFuWuDetailsUI.class, detail);
		Shop.shows(details, "待收银");
		assertTrue(Shop.screen(details).toString(), Shop.screen(details).containsAll(Arrays.asList("会员：10001", "剪发(洗剪吹)", "合计：￥38.0", "待收银", "会员卡支付", "其他支付")));
	}

	@Test
	public void aBillNeedsAMemberOrAWalkInsRightNumber() {
		ActivityController<BossKaiDanUI> c = openBill();
		BossKaiDanUI bill = c.get();
		Shop.click(bill, R.id.ll_boss_kd_yhq);
		// Coupons need a member first, and a member bill cannot be placed without one.
		assertEquals("会员账号不能为空,请先选择会员", Shop.toast());
		addService(c);
		Shop.click(bill, R.id.iv_boss_kd_buy);
		assertEquals("会员下单必须选择一个会员", Shop.toast());

		// The walk-in option takes a name and a phone instead of a member; 12345 is rejected as a
		// phone number, while an 11-digit number places the bill.
		Shop.click(bill, R.id.ll_boss_kd_sanke);
		((EditText) bill.findViewById(R.id.et_boss_kdsn_phone)).setText("12345");
		Shop.click(bill, R.id.iv_boss_kd_buy);
		assertEquals("请填写正确的手机号码", Shop.toast());
		((EditText) bill.findViewById(R.id.et_boss_kdsn_name)).setText("路人");
		((EditText) bill.findViewById(R.id.et_boss_kdsn_phone)).setText("13512345678");
		Shop.click(bill, R.id.iv_boss_kd_buy);
		Shop.await(() -> shadowOf(bill).peekNextStartedActivity() != null);
		Intent detail = Shop.next(bill);
		JSONObject saved = Shop.rows("appointments", "appointmentId", detail.getStringExtra("appointmentId")).get(0);
		// A walk-in bill is saved with an empty userId plus the typed name and phone.
		assertEquals(Arrays.asList("", "路人", "13512345678"), Arrays.asList(saved.getString("userId"), saved.getString("userName"),
				saved.getString("userTelephone")));
	}

	@Test
	public void theWalletPaysOnlyWhatTheCouponLeaves() {
		ActivityController<BossKaiDanUI> c = openBill();
		BossKaiDanUI bill = c.get();
		addService(c);
		Store.table("coupons").add(Store.row("couponId", "9", "userId", "10001", "banknote", "10", "minimumConsumption", "50",
				"endTime", "2027-12-31 23:59:59", "couponStatus", "0", "limitation", 1, "branchId", "1"));
		Shop.rows("users", "userId", "10001").get(0).put("walletBalance", "100");
		MemberBean member = new MemberBean();
		member.setUserId("10001");
		member.setNickName("娜娜");
		Shop.click(bill, R.id.ll_boss_kd_huiyuan_search);
		// The member comes back as a MemberBean in the "bean" extra, without going through the
		// search screen.
		shadowOf(bill).receiveResult(Shop.next(bill), Activity.RESULT_OK, new Intent().putExtra("bean", member));
		Shop.await(() -> "100".equals(SPUtils.getSharePreStr(bill, "walletBalance")));
		Shop.click(bill, R.id.ll_boss_kd_yhq);
		Dialog coupon = ShadowDialog.getLatestDialog();
		Shop.await(() -> Shop.screen(coupon).contains("购满50元可使用"));
		ListView coupons = (ListView) coupon.findViewById(R.id.lv_confirmbill_youhuiquan);
		coupons.performItemClick(coupons.getChildAt(0), 0, 0);
		Shop.click(bill, R.id.ll_boss_kd_qb);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirmbill_youhuiquan_use).performClick();
		Shop.click(bill, R.id.iv_boss_kd_buy);
		Shop.await(() -> shadowOf(bill).peekNextStartedActivity() != null);
		JSONObject saved = Shop.rows("appointments", "appointmentId", Shop.next(bill).getStringExtra("appointmentId")).get(0);
		// With 100 in the wallet, the coupon first brings 68 down to 58, so the wallet pays 58.0
		// and keeps 100 − 58 = 42.0.
		assertEquals("58.0", saved.getString("balanceNumbers"));
		assertEquals("42.0", Shop.rows("users", "userId", "10001").get(0).getString("walletBalance"));
	}
}
