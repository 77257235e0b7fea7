/*
 * Exercises the style-request screens: WarnActivity reminders, the DynamicActivity list with its
 * post and album tabs, DynamicDetailsActivity, DynamicPhotosEdit and DynamicUploadActivity. setUp
 * signs in with UploadTests.start, and the tests rely on the seeded data it brings: two reminders,
 * two requests on the list, and rows stored under user id 10001. Each test waits with
 * PhotoTests.await for server answers to reach the screen. It then checks list rows, started
 * intents and result extras, and the rows StubServer keeps in its tables.
 */
package com.evnenor.phone.customer.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnenor.phone.boss.mjj.PhotoTests;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.evnenor.phone.customer.wyx.DynamicDetailsActivity;
import com.evnenor.phone.customer.wyx.DynamicPhotosEdit;
import com.evnenor.phone.customer.wyx.DynamicUploadActivity;
import com.evnenor.phone.customer.wyx.WarnActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Arrays;

import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

	@Before
	public void setUp() {
		// Signs in with this phone before every test, so each test starts from fresh server data
		// and a logged-in user.
		UploadTests.start("13800138000");
	}

	private static int rows(ListView lv) {
		// Counts data rows only. The pull-to-refresh list adds header and footer views to the
		// adapter, so 4 entries with one header and one footer give 2 rows. For the same reason,
		// the tests take position 1 as the first data row.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void remindersOpenTheRequestAndBecomeRead() throws Exception {
		WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) warn.findViewById(R.id.ptrg_warn)).getRefreshableView();
		PhotoTests.await(() -> rows(lv) == 2);
		// The row view is built straight from the adapter, so it can be read without laying out
		// the list.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("Tony", PhotoTests.text(first, R.id.tv_warn_name));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_warn_unread).getVisibility());
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(warn).getNextStartedActivity();
		// The reminder passes both the request id and its own message id, so the details screen
		// can show the request and mark the reminder as read.
		assertEquals("1", open.getStringExtra("modelId"));
		assertEquals("1", open.getStringExtra("messageId"));

		final DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, open).setup().get();
		PhotoTests.await(() -> "有设计师应答".equals(PhotoTests.text(details.getWindow().getDecorView(), R.id.tv_detail_status)));
		assertEquals("娜娜", PhotoTests.text(details.getWindow().getDecorView(), R.id.tv_detail_name));
		assertEquals("Tony", PhotoTests.text(details.findViewById(R.id.ll_designers), R.id.tv_designer_name));
		// Merely opening the details with a message id sets the server row's browseStatus to "1".
		assertEquals("1", Store.table("modelMessages").find("messageId", "1").getString("browseStatus"));
		details.findViewById(R.id.btn_back).performClick();
		// The default of true in this lookup makes a missing extra fail the check, so the back
		// button must set Isdelete to false explicitly.
		assertFalse(shadowOf(details).getResultIntent().getBooleanExtra("Isdelete", true));
		// Robolectric does not return results between activities on its own, so the details result
		// is handed to the reminder list by hand. Only then does the unread dot on that row turn
		// GONE.
		shadowOf(warn).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_warn_unread).getVisibility());
	}

	@Test
	public void remindersAreDeletedTogether() throws Exception {
		final WarnActivity warn = Robolectric.buildActivity(WarnActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) warn.findViewById(R.id.ptrg_warn)).getRefreshableView();
		PhotoTests.await(() -> rows(lv) == 2);
		warn.findViewById(R.id.tv_warn_delete).performClick();
		// Delete with nothing selected shows a toast and sends no request.
		assertEquals("请选择要删除的数据", ShadowToast.getTextOfLatestToast());
		warn.findViewById(R.id.tv_right).performClick();
		warn.findViewById(R.id.tv_wanr_selectall).performClick();
		warn.findViewById(R.id.tv_warn_delete).performClick();
		// The delete goes out only after the confirm button in the latest dialog is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		PhotoTests.await(() -> warn.findViewById(R.id.tv_no_warn).getVisibility() == View.VISIBLE);
		// Select-all followed by delete removes every reminder row of user 10001, and the list
		// then shows its empty view.
		assertTrue(Store.table("modelMessages").where("userId", "10001").isEmpty());
	}

	@Test
	public void ownRequestsCanBeDeleted() throws Exception {
		DynamicActivity act = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) act.findViewById(R.id.ptrg_dynamic)).getRefreshableView();
		PhotoTests.await(() -> rows(lv) == 2);
		// Position 1 holds another user's request, so its details hide the right-hand delete
		// button.
		lv.performItemClick(null, 1, 1);
		Intent other = shadowOf(act).getNextStartedActivity();
		DynamicDetailsActivity d = Robolectric.buildActivity(DynamicDetailsActivity.class, other).setup().get();
		assertEquals(View.GONE, d.findViewById(R.id.tv_right).getVisibility());

		// Position 2 is the signed-in user's own request, so its details show the delete button.
		lv.performItemClick(null, 2, 2);
		final DynamicDetailsActivity mine = Robolectric.buildActivity(DynamicDetailsActivity.class,
				shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_right).getVisibility());
		mine.findViewById(R.id.tv_right).performClick();
		PhotoTests.await(() -> mine.isFinishing());
		assertNull(Store.table("models").find("modelId", "1"));
		assertTrue(shadowOf(mine).getResultIntent().getBooleanExtra("Isdelete", false));
		// The result carries the list position it was opened from, here 2, together with Isdelete
		// true, so the caller can drop that row.
		assertEquals(2, shadowOf(mine).getResultIntent().getIntExtra("position", 0));
	}

	@Test
	public void aStylePictureIsSavedForTheRequest() throws Exception {
		String pic = UploadTests.picture("me.png", Color.RED);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicPhotosEdit.class).putExtra("picPath", pic);
		final DynamicPhotosEdit edit = Robolectric.buildActivity(DynamicPhotosEdit.class, i).setup().get();
		// The picture is rotated before saving, so the saved file is the edited picture and not
		// the original.
		edit.findViewById(R.id.mjj_pic_edit_roate).performClick();
		edit.findViewById(R.id.btn_right).performClick();
		PhotoTests.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(DynamicUploadActivity.class.getName(), next.getComponent().getClassName());
		// The edited picture is written to a new file whose path goes on to the upload screen. A
		// length above 0 shows that the write finished before the screen was started.
		assertTrue(new File(next.getStringExtra("picPath")).length() > 0);

		DynamicUploadActivity up = Robolectric.buildActivity(DynamicUploadActivity.class, next).setup().get();
		((EditText) up.findViewById(R.id.et_dynamicupload)).setText("想要短发");
		up.findViewById(R.id.tv_right).performClick();
		// With a message but no range chosen, the upload stops at a toast and sends nothing.
		assertEquals("范围筛选不能为空", ShadowToast.getTextOfLatestToast());
		// Runs whatever the click left queued on the main looper before the test ends.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void styleRequestsListAlbumAndPost() throws Exception {
		// The media store holds one picture, which the album tab lists.
		UploadTests.mediaStore(Arrays.asList(UploadTests.picture("s.png", Color.RED)));
		DynamicActivity act = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) act.findViewById(R.id.ptrg_dynamic)).getRefreshableView();
		PhotoTests.await(() -> rows(lv) == 2);
		assertEquals("强子", PhotoTests.text(lv.getAdapter().getView(1, null, lv), R.id.tv_dynamic_name));
		lv.performItemClick(null, 1, 1);
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(DynamicDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("modelId"));
		assertEquals("13900139000", open.getStringExtra("userId"));
		// The details intent carries the other user's phone and the logged-in flag as well as the
		// request id.
		assertTrue(open.getBooleanExtra("isLogin", false));
		act.findViewById(R.id.btn_right1).performClick();
		assertEquals(WarnActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		act.findViewById(R.id.dynamic_tab_post).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		// The post tab opens the picker in single-picture style-request mode.
		assertTrue(pick.getBooleanExtra("single", false) && pick.getBooleanExtra("forMode", false));
		act.findViewById(R.id.dynamic_tab_post).performClick();
		// A second tap while the first is still pending starts nothing. The static isClick flag is
		// reset here, because its value would otherwise carry over to later taps and tests.
		assertNull(shadowOf(act).getNextStartedActivity());
		DynamicActivity.isClick = false;

		act.findViewById(R.id.dynamic_tab_album).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		// The grid has 2 cells for the one stored picture.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("最近照片", PhotoTests.text(act.getWindow().getDecorView(), R.id.tv_title));
		act.findViewById(R.id.ll_title).performClick();
		PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) albums.getContentView().findViewById(R.id.lv_image);
		// Position 2 in the album popup list is the Camera album, and choosing it retitles the
		// grid.
		list.performItemClick(null, 2, 2);
		assertEquals("Camera", PhotoTests.text(act.getWindow().getDecorView(), R.id.tv_title));
	}

	@Test
	public void postingARequestRefreshesTheList() throws Exception {
		// These system properties supply the position that the upload records. They are cleared
		// after the checks.
		System.setProperty("stub.latitude", "31.2304");
		System.setProperty("stub.longitude", "121.4737");
		final DynamicActivity list = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicUploadActivity.class)
				.putExtra("picPath", UploadTests.picture("req.png", Color.RED));
		final DynamicUploadActivity up = Robolectric.buildActivity(DynamicUploadActivity.class, i).setup().get();
		// Choosing the second range option is what fills in the distance of 20000; without a
		// range, the upload stops at a toast.
		up.findViewById(R.id.ll_dynamic_two).performClick();
		((EditText) up.findViewById(R.id.et_dynamicupload)).setText("想要卷发");
		up.findViewById(R.id.tv_right).performClick();
		// Five seconds of clock let the delayed steps of the upload run before the test waits for
		// the screen to finish.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		PhotoTests.await(() -> up.isFinishing());
		JSONObject row = Store.table("models").find("message", "想要卷发");
		assertEquals("10001", row.getString("userId"));
		assertEquals("20000", row.getString("distance"));
		assertEquals("31.2304", row.getString("latitude"));
		assertEquals("121.4737", row.getString("longitude"));
		// Exactly one addMyModel request is sent, so a repeated post fails here.
		assertEquals(1, StubServer.answered("https://api.upload.example/evnenor/MyModel/addMyModel"));
		System.clearProperty("stub.latitude");
		System.clearProperty("stub.longitude");
		String url = row.getString("userPhoto");
		// The stored userPhoto URL is cut from "/upload/" onward to find the saved picture, which
		// must not be empty.
		assertTrue(Store.file(url.substring(url.indexOf("/upload/"))).length > 0);
		// A successful post finishes the old list, sets the static isRefresh flag and opens a new
		// DynamicActivity.
		assertTrue(list.isFinishing());
		assertTrue(DynamicActivity.isRefresh);
		assertEquals(DynamicActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
	}
}
