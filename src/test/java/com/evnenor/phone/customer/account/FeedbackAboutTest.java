/*
 * Covers FeedbackActivity, AboutActivity and WXEntryActivity with the account helpers. setUp
 * starts the app signed in as the user whose systemId is S10001, on fresh Store data. Each test
 * opens a screen, clicks through it and checks the toast, the visible texts and the Store rows.
 * Account.click settles after each click, so request answers have reached the screen before the
 * next assertion.
 */
package com.evnenor.phone.customer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.FeedbackActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.normerex.phone.customer.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.Store;

/** Feedback (from the settings) with the list of one's own, About (from the Me tab), the WeChat callback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAboutTest {

	@Before
	public void setUp() {
		// Signed in, because feedback rows are filed under the user's systemId.
		Account.start(true);
	}

	@Test
	public void feedbackIsSentAndListedUnderMyFeedback() {
		FeedbackActivity activity = Account.open(FeedbackActivity.class, null);
		// Whitespace-only text counts as empty, so nothing is sent and the screen stays open.
		Account.type(activity, R.id.feedback_messag_edit, "  ");
		Account.click(activity, R.id.feedback_commit_button);
		assertEquals("请先输入您的宝贵意见", Account.toast());
		assertFalse(activity.isFinishing());

		Account.type(activity, R.id.feedback_messag_edit, "预约时间再多一些");
		Account.click(activity, R.id.feedback_commit_button);
		assertEquals("提交成功", Account.toast());
		assertTrue(activity.isFinishing());
		// The feedback is stored under systemId S10001, not under the phone number.
		List<com.alibaba.fastjson.JSONObject> rows = Store.table("feedbacks").where("userSystemId", "S10001");
		assertEquals(1, rows.size());
		assertEquals("预约时间再多一些", rows.get(0).getString("feedbackDescription"));

		// A new FeedbackActivity is opened, since the first one finished on success.
		activity = Account.open(FeedbackActivity.class, null);
		Account.click(activity, R.id.feedback_record_button);
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.list_detial_work)).getRefreshableView();
		assertTrue(Account.screen(activity).contains("我的反馈"));
		// Header and footer rows of the pull-to-refresh list are subtracted, so only feedback rows
		// are counted.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertTrue(Account.screen(activity).contains("预约时间再多一些"));
	}

	@Test
	public void myFeedbackWithNoneSaysSo() {
		// Removing this user's rows leaves the list empty, so the empty text should show.
		Store.table("feedbacks").removeWhere("userSystemId", "S10001");
		FeedbackActivity activity = Account.open(FeedbackActivity.class, null);
		Account.click(activity, R.id.feedback_record_button);
		assertTrue(Account.screen(activity).toString(), Account.screen(activity).contains("暂无内容"));
	}

	@Test
	public void aboutShowsTheLogoAndTheBrandText() {
		AboutActivity activity = Account.open(AboutActivity.class, null);
		assertTrue(Account.screen(activity).containsAll(java.util.Arrays.asList("品牌介绍",
				"连锁美发品牌，门店遍布全国，提供剪发、烫染、护理等服务。")));
		ImageView logo = (ImageView) activity.findViewById(R.id.about_logo);
		// The logo URL is checked by prefix as soon as loading starts. The drawable is awaited
		// because the image loader fetches on its own threads.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(logo).startsWith("http://api.service.example/upload/group/AEW.png"));
		Account.await(() -> logo.getDrawable() != null);
	}

	@Test
	public void aboutWithoutAnAnswerOffersToRetry() {
		// Without the AEW group row, the about request gets an error answer. The screen then
		// toasts the server's message and shows the null_error text.
		Store.table("groups").removeWhere("groupCode", "AEW");
		AboutActivity activity = Account.open(AboutActivity.class, null);
		assertEquals("没有该品牌", Account.toast());
		assertTrue(Account.screen(activity).contains(RuntimeEnvironment.getApplication().getString(R.string.null_error)));
	}

	@Test
	public void theWeChatCallbackIsDeclaredAndClosesAtOnce() throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class), PackageManager.GET_META_DATA);
		// The callback activity has to be exported so that another app can start it.
		assertTrue(info.exported);
		// Opened with a bare Intent, it has already finished by the end of setup.
		assertTrue(Account.open(WXEntryActivity.class, null).isFinishing());
	}
}
