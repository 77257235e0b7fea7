/*
 * Opens CollectionWorkDetailActivity with a hand-built CollectionWorkVo that holds only a work id
 * and a support status, plus two picture urls. The activity fetches the rest from the stub server.
 * The tests check the page texts and counters, the pager indicator, and a like turned on and then
 * off. They also check a collect added, each change shown on screen and in the Store tables, the
 * designer header's link and the result handed back on close. A second test uses a work id the
 * server data lacks.
 */
package com.evnenor.phone.customer.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.CollectionWorkDetailActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.domain.CollectionWorkVo;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

/** A collected work, opened from the collection list with "detailWorkVo" and "image_urls". */
@RunWith(RobolectricTestRunner.class)
public class CollectionWorkDetailTest {

	private CollectionWorkDetailActivity activity;

	private void open(String workId) {
		// A logged-in user is needed because likes and collects are stored under the user's id,
		// seen as 10001 in the collects row checked below.
		Collect.start("13800138000");
		CollectionWorkVo vo = new CollectionWorkVo();
		vo.setWorkId(workId);
		// With status "0", the first click on the like counter adds a like and the second removes
		// it.
		vo.setSupportStatus("0");
		// The two urls give the pager two pages, so the indicator reads "1/2" first and "2/2"
		// after moving to page 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectionWorkDetailActivity.class)
				.putExtra("detailWorkVo", vo).putExtra("image_urls", new String[] {
						"http://api.service.example/upload/work/1a.png", "http://api.service.example/upload/work/1b.png"});
		activity = Robolectric.buildActivity(CollectionWorkDetailActivity.class, intent).setup().get();
		Collect.settle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void picturesDesignerLikeAndCollectAndTheChangeGoesBack() {
		open("1");
		List<String> screen = Collect.texts(activity.getWindow().getDecorView());
		assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("1/2", "张明", "首席造型师", "国贸店", "短发 清爽")));
		assertEquals("7", text(R.id.tv_support));
		assertEquals("2", text(R.id.tv_collect));
		assertEquals("3", text(R.id.tv_share));
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/2", text(R.id.indicator));

		// Each like click is followed by settle so its request completes. The counter and the
		// supports table go 7 to 8 with a row added, then back to 7 with the row gone.
		activity.findViewById(R.id.tv_support).performClick();
		Collect.settle();
		assertEquals("8", text(R.id.tv_support));
		assertNotNull(Store.table("supports").find("workId", "1"));
		// A work collect is stored with type "2"; a designer collect in DesignerDetailTest gets
		// type "1".
		activity.findViewById(R.id.tv_collect).performClick();
		Collect.settle();
		assertEquals("3", text(R.id.tv_collect));
		assertEquals("2", Store.table("collects").find("userId", "10001").getString("type"));

		activity.findViewById(R.id.tv_support).performClick();
		Collect.settle();
		assertEquals("7", text(R.id.tv_support));
		assertNull(Store.table("supports").find("workId", "1"));

		// The header opens the page of the work's designer, whose id comes from the server data
		// and not from the extras.
		activity.findViewById(R.id.wrok_collection_header).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DesignerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", next.getStringExtra("designerUserId"));

		// The back button sets RESULT_OK with "sup" true after a like was given and taken back
		// during the visit. CollectionTest feeds this same extra to the list.
		activity.findViewById(R.id.designer_detail_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("sup", false));
	}

	@Test
	public void aWorkThatIsGoneSaysSo() {
		// Work 9 is absent from the server data, so the page shows a toast and its layout has no
		// pager view.
		open("9");
		assertEquals("该作品已失效", ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.findViewById(R.id.pager));
	}
}
