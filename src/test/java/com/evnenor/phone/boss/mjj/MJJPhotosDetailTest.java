/*
 * Drives MJJPhotosDetail under Robolectric against the Store tables that PhotoTests.start reseeds
 * for each test. Each test opens a photo by its photoId extra and waits until the detail has
 * loaded or the toast shows a message, because replies come back on a worker thread. It then
 * clicks the page's controls and checks both the views and the Store rows the server wrote. The
 * signed-in phone 13800138000 appears in those rows as user id 10001, which is what holds looks
 * for.
 */
package com.evnenor.phone.boss.mjj;

import static com.evnenor.phone.boss.mjj.PhotoTests.await;
import static com.evnenor.phone.boss.mjj.PhotoTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evnenor.phone.boss.mjj.bean.MJJRemarkInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

/** A photo's page, opened as the feeds open it (extra photoId, the photo's infoId). */
@RunWith(RobolectricTestRunner.class)
public class MJJPhotosDetailTest {

	private static MJJPhotosDetail open(String photoId) throws Exception {
		final MJJPhotosDetail a = Robolectric.buildActivity(MJJPhotosDetail.class,
				new Intent().putExtra("photoId", photoId)).setup().get();
		// && binds tighter than ||, so the wait ends when photosDetail is set, or when the toast
		// is visible and has text; a visible but empty toast keeps waiting.
		await(() -> a.photosDetail != null || a.findViewById(R.id.app_toast).getVisibility() == View.VISIBLE
				&& text(a.getWindow().getDecorView(), R.id.app_toast).length() > 0);
		return a;
	}

	private static ListView list(Activity a) {
		// Items are read by adapter position, so positions include the page's own rows ahead of
		// the remarks; in these tests the first remark sits at position 2.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_photo)).getRefreshableView();
	}

	/**
	 * True when any row whose f1 equals v1 has f2 equal to v2. Calling v2.equals keeps a missing
	 * f2 (null) from matching, and an empty where result gives false.
	 */
	private static boolean holds(String table, String f1, String v1, String f2, String v2) {
		for (com.alibaba.fastjson.JSONObject r : Store.table(table).where(f1, v1)) {
			if (v2.equals(r.getString(f2))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showsTheAuthorPicturesLikesAndRemarks() throws Exception {
		PhotoTests.start("13800138000");
		MJJPhotosDetail a = open("2");
		View root = a.getWindow().getDecorView();
		assertEquals("娜娜", text(root, R.id.tv_name));
		assertEquals("2026-12-02", text(root, R.id.tv_time));
		// The indicator reads position/total, so 1/2 means the first of two pictures is shown.
		assertEquals("1/2", text(root, R.id.indicator));
		assertEquals("1", text(root, R.id.tv_dz));
		assertEquals("共1条评论", text(root, R.id.tv_count));
		// One liker avatar per like, matching the single like counted in tv_dz.
		assertEquals(1, ((android.view.ViewGroup) a.findViewById(R.id.ll_supports)).getChildCount());
		// one's own photo: delete instead of follow
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_del).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.iv_focus).getVisibility());
		MJJRemarkInfo remark = (MJJRemarkInfo) list(a).getAdapter().getItem(2);
		assertEquals("好看", remark.getContent());
	}

