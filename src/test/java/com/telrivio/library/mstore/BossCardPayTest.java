/*
 * Drives the bill checkout flow under Robolectric against a stub server whose tables the tests
 * seed and read back. setUp seeds the owner state through BossBillTest.owner and adds appointment
 * 9001, which holds one service line priced 68. openPay builds the extras the details screen would
 * send, and password taps pay and submits the password dialog. Each test seeds a card row, walks
 * the screens, then checks toasts, which screens are finishing and the rows the server changed.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.customerjxlibrary.R;
import com.telrivio.library.member.bean.ServiceListItem;
import com.telrivio.library.mstore.ui.BossFuWuDetailsUI;
import com.telrivio.library.mstore.ui.BossMemberCardUI;
import com.telrivio.library.mstore.ui.BossOtherPayUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stub.server.Store;
import stub.server.StubServer;

/** Checking out a bill (BossFuWuDetailsUI) with member cards (BossMemberCardUI) and the rest otherwise (BossOtherPayUI). */
@RunWith(RobolectricTestRunner.class)
public class BossCardPayTest {

	/**
	 * The one service line shared by the seeded appointment and the serviceList extra; the count
	 * cards seeded below carry the same serviceId 101, and projectPrice 68 is the total the
	 * amounts in these tests are derived from.
	 */
	private static final String SERVICE = "{\"serialNumber\":\"1\",\"hairdressingItem\":\"1\",\"itemName\":\"剪发\",\"serviceId\":\"101\","
			+ "\"serviceContent\":\"洗剪吹\",\"originalPrice\":\"68\",\"discount\":\"58\",\"quantity\":1,\"projectPrice\":\"68\"}";

	@Before
	public void setUp() {
		BossBillTest.owner();
		// Status "2" is the unpaid state here: the tests expect "3" once the bill is fully paid
		// and still "2" after a partial card payment.
		Store.table("appointments").add(JSON.parseObject("{\"appointmentId\":\"9001\",\"userId\":\"10001\",\"status\":\"2\","
				+ "\"monetary\":\"68\",\"reservationNumber\":\"AEW009001\",\"serviceList\":[" + SERVICE + "],\"payList\":[]}"));
	}

	/**
	 * Returns the first matching memberCards row; a test changes it in place with put and expects
	 * the pay screen to show the new value, so it is the stored row itself.
	 */
	private static JSONObject card(String number) {
		return Shop.rows("memberCards", "cardNumber", number).get(0);
	}

	/**
	 * Opens the member-card pay screen directly with the appointmentId, userId and serviceList
	 * extras, skipping BossFuWuDetailsUI.
	 */
	private static BossMemberCardUI openPay() {
		ArrayList<ServiceListItem> services = new ArrayList<ServiceListItem>();
		services.add(JSON.parseObject(SERVICE, ServiceListItem.class));
		Bundle b = new Bundle();
		b.putString("appointmentId", "9001");
		b.putString("userId", "10001");
		b.putSerializable("serviceList", services);
		return Shop.open(BossMemberCardUI.class, new Intent().putExtras(b));
	}

