/*
 * Drives LoginActivity after Account.start(false) clears the shared preferences, so every test
 * begins signed out with a fresh login screen from setUp. login types the phone and password and
 * clicks the button. Because Account.click settles, the server's answer and the preferences it
 * leads to are in place when the asserts run. Tests cover what a successful login stores, how
 * empty fields and a wrong password are refused, and cancelled third-party sign-ins. They also
 * cover the forgotten-password result and the login prompt raised by an action that needs login.
 */
package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.PassForgetActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in (from the Me tab or the login gate, no extras), with a phone and password or through QQ / WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Built fresh in setUp for each test, so state from one test never reaches another.
	 */
	private LoginActivity activity;

	@Before
	public void setUp() {
		Account.start(false);
		activity = Account.open(LoginActivity.class, null);
	}

	private void login(String phone, String password) {
		Account.type(activity, R.id.edit_username, phone);
		Account.type(activity, R.id.edit_pass_word, password);
		Account.click(activity, R.id.login_button);
	}

	@Test
	public void thePhoneAndPasswordLogInAndTheUserIsStored() {
		// The seed account is phone 13800138000 with password 123456.
		login("13800138000", "123456");
		assertTrue(activity.isFinishing());
		// A real login writes the same fields, including systemId, that Account.start(true) writes
		// by hand for signed-in tests.
		SharedPreferences sp = MyApplication.getInstance_2().getSp();
		assertTrue(sp.getBoolean("islogining", false));
		assertEquals("13800138000", sp.getString("userId", ""));
		assertEquals("娜娜", sp.getString("nickName", ""));
		assertEquals("李娜", sp.getString("name", ""));
		assertEquals("S10001", sp.getString("systemId", ""));
		assertEquals("rong-10001", sp.getString("rongToken", ""));
		assertEquals("123456", sp.getString("password", ""));
		assertEquals("10001", sp.getString("userUsreid", ""));
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordIsRefused() {
		// Each empty field is reported with login_blank_note, and focus moves to the field that
		// was left empty.
		String blank = RuntimeEnvironment.getApplication().getString(R.string.login_blank_note);
		login("", "123456");
		assertEquals(blank, Account.toast());
		assertTrue(activity.findViewById(R.id.edit_username).isFocused());
		login("13800138000", "");
		assertEquals(blank, Account.toast());
		assertTrue(activity.findViewById(R.id.edit_pass_word).isFocused());
		// A wrong password leaves the screen open and islogining unset.
		login("13800138000", "000000");
		assertEquals("密码错误", Account.toast());
		assertFalse(activity.isFinishing());
		assertFalse(MyApplication.getInstance_2().getSp().getBoolean("islogining", false));
	}

	@Test
	public void qqAndWeChatSignInsCancelledLeaveTheScreenUsable() {
		// The QQ sign-in ends cancelled under the test runtime and reports this by toast.
		Account.click(activity, R.id.iv_qq_login);
		assertEquals("登录取消", Account.toast());

		// With no WeChat package installed, the app only asks for it to be installed.
		Account.click(activity, R.id.iv_wc_login);
		assertEquals("请安装最新版的微信客户端", Account.toast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package named com.tencent.mm lets the next click get past that check.
		// Removing the package again brings the install prompt back.
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		Account.click(activity, R.id.iv_wc_login);
		shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
		// The toast is reset so the last assertion sees a new toast, not the earlier one with the
		// same text.
		ShadowToast.reset();
		Account.click(activity, R.id.iv_wc_login);
		assertEquals("请安装最新版的微信客户端", Account.toast());

		// After the cancelled sign-ins, the phone and password login still works.
		login("13800138000", "123456");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void forgottenPasswordReturnsThePhone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Account.click(activity, R.id.text_forget);
		Intent intent = Account.next(activity);
		assertEquals(PassForgetActivity.class.getName(), intent.getComponent().getClassName());
		// A result is handed back in place of PassForgetActivity, and the phone it carries fills
		// the phone field.
		shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("phone", "13800138000"));
		assertEquals("13800138000", Account.text(activity, R.id.edit_username));
	}

	@Test
	public void anActionThatNeedsLoginOffersTheLoginScreen() {
		// the store page's 下单 (booking) needs a login
		StoreDetailActivity store = Account.open(StoreDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", "1"));
		// Booking while signed out raises the two-button login prompt; confirming it starts
		// LoginActivity.
		Account.click(store, R.id.designer_bottom_order_button);
		assertEquals("请先登录", Account.dialogTitle());
		Account.dialogButton(R.id.btn_confirm);
		assertEquals(LoginActivity.class.getName(), Account.next(store).getComponent().getClassName());
	}
}
