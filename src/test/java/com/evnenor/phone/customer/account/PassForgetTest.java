/*
 * Drives the password-reset screen through Robolectric. Each test fills the phone field, asks for
 * a code and types it, then taps next. By default the typed code is the one StubServer issued for
 * that phone. The second step, with the new password twice, is only shown after an accepted code.
 * Results are checked in three places: the toast or dialog text, the activity's finish and result
 * intent, and the password in StubServer's users table.
 */
package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evnenor.phone.customer.activity.PassForgetActivity;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.Store;
import stub.server.StubServer;

/** Password reset (from the login screen's 忘记密码, for result 100): check code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class PassForgetTest {

	/**
	 * Opened anew in setUp before every test, after Account.start, so each test begins on the
	 * first step with empty fields.
	 */
	private PassForgetActivity activity;

	@Before
	public void setUp() {
		Account.start(false);
		activity = Account.open(PassForgetActivity.class, null);
	}

	/**
	 * Runs the first step for one phone. A null code means the code StubServer issued for that
	 * phone; it is read only after the code button is clicked, because the argument is evaluated
	 * after that click. Any other string is typed as given to force a mismatch.
	 */
	private void codeFor(String mobile, String code) {
		Account.type(activity, R.id.regist_name, mobile);
		Account.click(activity, R.id.yzm_regist_button);
		Account.type(activity, R.id.yzm_regist_edittext, code != null ? code : StubServer.checkCode(mobile));
		Account.click(activity, R.id.next_regist_button);
	}

	@Test
	public void aNewPasswordIsSetAndThePhoneGoesBackToTheLoginScreen() {
		codeFor("13800138000", null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.regist_second_view).getVisibility());
		Account.type(activity, R.id.regist_pass_word, "abc999");
		Account.type(activity, R.id.affirm_pass_word, "abc999");
		Account.click(activity, R.id.confim_button);

		assertEquals("恭喜您，修改成功", Account.toast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13800138000", shadowOf(activity).getResultIntent().getStringExtra("phone"));
		// The stored password changes only on this full success path. The result intent's "phone"
		// extra carries the number back to the opener.
		assertEquals("abc999", Store.table("users").find("mobile", "13800138000").getString("password"));
	}

	@Test
	public void aWrongCodeAnUnknownNumberAndTwoDifferentPasswordsAreRefused() {
		// With no phone typed yet, asking for a code only brings up the prompt toast.
		Account.click(activity, R.id.yzm_regist_button);
		assertEquals("请输入账号", Account.toast());

		codeFor("13800138000", "000000x");
		assertEquals("手机验证码输错了！仔细看看再输哟", Account.toast());

		// A number with no row in the users table is refused in a dialog, not a toast, and the
		// password step stays hidden.
		codeFor("13700137000", null);
		assertEquals("您输入的账号有误", Account.dialog());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.regist_second_view).getVisibility());

		codeFor("13800138000", null);
		Account.type(activity, R.id.regist_pass_word, "abc999");
		Account.click(activity, R.id.confim_button);
		// With only the first password typed, the confirm field is reported empty and is given
		// focus.
		assertEquals("请输入确认码", Account.toast());
		assertTrue(activity.findViewById(R.id.affirm_pass_word).isFocused());
		Account.type(activity, R.id.affirm_pass_word, "abc998");
		Account.click(activity, R.id.confim_button);
		assertEquals("两次输入密码不一致，请您重新输入", Account.toast());
		// After all these refusals the seeded password 123456 is untouched.
		assertEquals("123456", Store.table("users").find("mobile", "13800138000").getString("password"));
	}
}
