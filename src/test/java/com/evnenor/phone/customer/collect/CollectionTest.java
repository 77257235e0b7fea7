/*
 * Drives CollectionActivity under Robolectric against the stub server. Each test calls open, which
 * resets server data and login preferences through Collect.start, builds the activity and lets its
 * first requests finish before anything is read. list reaches each tab's inner ListView through
 * its fragment. The tests then check row texts, toasts from invalid entries, the intents started
 * on row clicks, deletion through the confirm dialog, the empty state, and how a result from the
 * work page updates the list.
 */
package com.evnenor.phone.customer.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.CollectionWorkDetailActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.evnenor.phone.customer.fragment.CollectionDesingerFragment;
import com.evnenor.phone.customer.fragment.CollectionWorkFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

/** My collection (MeFragment opens it with no extras): collected works and designers in two tabs. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	private CollectionActivity activity;

	/**
	 * Collect.start runs before the activity is built, so server data and the login preferences
	 * are in place when it is created; settle then lets its first list requests deliver rows.
	 */
	private void open(String mobile) {
		Collect.start(mobile);
		activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		Collect.settle();
	}

	/**
	 * Searches the attached fragments by type, because both tabs use the same list id,
	 * list_detial_work. If no fragment matches, it throws AssertionError with the class's simple
	 * name. getRefreshableView gives the inner ListView whose rows and clicks the tests use.
	 */
	private ListView list(Class<? extends Fragment> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.list_detial_work)).getRefreshableView();
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/**
	 * Item positions start at 1: clicking position 1 acts on the first data row, which is marked
	 * invalid and only raises a toast. Position 2 opens the detail page.
	 */
	@Test
	public void worksAndDesignersInTwoTabsAndEachOpensItsPage() {
		open("13900139000");
		ListView works = list(CollectionWorkFragment.class);
		List<String> rows = Collect.rows(works);
		assertEquals(rows.toString(), 2, rows.size());
		// The leading number of a work row is its like count.
		// aLikeGivenOnTheWorkPageShowsInTheListOnReturn sees it go from 7 to 8.
		assertTrue(rows.get(0), rows.get(0).contains("收藏时间：2026-11-19 15:02") && rows.get(0).contains("已失效"));
		assertEquals("7 收藏时间：2026-11-18 10:20", rows.get(1));

		works.performItemClick(null, 1, 1);
		assertEquals("该信息已失效", ShadowToast.getTextOfLatestToast());
		works.performItemClick(null, 2, 2);
		// getNextStartedActivity removes the intent it returns, so each call sees only the
		// activity started since the previous call.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CollectionWorkDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getStringArrayExtra("image_urls").length);
		assertEquals("1", ((CollectionWorkVo) next.getSerializableExtra("detailWorkVo")).getWorkId());

		// The designers button switches the ViewPager to page 1, the designer tab.
		activity.findViewById(R.id.store_good_button).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.collection_viewpager)).getCurrentItem());
		ListView designers = list(CollectionDesingerFragment.class);
		rows = Collect.rows(designers);
		assertTrue(rows.toString(), rows.get(0).contains("已失效"));
		assertEquals("刘洋 高级造型师 收藏时间：2026-11-20 09:30", rows.get(1));
		designers.performItemClick(null, 1, 1);
		assertEquals("该造型师信息已失效", ShadowToast.getTextOfLatestToast());
		designers.performItemClick(null, 2, 2);
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesignerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20002", next.getStringExtra("designerUserId"));
	}

	@Test
	public void aDesignerIsRemovedAfterTheDialogIsConfirmed() {
		open("13900139000");
		ListView designers = list(CollectionDesingerFragment.class);
		// Adapter position 2 counts the header row, so this is the second designer row, the one
		// that opens designer 20002 in the first test.
		designers.getAdapter().getView(2, null, designers).findViewById(R.id.work_delete).performClick();
		// Collect.confirm clicks the latest dialog's confirm button and settles, so the delete
		// request has finished before the asserts. Removing the collect also lowers the designer's
		// stored collectNum.
		Collect.confirm();
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Collect.rows(designers).size());
		assertNull(Store.table("collects").find("collectId", "3"));
		assertEquals("8", Store.table("designers").find("userId", "20002").getString("collectNum"));
	}

	@Test
	public void noCollectionsSayNoContent() {
		// This mobile has no collections in the reset server data.
		open("13800138000");
		assertTrue(Collect.texts(activity.getWindow().getDecorView()).contains("暂无内容"));
	}

	@Test
	public void aLikeGivenOnTheWorkPageShowsInTheListOnReturn() {
		open("13900139000");
		ListView works = list(CollectionWorkFragment.class);
		works.performItemClick(null, 2, 2);
		Intent next = shadowOf(activity).getNextStartedActivity();
		// receiveResult hands the extra "sup" straight to the activity's result handling, as the
		// work page does when closed. Only the clicked row's count changes from 7 to 8; row 0 must
		// not start with 8.
		shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("sup", true));
		assertEquals("8 收藏时间：2026-11-18 10:20", Collect.rows(works).get(1));
		assertFalse(Collect.rows(works).get(0).startsWith("8"));
	}
}
