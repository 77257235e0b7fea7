/*
 * Each test starts a user with PhotoTests.start, builds one message screen from an intent, and
 * reaches its list through list(). It waits until the adapter holds more than two entries, then
 * reads the bean at position 1 and the result code the screen set on open. The like and fan tests
 * then click the row's follow button and check the concerned table for the new follow. The
 * recreate test checks that the replaced instance is not left finishing and that the new instance
 * loads the list again.
 */
package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;
import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.evnenor.phone.boss.mjj.bean.MJJRemarkInfo;
import com.evnenor.phone.boss.mjj.bean.MJJSupport;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.Store;

import com.evnenor.phone.boss.mjj.PhotoTests;

/** The lists MessageActivity opens: new remarks, new likes, my fans. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void newRemarksListTheRemarksOnMyPhotosAndClearTheBadge() throws Exception {
		PhotoTests.start("13800138000");
		final MJJRemark a = Robolectric.buildActivity(MJJRemark.class, new Intent().putExtra("infoId", "")).setup().get();
		// Waiting for more than two adapter entries means the row at position 1 holds loaded data
		// when it is read.
		PhotoTests.await(() -> list(a).getAdapter().getCount() > 2);
		MJJRemarkInfo remark = (MJJRemarkInfo) list(a).getAdapter().getItem(1);
		assertEquals("好看", remark.getContent());
		assertEquals("强子", remark.getRemarkName());
		// Each screen sets its result code on open: 4 here, 2 for new likes and 6 for fans.
		assertEquals(4, shadowOf(a).getResultCode());
		a.findViewById(R.id.mjj_sup_back).performClick();
		PhotoTests.await(a::isFinishing);
	}

	@Test
	public void theRemarksListSurvivesTheScreenBeingRecreated() throws Exception {
		PhotoTests.start("13800138000");
		ActivityController<MJJRemark> screen = Robolectric.buildActivity(MJJRemark.class, new Intent().putExtra("infoId", "")).setup();
		PhotoTests.await(() -> list(screen.get()).getAdapter().getCount() > 2);
		// The first instance is kept so that its state can still be checked after recreate()
		// replaces it.
		MJJRemark rotated = screen.get();
		final MJJRemark a = screen.recreate().get();
		// on a device both instances are one page: the rotated one finishing closes it
		assertFalse(rotated.isFinishing());
		assertFalse(a.isFinishing());
		PhotoTests.await(() -> list(a).getAdapter().getCount() > 2);
		assertEquals("好看", ((MJJRemarkInfo) list(a).getAdapter().getItem(1)).getContent());
		a.findViewById(R.id.mjj_sup_back).performClick();
		PhotoTests.await(a::isFinishing);
	}

	@Test
	public void newLikesListWhoLikedMyPhotosAndAreFollowedBack() throws Exception {
		PhotoTests.start("13900139000");
		final MJJTagSup a = Robolectric.buildActivity(MJJTagSup.class,
				new Intent().putExtra("infoId", "").putExtra("flag", 2)).setup().get();
		PhotoTests.await(() -> list(a).getAdapter().getCount() > 2);
		MJJSupport liker = (MJJSupport) list(a).getAdapter().getItem(1);
		assertEquals("娜娜", liker.getSupportName());
		assertEquals(2, shadowOf(a).getResultCode());
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.mjj_sup_focus).performClick();
		// The wait is on the same MJJSupport object taken above, so the follow click has to change
		// that row's bean in place.
		PhotoTests.await(() -> "1".equals(liker.getFollowStatus()));
		assertEquals("10001", Store.table("concerned").find("fansId", "10002").getString("beConcernedId"));
		// Clicking the liker's row opens the filtered photo wall for the liker's userId.
		list(a).performItemClick(null, 1, 1);
		Intent wall = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJFiltratePhotosActivity.class.getName(), wall.getComponent().getClassName());
		assertEquals("13800138000", wall.getStringExtra("userId"));
	}

	@Test
	public void myFansAreListedAndFollowedBack() throws Exception {
		PhotoTests.start("13900139000");
		final MJJFocusAndFans a = Robolectric.buildActivity(MJJFocusAndFans.class,
				new Intent().putExtra("type", "1").putExtra("userid", "10002")).setup().get();
		PhotoTests.await(() -> list(a).getAdapter().getCount() > 2);
		MJJFocusOrFansInfo fan = (MJJFocusOrFansInfo) list(a).getAdapter().getItem(1);
		assertEquals("娜娜", fan.getFansName());
		// The fan is listed with concernedState "0", not yet followed back; the click then adds a
		// concerned row from 10002 to 10001.
		assertEquals("0", fan.getConcernedState());
		assertEquals(6, shadowOf(a).getResultCode());
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.mjj_sup_focus).performClick();
		PhotoTests.await(() -> Store.table("concerned").find("fansId", "10002") != null);
		assertEquals("10001", Store.table("concerned").find("fansId", "10002").getString("beConcernedId"));
	}
}
