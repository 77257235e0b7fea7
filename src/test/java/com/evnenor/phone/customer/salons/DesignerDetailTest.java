/*
 * Opens DesignerDetailActivity with a designerUserId extra through the Salons helpers. setUp logs
 * in, initialises RongIM and opens designer 20001 before each test; tests that need another state
 * call Salons.start or open again. The tests check the header and the three tabs, a like and a
 * collect given once each, and a work's picture pager whose like returns to the works list. They
 * also check the intents started by the booking, price, store and chat controls, the login prompt,
 * and an unknown designer.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.domain.DetailWorkVo;
import com.evnenor.phone.customer.fragment.DetailCommentFragment;
import com.evnenor.phone.customer.fragment.DetailIntroduceFragment;
import com.evnenor.phone.customer.fragment.DetailWorkFragment;
import com.evnenor.phone.work.ImagePagerActivity;
import com.normerex.phone.customer.R;
import com.telrivio.library.store.ui.StorePriceListActivity;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.Store;

/** A designer's page, opened with "designerUserId" as the lists, a store's page and the collections do. */
@RunWith(RobolectricTestRunner.class)
public class DesignerDetailTest {

	private DesignerDetailActivity activity;

	@Before
	public void setUp() {
		// true starts a logged-in session; likingAsksToLogInFirst restarts with false.
		Salons.start(true);
		RongIM.init(RuntimeEnvironment.getApplication());
		open("20001");
	}

