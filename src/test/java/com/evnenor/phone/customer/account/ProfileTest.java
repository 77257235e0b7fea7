/*
 * Exercises the profile screen and the single edit screen MyInfoEditItem, whose fields and checks
 * depend on the int extra "flag". As the tests use it, 1 is the nickname, 2 the phone, 3 the login
 * password and 5 the pay password. Each test starts through Account.start(true), then edits by
 * typing and clicking. It reads back the toast, the users row for userId 10001 in StubServer's
 * store, and for some fields the app's shared preferences.
 */
package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.activity.MyInfoEditItem;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.Store;
import stub.server.StubServer;

/** The profile (MyInfoEdit, from the Me tab) and its edit screen MyInfoEditItem for each flag. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		Account.start(true);
	}

	/**
	 * Opens the edit screen directly with a flag extra, building the intent that the profile
	 * screen builds itself in the nickname test.
	 */
	private MyInfoEditItem item(int flag) {
		return Account.open(MyInfoEditItem.class,
				new Intent(RuntimeEnvironment.getApplication(), MyInfoEditItem.class).putExtra("flag", flag));
	}

	/**
	 * Stored data is always looked up by userId 10001, so the same row is found even after the
	 * phone test changes its mobile.
	 */
	private static String user(String field) {
		return Store.table("users").find("userId", "10001").getString(field);
	}

	@Test
	public void theNicknameIsChangedAndShownOnTheProfile() {
		MyInfoEdit profile = Account.open(MyInfoEdit.class, null);
		assertTrue(Account.screen(profile).containsAll(java.util.Arrays.asList("个人信息", "娜娜", "13800138000")));
		Account.click(profile, R.id.myinfo_nickname_rel);
		// Under Robolectric a started activity is only recorded, so the recorded intent is read
		// with Account.next, checked, and then opened by hand.
		Intent intent = Account.next(profile);
		assertEquals(MyInfoEditItem.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("flag", 0));

		MyInfoEditItem edit = Account.open(MyInfoEditItem.class, intent);
		assertTrue(Account.screen(edit).containsAll(java.util.Arrays.asList("修改昵称", "我的昵称", "娜娜")));
		Account.type(edit, R.id.editText, "小娜");
		Account.click(edit, R.id.btn_right);
		assertEquals("设置成功", Account.toast());
		assertTrue(edit.isFinishing());
		assertEquals("小娜", user("nickName"));
		// Besides the store, the new nickname is also written to the app's shared preferences
		// under "nickName".
		assertEquals("小娜", MyApplication.getInstance_2().getSp().getString("nickName", ""));

		// Hands the edit screen's result intent back to the profile as an OK result for the same
		// request, so the profile's refresh from it can be checked.
		shadowOf(profile).receiveResult(intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertTrue(Account.screen(profile).contains("小娜"));
	}

	@Test
	public void thePhoneNumberMustBeValidAndFree() {
		// The phone edit is tried in order: empty input, 12345 which the number rule rejects,
		// 13900139000 which is already in the users table, and only then a free number that is
		// saved.
		MyInfoEditItem edit = item(2);
		Account.type(edit, R.id.editText, "");
		Account.click(edit, R.id.btn_right);
		assertEquals("请输入內容", Account.toast());
		Account.type(edit, R.id.editText, "12345");
		Account.click(edit, R.id.btn_right);
		assertEquals("请输入正确规则的手机号", Account.toast());
		Account.type(edit, R.id.editText, "13900139000");
		Account.click(edit, R.id.btn_right);
		assertEquals("该手机号已被使用", Account.toast());
		Account.type(edit, R.id.editText, "13500135000");
		Account.click(edit, R.id.btn_right);
		// On success the new number comes back in the result intent's "mobile" extra as well as in
		// the store.
		assertEquals("13500135000", shadowOf(edit).getResultIntent().getStringExtra("mobile"));
		assertEquals("13500135000", user("mobile"));
	}

	@Test
	public void aNumberWhoseSecondDigitIs7IsTakenToo() {
		// A number starting 17 passes the number rule and is stored.
		MyInfoEditItem edit = item(2);
		Account.type(edit, R.id.editText, "17700177000");
		Account.click(edit, R.id.btn_right);
		assertEquals("17700177000", user("mobile"));
	}

	@Test
	public void thePasswordNeedsTheOldOneAndTwoEqualNewOnes() {
		// Three attempts reuse one screen, changing one field each time: unequal new passwords,
		// then a wrong old password, then all correct. Only the last finishes the screen and
		// writes abc111.
		MyInfoEditItem edit = item(3);
		Account.type(edit, R.id.editText, "123456");
		Account.type(edit, R.id.editText_more, "abc111");
		Account.type(edit, R.id.editText_more_confirm, "abc112");
		Account.click(edit, R.id.btn_right);
		assertEquals("两次输入的密码不一致，请重新输入", Account.toast());
		Account.type(edit, R.id.editText, "999999");
		Account.type(edit, R.id.editText_more_confirm, "abc111");
		Account.click(edit, R.id.btn_right);
		assertEquals("原密码错误", Account.toast());
		assertFalse(edit.isFinishing());
		Account.type(edit, R.id.editText, "123456");
		Account.click(edit, R.id.btn_right);
		assertEquals("修改成功", Account.toast());
		assertTrue(edit.isFinishing());
		assertEquals("abc111", user("password"));
	}

	@Test
	public void thePayPasswordStartsAt111111() {
		MyInfoEditItem edit = item(5);
		// The pay-password form labels its old-password field with the default 111111, which the
		// seeded account still has.
		assertTrue(Account.screen(edit).contains("旧密码(默认密码111111)"));
		Account.type(edit, R.id.editText, "111111");
		Account.type(edit, R.id.editText_more, "888888");
		Account.type(edit, R.id.editText_more_confirm, "888888");
		Account.click(edit, R.id.btn_right);
		// This flow waits until the screen finishes before the toast is read, unlike the
		// login-password change.
		Account.await(edit::isFinishing);
		assertEquals("修改支付密码成功", Account.toast());
		// Exactly one POST reached the pay-password endpoint, so the change was sent once.
		assertEquals(1, StubServer.answered("POST https://api.service.example/app//mall/changePayPwdForUser"));
		assertEquals("888888", user("payPassword"));
	}

	@Test
	public void aChangedPhoneKeepsTheAccountsPayPasswordAndPhotos() {
		// Changes the phone first, then the pay password and the Me tab's photo count, to show
		// both still reach the same account.
		MyInfoEditItem phone = item(2);
		Account.type(phone, R.id.editText, "13500135000");
		Account.click(phone, R.id.btn_right);
		// The new phone is also written to shared preferences under "mobile".
		assertEquals("13500135000", MyApplication.getInstance_2().getSp().getString("mobile", ""));
		MyInfoEditItem pay = item(5);
		Account.type(pay, R.id.editText, "111111");
		Account.type(pay, R.id.editText_more, "888888");
		Account.type(pay, R.id.editText_more_confirm, "888888");
		Account.click(pay, R.id.btn_right);
		Account.await(pay::isFinishing);
		assertEquals("888888", user("payPassword"));
		HomeActivity home = Account.open(HomeActivity.class, null);
		Account.click(home, R.id.imgMe);
		// Waits until the Me tab, opened after both changes, shows this account's photo count of
		// one.
		Account.await(() -> Account.screen(home).contains("共1张"));
	}
}
