/*
 * Hosts the shop tab fragment in a bare FragmentActivity with no user logged in, and checks the
 * goods grid, the order that pinning gives it and the screens it starts. It then drives the search
 * screen through its three outcomes. Product rows come from the server data that setUp resets. The
 * test edits isTop on them before the fragment loads, so the first request already sees the
 * change.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.evnenor.phone.customer.fragment.MyHairShopFragment;
import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreSearchUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The shop tab (MyHairShopFragment, as HomeActivity shows it) and the goods search (MStoreSearchUI). */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

	@Before
	public void setUp() {
		Shop.start(false);
	}

	@Test
	public void theTabShowsTheGroupsGoodsPinnedFirstAndOpensOne() {
		// Product 2 is pinned and product 1 is not, so product 2 must be listed first.
		Shop.rows("products", "productId", "1").get(0).put("isTop", 0);
		Shop.rows("products", "productId", "2").get(0).put("isTop", 1);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views and its first request exist before
		// the test starts waiting.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyHairShopFragment()).commitNow();
		Shop.shows(host, "真人发丝短卷发");
		List<String> texts = Shop.screen(host);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("买买买", "真人发丝短卷发", "￥299.0", "长直发发片")));
		assertTrue(!texts.contains("护发精油") && texts.indexOf("长直发发片") < texts.indexOf("真人发丝短卷发"));

		GridView grid = ((PullToRefreshGridView) host.findViewById(R.id.ptrgv_myhairshop)).getRefreshableView();
		// The first grid cell is the pinned product 2, which the started details intent carries as
		// productId "2".
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent next = Shop.next(host);
		assertEquals(MStoreGoodDetailsUI.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("productId"));
		assertFalse(next.getBooleanExtra("flag", true));

		host.findViewById(R.id.btn_right1).performClick();
		assertEquals(MStoreSearchUI.class.getName(), Shop.next(host).getComponent().getClassName());
	}

	@Test
	public void searchFindsGoodsByKeywordAndSaysWhenNoneOrNoWord() {
		MStoreSearchUI search = Shop.open(MStoreSearchUI.class, new Intent());
		Shop.click(search, R.id.tv_search);
		// An empty keyword is refused with a prompt.
		assertEquals("请输入搜索内容", Shop.toast());

		((android.widget.EditText) search.findViewById(R.id.et_search)).setText("发");
		Shop.click(search, R.id.tv_search);
		Shop.shows(search, "真人发丝短卷发");
		List<String> texts = Shop.screen(search);
		// "发" appears in both product names, so both are found.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("真人发丝短卷发", "长直发发片")));

		((android.widget.EditText) search.findViewById(R.id.et_search)).setText("围巾");
		Shop.click(search, R.id.tv_search);
		// A word that is in no product name brings up the not-found text.
		Shop.shows(search, "没有找到相关商品");
	}
}
