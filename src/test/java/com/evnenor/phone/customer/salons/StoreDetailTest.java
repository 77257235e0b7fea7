/*
 * Opens StoreDetailActivity logged in, with a branchId extra, and checks what the store's requests
 * put on screen and which intent each button starts. setUp initialises the chat library before any
 * store page is built. Each open() builds a fresh activity and settles, so later assertions read
 * that store's page. Store 1 has a chat contact and a booking button, store 3 has neither, and the
 * server does not know store 99.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.view.MyGallery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.telrivio.library.db.FriendsDao;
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

import java.util.Arrays;
import java.util.List;

/** A store's page, opened with "branchId" as the store list, the search and a designer's page do. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {

	private StoreDetailActivity activity;

	@Before
	public void setUp() {
		Salons.start(true);
		RongIM.init(RuntimeEnvironment.getApplication());
	}

	private void open(String branchId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class).putExtra("branchId", branchId);
		activity = Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
		Salons.settle();
	}

	private ListView list() {
		return ((PullToRefreshListView) activity.findViewById(R.id.list_store)).getRefreshableView();
	}

	@Test
	public void showsTheStoreItsDesignersAndOpensBookingPricesAndADesigner() {
		open("1");
		List<String> texts = Salons.screen(activity);
		// The page shows the store's name, its environment and service scores, phone, address and
		// a header with the designer count.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("国贸店", "环境：4.2", "服务：3.9", "010-65001111",
				"北京市朝阳区建国门外大街1号", "造型师(共2个)")));
		List<String> rows = Salons.rows(list());
		assertEquals(2, rows.size());
		assertTrue(rows.toString(), rows.get(0).startsWith("张明 首席造型师") && rows.get(1).startsWith("赵磊 造型师"));
		// Loading the page also records the first designer in the local FriendsDao table under
		// their user id.
		assertEquals("张明", new FriendsDao(activity).getUserInfoByid("20001").getName());

		assertEquals(2, ((MyGallery) activity.findViewById(R.id.store_gallery)).getAdapter().getCount());
		activity.findViewById(R.id.stroe_detail_phone_text).performClick();
		// Tapping the phone text opens a confirm dialog; only its confirm button starts the dial
		// intent with a tel: URI built from the shown number.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Salons.settle();
		assertEquals("tel:010-65001111", Salons.next(activity).getData().toString());

		// This list has two header rows, so data row 1 is position 3, and the second designer's id
		// goes out.
		Salons.clickRow(list(), 2, 1);
		Intent next = Salons.next(activity);
		assertEquals(DesignerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20004", next.getStringExtra("designerUserId"));

		activity.findViewById(R.id.pricelist_rel).performClick();
		next = Salons.next(activity);
		assertEquals(StorePriceListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("branchId"));

		activity.findViewById(R.id.designer_bottom_order_button).performClick();
		next = Salons.next(activity);
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		// The booking intent carries tag 2 together with the store's city, id and name, all taken
		// from the loaded page.
		assertEquals(2, next.getIntExtra("toOrderTag", 0));
		assertEquals("北京", next.getStringExtra("toOrderCity"));
		assertEquals("1", next.getStringExtra("toOrderStoreId"));
		assertEquals("国贸店", next.getStringExtra("toOrderStoreName"));
	}

	@Test
	public void chatsWithTheManagerOrSaysToCallWhenThereIsNone() {
		open("1");
		activity.findViewById(R.id.store_detail_consult_text).performClick();
		Salons.settle();
		Intent chat = Salons.next(activity);
		// The chat opens through a URI whose query holds the manager's user id and name, which
		// here match the first designer's.
		assertEquals("20001", chat.getData().getQueryParameter("targetId"));
		assertEquals("张明", chat.getData().getQueryParameter("title"));

		open("3");
		// Store 3 hides the booking button, and consulting gives a toast with the store's phone
		// number instead of opening a chat.
		assertEquals(View.GONE, activity.findViewById(R.id.designer_bottom_order_button).getVisibility());
		activity.findViewById(R.id.store_detail_consult_text).performClick();
		Salons.settle();
		assertEquals("客服不在线，请拨打021-62003333咨询", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownStoreShowsTheFailureAndTheServersMessage() {
		open("99");
		// The server's own error text is shown in a toast, and the page shows the tap-to-reload
		// failure text.
		assertEquals("没有该门店", ShadowToast.getTextOfLatestToast());
		assertTrue(Salons.screen(activity).toString(), Salons.screen(activity).contains("网络不给力，点击重新加载"));
	}
}
