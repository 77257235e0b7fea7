/*
 * Exercises MJJSearch in its tag and user tabs. search reseeds the Store signed out, opens the
 * screen without extras, switches to the user tab when asked, types the keyword and presses
 * btn_right. Results arrive on a worker thread, so each test awaits the adapter count before
 * reading items. It then clicks the item at position 1 and checks the Intent of the next screen.
 */
package com.evnenor.phone.boss.mjj;

import static com.evnenor.phone.boss.mjj.PhotoTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenor.phone.boss.mjj.bean.MJJContent;
import com.evnenor.phone.boss.mjj.bean.MJJUserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching tags and users (LabelCoordinate/searchList), started without extras. */
@RunWith(RobolectricTestRunner.class)
public class MJJSearchTest {

	private static MJJSearch search(String tab, String keyword) {
		PhotoTests.start(null);
		MJJSearch a = Robolectric.buildActivity(MJJSearch.class).setup().get();
		// Any tab other than "user" stays on the default tag tab.
		if ("user".equals(tab)) {
			a.findViewById(R.id.btn_user).performClick();
		}
		((EditText) a.findViewById(R.id.et_content)).setText(keyword);
		a.findViewById(R.id.btn_right).performClick();
		return a;
	}

	private static ListView list(MJJSearch a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void aTagFoundOpensItsWall() throws Exception {
		final MJJSearch a = search("tag", "发");
		await(() -> list(a).getAdapter().getCount() == 4);
		assertEquals("短发", ((MJJContent) list(a).getAdapter().getItem(1)).getContent());
		// A null view is allowed here; the list's listener gets position 1 and id 1, the same
		// position read just before.
		list(a).performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJTagPhotosActivity.class.getName(), next.getComponent().getClassName());
		// The tag travels as the Serializable MJJContent extra, the one MJJTagPhotosActivity opens
		// with.
		assertEquals("短发", ((MJJContent) next.getSerializableExtra("MJJContent")).getContent());
	}

	@Test
	public void aUserFoundOpensTheirWall() throws Exception {
		final MJJSearch a = search("user", "强");
		await(() -> list(a).getAdapter().getCount() == 3);
		assertEquals("强子", ((MJJUserInfo) list(a).getAdapter().getItem(1)).getUserName());
		list(a).performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MJJFiltratePhotosActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isUser", false));
		assertEquals("13900139000", next.getStringExtra("userId"));
		assertEquals("强子", next.getStringExtra("name"));
	}

	@Test
	public void anEmptyKeywordGivesItsMessageAndNothingFoundShowsTheEmptyView() throws Exception {
		MJJSearch a = search("tag", "");
		// An empty keyword is refused before any request, so the toast is there without waiting.
		assertEquals("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9", ShadowToast.getTextOfLatestToast());
		// search reseeds and opens a second screen. Its empty result shows no_search_data in the
		// list's empty view only after the reply, hence the await.
		final MJJSearch b = search("tag", "没有的标签");
		await(() -> a.getString(R.string.no_search_data).equals(PhotoTests.text(b.getWindow().getDecorView(), R.id.pull_empty_toast)));
	}
}
