/*
 * Tests registering, a first WeChat sign-in and binding a phone, all on RegistActivity. The mode
 * depends on the intent extras: none from the login screen, "flag" 1 with a NewUserMessage for
 * WeChat, or "frombind" from account security. Each path ends by checking the users table in
 * StubServer's store. Where a login follows, it also checks the islogining and user fields in the
 * app's shared preferences. The settings test walks SettingActivity and SingleSafe too, whose bind
 * labels fill in after settling.
 */
package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evnenor.phone.customer.activity.FeedbackActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.activity.RegistActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.activity.SingleSafe;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.NewUserMessage;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.server.Store;
import stub.server.StubServer;

/** Registering (from the login screen), and the settings with account security, where a phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	@Before
	public void setUp() {
		Account.start(false);
	}

	/**
	 * The same first step as the reset screen's helper, taking the activity because each test
	 * opens its own RegistActivity. Null again means the code StubServer issued for that phone.
	 */
	private void codeFor(RegistActivity activity, String mobile, String code) {
		Account.type(activity, R.id.regist_name, mobile);
		Account.click(activity, R.id.yzm_regist_button);
		Account.type(activity, R.id.yzm_regist_edittext, code != null ? code : StubServer.checkCode(mobile));
		Account.click(activity, R.id.next_regist_button);
	}

	@Test
	public void aNewNumberRegistersWithItsCodeAndIsLoggedIn() {
		LoginActivity login = Account.open(LoginActivity.class, null);
		Account.click(login, R.id.text_regist);
		// Starting registration also finishes the login screen, which the next line checks.
		RegistActivity activity = Account.open(RegistActivity.class, Account.next(login));
		assertTrue(login.isFinishing());
		assertTrue(Account.screen(activity).contains("立即注册"));
		codeFor(activity, "13700137000", null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.regist_second_view).getVisibility());
		Account.type(activity, R.id.regist_pass_word, "pw7000");
		Account.type(activity, R.id.affirm_pass_word, "pw7000");
		Account.click(activity, R.id.confim_button);
		// Advances the main looper's fake clock by five seconds before settling, so delayed posts
		// after the confirm click run within this test.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Account.settle();

		assertEquals("恭喜您，注册成功", Account.toast());
		assertTrue(activity.isFinishing());
		assertEquals("pw7000", Store.table("users").find("mobile", "13700137000").getString("password"));
		assertTrue(MyApplication.getInstance_2().getSp().getBoolean("islogining", false));
		// The saved userId is the registered phone number itself.
		assertEquals("13700137000", MyApplication.getInstance_2().getSp().getString("userId", ""));
	}

	@Test
	public void aWrongCodeOrATakenNumberIsRefused() {
		RegistActivity activity = Account.open(RegistActivity.class, null);
		// A wrong code is reported here in a dialog, where the reset screen shows the same text as
		// a toast.
		codeFor(activity, "13700137000", "x");
		assertEquals("手机验证码输错了！仔细看看再输哟", Account.dialog());
		// 13900139000 already has an account, so it is refused and the password step stays hidden.
		codeFor(activity, "13900139000", null);
		assertEquals("该号码已被注册，请重新填写手机号", Account.dialog());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.regist_second_view).getVisibility());
	}

	@Test
	public void aFirstWeChatSignInMaySkipThePhoneAndIsSignedUp() {
		// Flag 1 with a NewUserMessage puts the screen in its WeChat mode, which offers to bind a
		// phone or skip.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistActivity.class).putExtra("flag", 1)
				.putExtra("message", new NewUserMessage("wx-openid-1", "", "微信用户", 2));
		RegistActivity activity = Account.open(RegistActivity.class, intent);
		assertTrue(Account.screen(activity).containsAll(java.util.Arrays.asList("绑定手机号", "跳过")));
		// Skipping the phone still creates a user, found by its "tencent" field, and logs in under
		// the WeChat nickname.
		Account.click(activity, R.id.tv_pass_up);
		Account.await(activity::isFinishing);
		assertEquals("微信用户", Store.table("users").find("tencent", "wx-openid-1").getString("nickName"));
		assertTrue(MyApplication.getInstance_2().getSp().getBoolean("islogining", false));
		assertEquals("微信用户", MyApplication.getInstance_2().getSp().getString("userName", ""));
	}

	@Test
	public void settingsLeadToAccountSecurityWhereAPhoneIsBound() {
		// Adds a user with a QQ id and no mobile, so the security screen shows QQ as bound and the
		// phone as unbound.
		Store.table("users").add(Store.row("userId", "10009", "password", "x", "systemId", "S10009", "qqNumber", "qq-1"));
		// Logs in as that user by writing the shared preferences directly.
		MyApplication.getInstance_2().getSp().edit().putBoolean("islogining", true).putString("userId", "10009").commit();
		SettingActivity settings = Account.open(SettingActivity.class, null);
		Account.click(settings, R.id.setting_feedback_rel);
		assertEquals(FeedbackActivity.class.getName(), Account.next(settings).getComponent().getClassName());
		Account.click(settings, R.id.setting_safe_rel);
		Intent intent = Account.next(settings);
		assertEquals(SingleSafe.class.getName(), intent.getComponent().getClassName());

		SingleSafe safe = Account.open(SingleSafe.class, intent);
		// The bind labels fill in only after the screen's request settles, so the test waits on
		// the QQ label before reading the others.
		Account.await(() -> "已绑定".equals(Account.text(safe, R.id.tv_qq_bind)));
		assertEquals("10009", Account.text(safe, R.id.tv_account_bind));
		assertEquals("绑定", Account.text(safe, R.id.tv_mobile_bind));
		Account.click(safe, R.id.rl_password_bind);
		// The password row opens its edit screen with flag 4.
		assertEquals(4, Account.next(safe).getIntExtra("flag", 0));

		Account.click(safe, R.id.tv_mobile_bind);
		intent = Account.next(safe);
		// Bind mode is carried by the boolean "frombind" extra. The same code step then binds
		// 13600136000 to user 10009 instead of registering it.
		assertTrue(intent.getBooleanExtra("frombind", false));
		RegistActivity bind = Account.open(RegistActivity.class, intent);
		assertTrue(Account.screen(bind).contains("绑定手机号"));
		codeFor(bind, "13600136000", null);
		Account.await(bind::isFinishing);
		assertEquals("绑定手机成功", Account.toast());
		assertEquals("13600136000", Store.table("users").find("userId", "10009").getString("mobile"));

		// Forwards the bind screen's result code to the security screen, which then labels the
		// phone as bound.
		shadowOf(safe).receiveResult(intent, shadowOf(bind).getResultCode(), null);
		assertEquals("已绑定", Account.text(safe, R.id.tv_mobile_bind));
	}

	@Test
	public void accountSecurityWithoutAnAnswerOffersToRetry() {
		// A userId with no row in the users table gets no usable answer, so the security screen
		// shows its error view and hides the content.
		MyApplication.getInstance_2().getSp().edit().putString("userId", "99999").commit();
		SingleSafe safe = Account.open(SingleSafe.class, null);
		Account.await(() -> safe.findViewById(R.id.singel_error).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, safe.findViewById(R.id.ll_single).getVisibility());
	}
}