	private void open(String designerUserId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DesignerDetailActivity.class)
				.putExtra("designerUserId", designerUserId);
		// Salons.settle after setup lets the designer's details and tab lists arrive before any
		// assert.
		activity = Robolectric.buildActivity(DesignerDetailActivity.class, intent).setup().get();
		Salons.settle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView tabList(int page) {
		// Maps a tab index to its fragment class; if several fragments match, the last one found
		// is used.
		Class<?> type = page == 0 ? DetailIntroduceFragment.class : page == 1 ? DetailWorkFragment.class : DetailCommentFragment.class;
		Fragment tab = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				tab = f;
			}
		}
		// The introduction tab has its own list id, while the works and comments tabs share
		// list_detial_work, which is why the fragment is found first.
		return (ListView) tab.getView().findViewById(page == 0 ? R.id.list_detial_introduce : R.id.list_detial_work);
	}

	@Test
	public void showsTheDesignerAndTheirIntroductionWorksAndComments() {
		assertEquals("张明", text(R.id.desinger_name));
		assertEquals("首席造型师", text(R.id.desinger_level));
		assertEquals("国贸店", text(R.id.designer_store_name));
		assertEquals("12", text(R.id.desinger_support));
		// The introduction and comment tabs are read without pressing their buttons, so both
		// fragments are attached once the page has settled.
		List<String> intro = Salons.texts(tabList(0));
		assertTrue(intro.toString(), intro.contains("狮子座") && intro.contains("  从业十年，擅长短发设计"));
		List<String> comments = Salons.rows(tabList(2));
		assertEquals(2, comments.size());
		// Two comments are shown, and the first row begins with the commenter's name, time and
		// text.
		assertTrue(comments.get(0), comments.get(0).startsWith("娜娜 2016-05-02 14:30 剪得很满意，下次还来"));
	}

	@Test
	public void likesAndCollectsOnceEach() {
		// The first like raises the count from 12 to 13. The second is refused with a toast and
		// leaves 13, so a user can like a designer only once.
		activity.findViewById(R.id.desinger_support_image).performClick();
		Salons.settle();
		assertEquals("13", text(R.id.desinger_support));
		activity.findViewById(R.id.desinger_support_image).performClick();
		Salons.settle();
		assertEquals("您已经支持过了", ShadowToast.getTextOfLatestToast());
		assertEquals("13", text(R.id.desinger_support));
		// Collecting raises the count to 6 and stores a collects row for user 10001 with type "1",
		// the designer type.
		activity.findViewById(R.id.desinger_collection_image).performClick();
		Salons.settle();
		assertEquals("6", text(R.id.desinger_collection));
		JSONObject collect = Store.table("collects").find("designerUserId", "20001");
		assertEquals("10001", collect.getString("userId"));
		assertEquals("1", collect.getString("type"));
	}

	@Test
	public void aWorkOpensItsPicturesAndALikeThereComesBackToTheList() {
		// The works tab must be selected before its list is read.
		activity.findViewById(R.id.button_works).performClick();
		ListView works = tabList(1);
		assertEquals(2, Salons.rows(works).size());
		// Clicking the first work starts ImagePagerActivity with both picture urls and the work as
		// "detailWorkVo".
		Salons.clickRow(works, 1, 0);
		Intent pictures = Salons.next(activity);
		assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(2, pictures.getStringArrayExtra("image_urls").length);
		assertEquals("1", ((DetailWorkVo) pictures.getSerializableExtra("detailWorkVo")).getWorkId());

		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pictures).setup().get();
		assertEquals("1/2", ((TextView) pager.findViewById(R.id.image_indicator)).getText().toString());
		// A like on the pager raises the count from 7 to 8 on screen and in the works table. Back
		// then sets RESULT_OK with "sup" true.
		pager.findViewById(R.id.image_support).performClick();
		Salons.settle();
		assertEquals("8", ((TextView) pager.findViewById(R.id.image_support)).getText().toString());
		assertEquals("8", Store.table("works").find("workId", "1").getString("supportNum"));
		pager.findViewById(R.id.image_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
		assertTrue(shadowOf(pager).getResultIntent().getBooleanExtra("sup", false));

		// Passing the pager's result to the designer page updates the first work row, which must
		// now start with the new count 8.
		shadowOf(activity).receiveResult(pictures, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
		assertTrue(Salons.rows(works).get(0), Salons.rows(works).get(0).startsWith("8 2"));
	}

	@Test
	public void opensBookingThePriceListTheStoreAndTheChat() {
		// Booking starts OrderActivity with toOrderTag 1 and the city, store id, store name,
		// designer name and designer id prefilled, in the order compared below.
		activity.findViewById(R.id.designer_bottom_order_button).performClick();
		Intent next = Salons.next(activity);
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("toOrderTag", 0));
		assertArrayEquals(new String[] {"北京", "1", "国贸店", "张明", "20001"}, new String[] {
				next.getStringExtra("toOrderCity"), next.getStringExtra("toOrderStoreId"), next.getStringExtra("toOrderStoreName"),
				next.getStringExtra("toOrderDesingerName"), next.getStringExtra("toOrderDesingerId")});

		activity.findViewById(R.id.button_price).performClick();
		next = Salons.next(activity);
		assertEquals(StorePriceListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", next.getStringExtra("userId"));

		// The store name opens a page for branch 1, the same store id the booking intent carries.
		activity.findViewById(R.id.designer_store_name).performClick();
		assertEquals("1", Salons.next(activity).getStringExtra("branchId"));

		// Chat starts an intent whose data Uri carries the designer id as its targetId query
		// parameter.
		activity.findViewById(R.id.ll_designer_chat).performClick();
		assertEquals("20001", Salons.next(activity).getData().getQueryParameter("targetId"));
	}

	@Test
	public void likingAsksToLogInFirst() {
		// Restarting with false logs out before the page is opened again. A like then shows the
		// login dialog, and both the count and the supports table stay unchanged.
		Salons.start(false);
		open("20001");
		activity.findViewById(R.id.desinger_support_image).performClick();
		Salons.settle();
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title);
		assertEquals("请先登录", title.getText().toString());
		assertEquals("12", text(R.id.desinger_support));
		assertEquals(0, Store.table("supports").size());
	}

	@Test
	public void anUnknownDesignerShowsTheServersMessage() {
		// An id missing from the server data shows the server's message as a toast and the general
		// error text on the page.
		open("99999");
		assertEquals("没有该造型师", ShadowToast.getTextOfLatestToast());
		assertTrue(Salons.screen(activity).toString(), Salons.screen(activity).contains("服务器出错了，请稍后再试"));
	}
}