	/**
	 * One call makes one password attempt; it relies on the pay tap opening the password dialog,
	 * because it takes whatever dialog is latest.
	 */
	private static void password(BossMemberCardUI pay, String password) {
		Shop.click(pay, R.id.iv_boss_membercard_okpay);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_pass_password)).setText(password);
		dialog.findViewById(R.id.tv_pass_ok).performClick();
	}

	@Test
	public void aCountCardPaysTheWholeBillAfterThePassword() {
		Store.table("memberCards").add(Store.row("cardNumber", "C20001", "userId", "10001", "mobile", "13800138000", "type", "1",
				"serviceId", "101", "remainingNumber", "5", "cardStatus", "1"));
		// isDaiShouYin true opens the details in the awaiting-checkout state, checked by the "待收银"
		// text.
		BossFuWuDetailsUI details = Shop.open(BossFuWuDetailsUI.class,
				new Intent().putExtra("appointmentId", "9001").putExtra("isDaiShouYin", true));
		Shop.shows(details, "待收银");
		Shop.click(details, R.id.tv_fuwu_details_card);
		Intent next = Shop.next(details);
		assertEquals("9001", next.getStringExtra("appointmentId"));
		BossMemberCardUI pay = Shop.open(BossMemberCardUI.class, next);
		Shop.shows(pay, "计次卡 C20001  使用1次");
		assertTrue(Shop.screen(pay).toString(), Shop.screen(pay).containsAll(Arrays.asList("会员卡支付", "剪发:", "洗剪吹(X1)",
				"计次卡 C20001  使用1次", "记次会员卡", "卡号：C20001", "￥0.0")));

		// A wrong password must bring the retry toast and leave the pay screen open, so the second
		// attempt runs on the same screen.
		password(pay, "000000");
		Shop.await(() -> "密码匹配错误，请重新输入".equals(Shop.toast()));
		assertEquals("密码匹配错误，请重新输入", Shop.toast());
		password(pay, "111111");
		Shop.await(pay::isFinishing);
		assertEquals("结账成功", Shop.toast());
		assertTrue(pay.isFinishing() && details.isFinishing());
		assertEquals(2, StubServer.answered("POST https://api.salon.example/salon//member/getMembershipCardList"));
		// The count card started with 5 uses and the screen showed "使用1次", so 5 − 1 leaves 4.
		assertEquals("4", card("C20001").getString("remainingNumber"));
		JSONObject bill = Shop.rows("appointments", "appointmentId", "9001").get(0);
		assertEquals("3", bill.getString("status"));
		assertEquals("C20001", bill.getJSONArray("payList").getJSONObject(0).getString("cardNumber"));
	}

	@Test
	public void aShortBalanceLeavesTheRestForCashOrBankCard() {
		// A balance of 30 cannot cover the 68 bill, so 68 − 30 leaves 38.0 to pay by cash or bank
		// card.
		card("C10001").put("balance", "30");
		BossMemberCardUI pay = openPay();
		Shop.shows(pay, "100折  余额￥30");
		assertTrue(Shop.screen(pay).toString(), Shop.screen(pay).containsAll(Arrays.asList("100折  余额￥30", "现金支付  ￥38.0", "￥38.0")));
		password(pay, "111111");
		// Waits for a started activity rather than a finish, because a partial payment hands the
		// rest to BossOtherPayUI.
		Shop.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent other = Shop.next(pay);
		assertEquals(BossOtherPayUI.class.getName(), other.getComponent().getClassName());
		assertEquals("38.0", other.getStringExtra("remainingMoney"));
		// The card is drained to 0.0 while the bill stays at status 2 until the remaining 38.0 is
		// paid.
		assertEquals("0.0", card("C10001").getString("balance"));
		assertEquals("2", Shop.rows("appointments", "appointmentId", "9001").get(0).getString("status"));

		BossOtherPayUI rest = Shop.open(BossOtherPayUI.class, other);
		assertTrue(Shop.screen(rest).contains("待付金额：￥38.0"));
		Shop.click(rest, R.id.ll_other_pay_bank);
		Shop.click(rest, R.id.tv_other_pay_ok);
		Shop.await(rest::isFinishing);
		assertEquals("结账成功", Shop.toast());
		JSONObject bill = Shop.rows("appointments", "appointmentId", "9001").get(0);
		assertEquals("3", bill.getString("status"));
		// Index 1 is the second payment, after the card payment at index 0; choosing bank card is
		// expected to record paymentsType 3.
		assertEquals(3, bill.getJSONArray("payList").getJSONObject(1).getIntValue("paymentsType"));
	}

	@Test
	public void anotherAccountsCardIsAddedWithTheCodeSentToItsPhone() {
		// A count card owned by another user with another phone, so adding it goes through the
		// code sent to that phone.
		Store.table("memberCards").add(Store.row("cardNumber", "C30001", "userId", "10002", "mobile", "13900139000", "type", "1",
				"serviceId", "101", "remainingNumber", "2", "cardStatus", "1"));
		BossMemberCardUI pay = openPay();
		// The discount card covers the 68 bill and the screen shows 432.0 left on it.
		Shop.shows(pay, "折扣卡 C10001  -￥68.0  余额￥432.0");
		assertTrue(Shop.screen(pay).toString(), Shop.screen(pay).contains("折扣卡 C10001  -￥68.0  余额￥432.0"));
		Shop.click(pay, R.id.iv_boss_membercard_jc_add);
		Dialog add = ShadowDialog.getLatestDialog();
		EditText number = (EditText) add.findViewById(R.id.et_boss_addcard_cardnum);
		// A card already on the pay screen is refused with the "already exists" toast before the
		// other number is tried.
		number.setText("C10001");
		add.findViewById(R.id.tv_loading).performClick();
		assertEquals("该会员卡已存在", Shop.toast());
		number.setText("C30001");
		add.findViewById(R.id.tv_loading).performClick();
		Shop.await(() -> Shop.screen(add).contains("13900139000"));
		assertTrue(Shop.screen(add).toString(), Shop.screen(add).containsAll(Arrays.asList("13900139000", "C30001")));
		add.findViewById(R.id.tv_boss_addcard_send).performClick();
		Shop.await(() -> StubServer.answered("CheckCode/getCheckCode") == 1);
		EditText code = (EditText) add.findViewById(R.id.et_boss_addcard_cardcode);
		// The "x" prefix makes the code wrong, so the dialog must stay open.
		code.setText("x" + StubServer.checkCode("13900139000"));
		add.findViewById(R.id.tv_boss_addcard_cardcode).performClick();
		assertTrue(add.isShowing());
		code.setText(StubServer.checkCode("13900139000"));
		Shop.await(() -> { // the code's answer has no sign on screen: tap until the app has it
			add.findViewById(R.id.tv_boss_addcard_cardcode).performClick();
			return !add.isShowing();
		});
		assertTrue(!add.isShowing());
		// Once added, the count card covers the one service, so the amount due drops to 0.0.
		Shop.shows(pay, "计次卡 C30001  使用1次");
		assertTrue(Shop.screen(pay).toString(), Shop.screen(pay).containsAll(Arrays.asList("计次卡 C30001  使用1次", "￥0.0")));
	}
}
