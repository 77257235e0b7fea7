/*
 * Opens SearchActivity or SearchDesingerActivity directly with an empty city extra, types a
 * keyword, taps search and reads the result rows after the request settles. Each test starts
 * logged out with reset server data. Store keywords are kept under search_history and designer
 * keywords under search_designer_history, read back through the application's preferences and
 * joined by '~' with the oldest first. The history list shows them newest first. Result lists
 * carry one header row, which clickRow steps over.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.SearchDesingerActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Store search (from the store list's search button) and designer search (from the designer list's). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private android.app.Activity activity;

	@Before
	public void setUp() {
		Salons.start(false);
	}

	private void open(Class<? extends android.app.Activity> screen) {
		// The city extra is left empty; the designer test depends on the city saved through SpUtil
		// rather than on this extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("city", "");
		activity = Robolectric.buildActivity(screen, intent).setup().get();
		Salons.settle();
	}

	private void search(String keyword) {
		((EditText) activity.findViewById(R.id.search_search_edit)).setText(keyword);
		// The search runs on the button click, not while typing, and settle lets the response's
		// rows reach the list before they are read.
		activity.findViewById(R.id.search_searchPic_search).performClick();
		Salons.settle();
	}

	private ListView results() {
		return ((PullToRefreshListView) activity.findViewById(R.id.search_body_list)).getRefreshableView();
	}

	private String history(String key) {
		return MyApplication.getInstance_2().getSp().getString(key, null);
	}

	@Test
	public void searchesStoresByKeywordKeepsTheKeywordsAndClearsThem() {
		open(SearchActivity.class);
		search("望京");
		assertEquals(1, Salons.rows(results()).size());
		assertTrue(Salons.rows(results()).get(0), Salons.rows(results()).get(0).startsWith("望京店"));
		search("国贸");
		assertEquals(1, Salons.rows(results()).size());
		assertTrue(Salons.rows(results()).get(0).startsWith("国贸店 北京市朝阳区建国门外大街1号"));
		// Two searches leave both keywords, the earlier one first, joined by '~'.
		assertEquals("望京~国贸", history("search_history"));

		// With one header row, data row 0 is position 1, and the store's id goes out as the
		// branchId extra.
		Salons.clickRow(results(), 1, 0);
		Intent next = Salons.next(activity);
		assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("branchId"));

		activity.findViewById(R.id.clear_button).performClick();
		// Clearing stores an empty string rather than removing the key, because history() would
		// return null for a missing key.
		assertEquals("", history("search_history"));
	}

	@Test
	public void aKeywordWithNoStoreAfterOneWithStoresShowsTheEmptyMessageAndNoOldRows() {
		open(SearchActivity.class);
		search("望京");
		assertEquals(1, Salons.rows(results()).size());
		search("天河");
		assertTrue(Salons.screen(activity).toString(), Salons.screen(activity).contains("暂无内容"));
		// Only header and footer rows remain, so no row from the earlier keyword survives the
		// empty result.
		assertEquals(results().getHeaderViewsCount() + results().getFooterViewsCount(), results().getCount());
	}

	@Test
	public void anEmptyKeywordAsksForOneAndANewScreenShowsTheHistoryNewestFirst() {
		open(SearchActivity.class);
		// A keyword of spaces counts as empty: a toast asks for input and no request fills the
		// list, whose adapter may still be unset, hence the null check.
		search("  ");
		assertEquals("请输入您要查询的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, results().getAdapter() == null ? 0 : Salons.rows(results()).size());

		// History saved as older~newer is shown reversed on the next screen opened.
		MyApplication.getInstance_2().getSp().edit().putString("search_history", "静安~望京").commit();
		open(SearchActivity.class);
		ListView history = (ListView) activity.findViewById(R.id.search_history_listview);
		assertEquals(Arrays.asList("望京", "静安"), Salons.rows(history));
	}

	@Test
	public void searchesDesignersInTheChosenCity() {
		// The designer search is limited to this saved city, so the later keyword that matches
		// only a designer in the other city returns no rows.
		SpUtil.storeCity(MyApplication.getInstance_2().getSp(), "北京");
		open(SearchDesingerActivity.class);
		search("刘");
		assertEquals(1, Salons.rows(results()).size());
		assertTrue(Salons.rows(results()).get(0), Salons.rows(results()).get(0).startsWith("刘洋 高级造型师 望京店"));
		assertEquals("刘", history("search_designer_history"));
		Salons.clickRow(results(), 1, 0);
		Intent next = Salons.next(activity);
		assertEquals(DesignerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20002", next.getStringExtra("designerUserId"));

		search("陈");
		assertEquals(Collections.emptyList(), Salons.rows(results()));
	}
}
