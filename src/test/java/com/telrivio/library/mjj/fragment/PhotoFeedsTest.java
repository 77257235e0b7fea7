/*
 * Every test first passes a user to PhotoTests.start and then builds HomeActivity. The fragment
 * holding a feed is found by class in a fragment manager, and the test waits until that fragment's
 * grid adapter reaches the expected count, so the assertions read loaded rows. The test then acts
 * on the grid: clicking a row's views, feeding back a detail screen's result, or sending the
 * uploads broadcast. Each outcome is compared with the row beans or the stub store tables.
 */
package com.telrivio.library.mjj.fragment;

import static com.evnenor.phone.boss.mjj.PhotoTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.evnenor.phone.boss.mjj.MJJPhotosDetail;
import com.evnenor.phone.boss.mjj.PhotoTests;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.fragment.FindFragment;
import com.evnenor.phone.customer.fragment.MJJPhotosFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Store;

/** The home page's photo feeds: all photos, and friends' photos behind its second button. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedsTest {
	private HomeActivity home;

	/**
	 * Returns the first attached fragment of the given class and fails the test with an
	 * AssertionError when none is there, for instance when its transaction was never run.
	 */
	private <T extends Fragment> T feed(Class<T> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private GridView grid(Class<? extends Fragment> type, int count) throws Exception {
		final GridView grid = ((PullToRefreshGridView) feed(type).getView().findViewById(R.id.lv_photos)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == count);
		return grid;
	}

	private GridView home(String userId, Class<? extends Fragment> type, int count) throws Exception {
		PhotoTests.start(userId);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The friends feed is only added after its button is clicked, so pending transactions are
		// run before feed() searches the manager.
		if (type == PhotosOfFriendFragment.class) {
			home.findViewById(R.id.btn_photos_friends).performClick();
			home.getSupportFragmentManager().executePendingTransactions();
		}
		return grid(type, count);
	}

	private static MJJPhotosTag item(GridView grid, int position) {
		return (MJJPhotosTag) grid.getAdapter().getItem(position);
	}

	@Test
	public void allPhotosNewestFirstLikedAndOpenedWithTheirCountsHandedBack() throws Exception {
		GridView grid = home("13800138000", PhotosOfAllFragment.class, 3);
		assertEquals("3", item(grid, 0).getInfoId());
		// getView with a null convertView builds a fresh row for position 0; clicking that row's
		// like icon stores one support for photo 3.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_dz).performClick();
		await(() -> Store.table("photoSupports").where("infoId", "3").size() == 1);
		grid.performItemClick(null, 2, 2);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MJJPhotosDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("photoId"));
		// The detail screen's result hands back supportNum 5, and the row bean at position 2 takes
		// that count.
		shadowOf(home).receiveResult(next, Activity.RESULT_OK,
				new Intent().putExtra("supportNum", "5").putExtra("supportStatus", "1"));
		assertEquals("5", item(grid, 2).getTotalLike());
	}

	@Test
	public void friendsPhotosAreTheFollowedAuthorsWhoCanBeUnfollowed() throws Exception {
		final GridView grid = home("13800138000", PhotosOfFriendFragment.class, 2);
		assertEquals("13900139000", item(grid, 1).getCreateOperator());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_focus).performClick();
		// Unfollowing sets the row's own followStatus to "0" and removes the follow row whose
		// fansId is 10001.
		await(() -> "0".equals(item(grid, 0).getFollowStatus()));
		assertNull(Store.table("concerned").find("fansId", "10001"));
	}

	@Test
	public void anUploadsBroadcastRefreshesAllPhotosAndTheBigPictureModeShowsThePager() throws Exception {
		final GridView grid = home(null, PhotosOfAllFragment.class, 3);
		// Photo 4 is put into the store after the feed has loaded, so it only appears once the
		// broadcast below makes the feed load again, and it then comes first as the newest.
		Store.table("photos").add(Store.row("infoId", "4", "createOperator", "10001", "createDateTime",
				"2026-12-10 10:00:00", "pictures", new com.alibaba.fastjson.JSONArray()));
		home.sendBroadcast(new Intent(MJJPhotosFragment.RECEIVE_ACTION).putExtra(MJJPhotosFragment.RECEIVE_STATE, 1));
		await(() -> grid.getAdapter().getCount() == 4 && "4".equals(item(grid, 0).getInfoId()));
		// The left button switches the all-photos fragment to its big picture mode, which shows
		// the pager and hides the grid.
		home.findViewById(R.id.btn_left).performClick();
		View all = feed(PhotosOfAllFragment.class).getView();
		assertEquals(View.VISIBLE, all.findViewById(R.id.lv_viewpager).getVisibility());
		assertEquals(View.INVISIBLE, all.findViewById(R.id.lv_photos).getVisibility());
	}

	@Test
	public void theFindTabsPhotosAreTheRecommendedOnesMostLikedFirst() throws Exception {
		PhotoTests.start("13800138000");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imgFind).performClick();
		home.getSupportFragmentManager().executePendingTransactions();
		FindFragment find = feed(FindFragment.class);
		find.getView().findViewById(R.id.btn_photos_friends).performClick();
		// The Find tab's feeds live in FindFragment's child manager, so that manager's
		// transactions are run and the grid is looked up under home_body.
		find.getChildFragmentManager().executePendingTransactions();
		final GridView grid = ((PullToRefreshGridView) find.getView().findViewById(R.id.home_body)
				.findViewById(R.id.lv_photos)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 3);
		assertEquals("1", item(grid, 0).getTotalLike());
		assertEquals("0", item(grid, 2).getTotalLike());
	}
}
