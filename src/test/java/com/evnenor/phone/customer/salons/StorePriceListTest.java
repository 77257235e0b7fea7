/*
 * Builds StorePriceListActivity with either a branchId or a userId extra, settles, and reads the
 * screen's texts. A store's services are split by category, one ViewPager page each, with a page
 * counter such as 1/2. A designer gets one page of their own prices, and a store with no prices
 * shows the empty-content text.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telrivio.library.store.ui.StorePriceListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The price list of a store ("branchId", from its page) or of a designer ("userId"). */
@RunWith(RobolectricTestRunner.class)
public class StorePriceListTest {

	@Before
	public void setUp() {
		Salons.start(false);
	}

	private StorePriceListActivity open(String key, String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePriceListActivity.class).putExtra(key, id);
		StorePriceListActivity activity = Robolectric.buildActivity(StorePriceListActivity.class, intent).setup().get();
		Salons.settle();
		return activity;
	}

	@Test
	public void aStoreShowsOneCategoryAPageWithItsServices() {
		StorePriceListActivity activity = open("branchId", "1");
		ViewPager pager = (ViewPager) activity.findViewById(com.normerex.phone.customer.R.id.price_pager);
		// Store 1 has two categories, so the pager has two pages; the first holds two services.
		assertEquals(2, pager.getAdapter().getCount());
		List<String> texts = Salons.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("门店价格表", "1/2", "剪发", "共2项", "洗剪吹", "￥68", "造型修剪")));
		// Moving to page index 1 changes the counter to 2/2 and shows the second category with its
		// single service.
		pager.setCurrentItem(1);
		Salons.settle();
		texts = Salons.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2/2", "烫染", "共1项", "染发", "￥298")));
	}

	@Test
	public void aDesignerShowsTheirOwnPricesAndAStoreWithoutPricesSaysSo() {
		List<String> texts = Salons.screen(open("userId", "20001"));
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("造型师价格表", "1/1", "首席剪发", "￥188")));

		texts = Salons.screen(open("branchId", "3"));
		assertTrue(texts.toString(), texts.contains("暂无内容"));
	}
}