	@Test
	public void aLikeIsSavedAndHandedBackToTheFeed() throws Exception {
		PhotoTests.start("13800138000");
		// Photo 3 starts with no likes here, so one click moves the count from 0 to 1.
		final MJJPhotosDetail a = open("3");
		a.findViewById(R.id.ll_dz).performClick();
		// The like is sent on a worker thread, so the status is polled rather than read at once.
		await(() -> "1".equals(a.photosDetail.getSupportStatus()));
		assertEquals("1", a.photosDetail.getTotalLike());
		assertTrue(holds("photoSupports", "infoId", "3", "supportUserId", "10001"));
		// Leaving through btn_left sets RESULT_OK with supportNum and supportStatus for the feed
		// that opened the page.
		a.findViewById(R.id.btn_left).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("supportNum"));
		assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("supportStatus"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRemarkIsSavedAndListed() throws Exception {
		PhotoTests.start("13800138000");
		final MJJPhotosDetail a = open("1");
		// et_content_text is clicked before typing into et_content, the order a user follows to
		// bring up the input.
		a.findViewById(R.id.et_content_text).performClick();
		((EditText) a.findViewById(R.id.et_content)).setText("真好看");
		a.findViewById(R.id.btn_send).performClick();
		// The adapter grows to 4 items once the new remark is listed. The new remark takes
		// position 2, ahead of the older ones.
		await(() -> list(a).getAdapter().getCount() == 4);
		assertEquals("真好看", ((MJJRemarkInfo) list(a).getAdapter().getItem(2)).getContent());
		assertTrue(holds("photoRemarks", "infoId", "1", "content", "真好看"));
	}

	@Test
	public void followingTheAuthorIsCancelledAndMadeAgain() throws Exception {
		PhotoTests.start("13800138000");
		final MJJPhotosDetail a = open("1");
		// Photo 1's author is already followed in the seed data, so the first click cancels and
		// the second follows again. Each click is awaited before the next so the two requests
		// don't overlap.
		a.findViewById(R.id.iv_focus).performClick();
		await(() -> "0".equals(a.photosDetail.getFollowStatus()));
		// fansId 10001 is the signed-in user and beConcernedId 10002 is the author.
		assertFalse(holds("concerned", "fansId", "10001", "beConcernedId", "10002"));
		a.findViewById(R.id.iv_focus).performClick();
		await(() -> "1".equals(a.photosDetail.getFollowStatus()));
		assertTrue(holds("concerned", "fansId", "10001", "beConcernedId", "10002"));
	}

	@Test
	public void ownPhotoIsDeletedAfterConfirming() throws Exception {
		PhotoTests.start("13800138000");
		final MJJPhotosDetail a = open("2");
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_del).getVisibility());
		a.findViewById(R.id.ll_del).performClick();
		// Deleting asks first; only the confirm button of the latest dialog sends the request.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_confirm).performClick();
		// The activity finishes after the server answers, so finishing marks the end of the
		// delete.
		await(a::isFinishing);
		assertNull(Store.table("photos").find("infoId", "2"));
		assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("isDel", false));
	}

	@Test
	public void aDeletedPhotoShowsTheServersRefusal() throws Exception {
		// Signed out and with an id absent from the seed data, the request is refused and open
		// ends on the toast branch of its wait.
		PhotoTests.start(null);
		MJJPhotosDetail a = open("99");
		assertNull(a.photosDetail);
		assertEquals(a.getString(R.string.server_error), text(a.getWindow().getDecorView(), R.id.app_toast));
	}

	@Test
	public void shareAndChatGoToTheirServices() throws Exception {
		PhotoTests.start("13800138000");
		MJJPhotosDetail a = open("1");
		a.findViewById(R.id.ll_fx).performClick();
		// Sharing fails under the test runtime and reports this by a toast that arrives later, so
		// it is awaited.
		await(() -> "WEIXIN 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
		io.rong.imkit.RongIM.init(a); // as signing in does (ChatInit)
		a.findViewById(R.id.tv_chat).performClick();
		// The chat is opened through a URI whose query carries the author's phone as targetId and
		// their name as title.
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals("13900139000", chat.getData().getQueryParameter("targetId"));
		assertEquals("强子", chat.getData().getQueryParameter("title"));
	}

	@Test
	public void manyLikersOpenTheLikersList() throws Exception {
		PhotoTests.start("13800138000");
		// Five more likes on photo 1, on distinct days, give more likers than the inline row
		// shows. The row stops at 5 avatars, and dz_more_btn opens the full list.
		for (int i = 0; i < 5; i++) {
			Store.table("photoSupports").add(Store.row("infoId", "1", "supportUserId", "10002", "time", "2026-12-0" + (i + 2)));
		}
		final MJJPhotosDetail a = open("1");
		assertEquals(5, ((android.view.ViewGroup) a.findViewById(R.id.ll_supports)).getChildCount());
		a.findViewById(R.id.dz_more_btn).performClick();
		// The likers list is a fragment, so its pending transaction is run before its views are
		// looked up.
		a.getSupportFragmentManager().executePendingTransactions();
		final ListView likers = ((PullToRefreshListView) a.findViewById(R.id.mjj_detail_body).findViewById(R.id.listview))
				.getRefreshableView();
		await(() -> likers.getAdapter().getCount() == 8);
	}

	@Test
	public void backFromTheLikersListReturnsToThePhoto() throws Exception {
		PhotoTests.start("13800138000");
		final MJJPhotosDetail a = open("1");
		a.findViewById(R.id.dz_more_btn).performClick();
		a.getSupportFragmentManager().executePendingTransactions();
		// Back while the likers fragment shows pops it instead of finishing the activity. The next
		// executePendingTransactions applies the pop before the back stack is checked.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.getSupportFragmentManager().executePendingTransactions();
		assertFalse(a.isFinishing());
		assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
	}
}
