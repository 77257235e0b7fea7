/*
 * Opens another user's photo wall with the extras its callers pass. After the grid shows its two
 * photos, the test checks the nickname, the three counts, the missing upload button, where a photo
 * tap leads and the fans list. await repeats its condition until it holds, and every check on
 * loaded data comes after it.
 */
package com.evnenor.phone.boss.mjj;

import static com.evnenor.phone.boss.mjj.PhotoTests.await;
import static com.evnenor.phone.boss.mjj.PhotoTests.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenor.phone.boss.mjj.bean.MJJFocusOrFansInfo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's wall, opened as UserFace and the search open it. */
@RunWith(RobolectricTestRunner.class)
public class MJJFiltratePhotosActivityTest {

	@Test
	public void aUsersWallShowsTheirCountsPhotosAndFans() throws Exception {
		PhotoTests.start("13800138000");
		final MJJFiltratePhotosActivity a = Robolectric.buildActivity(MJJFiltratePhotosActivity.class, new Intent()
				.putExtra("isUser", true).putExtra("userId", "10002").putExtra("photo", "").putExtra("name", "强子"))
				.setup().get();
		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gv_photos)).getRefreshableView();
		await(() -> grid.getAdapter().getCount() == 2);
		View root = a.getWindow().getDecorView();
		assertEquals("昵称:强子", text(root, R.id.tv_name));
		assertEquals("2", text(root, R.id.photo_num));
		assertEquals("1", text(root, R.id.fans_num));
		assertEquals("0", text(root, R.id.focus_num));
		// another user's wall: no upload button
		assertEquals(View.GONE, a.findViewById(R.id.btn_right).getVisibility());

		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJPhotosDetail.class.getName(), next.getComponent().getClassName());
		// A tap on the first grid cell opens MJJPhotosDetail with that photo's id, 3 in the loaded
		// data.
		assertEquals("3", next.getStringExtra("photoId"));

		a.findViewById(R.id.fans_layout).performClick();
		// The fans list is only placed into user_message_body after the tap, so the test waits for
		// the view to exist before it waits for the three rows.
		await(() -> a.findViewById(R.id.user_message_body).findViewById(R.id.listview) != null);
		final ListView fans = ((PullToRefreshListView) a.findViewById(R.id.user_message_body).findViewById(R.id.listview))
				.getRefreshableView();
		await(() -> fans.getAdapter().getCount() == 3);
		assertEquals("娜娜", ((MJJFocusOrFansInfo) fans.getAdapter().getItem(1)).getFansName());
	}
}
