/*
 * Opens MJJTagPhotosActivity with an MJJContent extra whose type picks the wall: type 1 a label,
 * type 2 a store given by branchId. open signs in, builds the activity and waits until the grid
 * has photos, since they arrive on a worker thread. Tests then read the header views, like or
 * follow through the wall's controls, and check the Store rows and the Intent of the next screen.
 */
package com.evnenor.phone.boss.mjj;

import static com.evnenor.phone.boss.mjj.PhotoTests.await;
import static com.evnenor.phone.boss.mjj.PhotoTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJPhotosTag;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.Store;

/** A label's or a store's wall, opened with the tag (extra MJJContent) as search and the big pictures do. */
@RunWith(RobolectricTestRunner.class)
public class MJJTagPhotosActivityTest {

	private static MJJTagPhotosActivity open(String type, String content, String branchId) throws Exception {
		PhotoTests.start("13800138000");
		MJJContent tag = new MJJContent();
		tag.setType(type);
		tag.setContent(content);
		tag.setBranchId(branchId);
		final MJJTagPhotosActivity a = Robolectric.buildActivity(MJJTagPhotosActivity.class,
				new Intent().putExtra("MJJContent", tag)).setup().get();
		// A wall with no photos would fail here when Screens.await gives up after 20 s.
		await(() -> grid(a).getAdapter().getCount() > 0);
		return a;
	}

	private static GridView grid(MJJTagPhotosActivity a) {
		return ((PullToRefreshGridView) a.findViewById(R.id.gv_photos)).getRefreshableView();
	}

	@Test
	public void aLabelsWallListsItsPhotosAndIsFollowed() throws Exception {
		final MJJTagPhotosActivity a = open("1", "短发", "");
		View root = a.getWindow().getDecorView();
		assertEquals("短发", text(root, R.id.tv_title));
		// The use count agrees with the two photos the grid lists for this label.
		assertEquals("2", text(root, R.id.tag_use_num));
		assertEquals(2, grid(a).getAdapter().getCount());
		a.findViewById(R.id.tag_focus_btn).performClick();
		// Following a label adds a userAttention row keyed by the label, written under user 10001
		// for the signed-in phone.
		await(() -> Store.table("userAttention").find("label", "短发") != null);
		assertEquals("10001", Store.table("userAttention").find("label", "短发").getString("userId"));
	}

	@Test
	public void aPhotoIsLikedFromTheWallAndOpened() throws Exception {
		final MJJTagPhotosActivity a = open("1", "短发", "");
		MJJPhotosTag newest = (MJJPhotosTag) grid(a).getAdapter().getItem(0);
		assertEquals("3", newest.getInfoId());
		// getView builds a fresh row for position 0 whose like button acts on the same
		// MJJPhotosTag. The count therefore changes on the item at once, before the server write
		// that the await then checks.
		grid(a).getAdapter().getView(0, null, grid(a)).findViewById(R.id.iv_dz).performClick();
		assertEquals("1", newest.getTotalLike());
		await(() -> Store.table("photoSupports").where("infoId", "3").size() == 1);
		// Clicking the item opens the photo's detail, passing its infoId as the photoId extra.
		grid(a).performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJPhotosDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("photoId"));
	}

	@Test
	public void aStoresWallShowsTheStoreAndOpensIt() throws Exception {
		MJJTagPhotosActivity a = open("2", "国贸店", "1");
		// The header text comes from the record of branch 1.
		assertEquals("市中心旗舰店，营业时间 9:00-21:00", text(a.getWindow().getDecorView(), R.id.tag_branch_content));
		// tag_store_btn opens the store page with the same branchId the wall was given.
		a.findViewById(R.id.tag_store_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("branchId"));
	}
}
