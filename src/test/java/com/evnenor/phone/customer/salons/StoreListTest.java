/*
 * Reaches the store list through HomeActivity's find tab instead of opening it directly, then
 * takes the same steps as the designer list: distance order, rating order, a city picked from a
 * popup, the search button and a row click. It sets two city names on the application before
 * HomeActivity is built, because start() clears them. The list view is fetched once and reused, so
 * every later check reads the same view after each reload.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.SearchActivity;
import com.evnenor.phone.customer.activity.StoreDetailActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.utils.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The store list of the 发现 tab: nearest first from the location fix, best rated, a chosen city, search, a store. */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (String row : Salons.rows(list)) {
			names.add(row.split(" ")[0]);
		}
		return names;
	}

	@Test
	public void followsTheLocationTheSortAndTheCityAndOpensSearchAndAStore() {
		Salons.start(false);
		// start() sets the city array to null; this fills it with two entries, and the second is
		// the one picked later.
		MyApplication.getInstance_2().setCityArrays(new String[] {"北京", "上海"});
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imgFind).performClick();
		Salons.settle();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_store)).getRefreshableView();
		// Nearest first by default; names() keeps each row's text up to its first space, which is
		// the store name.
		assertEquals(Arrays.asList("国贸店", "望京店", "静安店"), names(list));
		assertEquals("国贸店 北京市朝阳区建国门外大街1号 1.1公里", Salons.rows(list).get(0));

		home.findViewById(R.id.store_good_button).performClick();
		Salons.settle();
		// The rating button reorders the same three stores.
		assertEquals(Arrays.asList("望京店", "静安店", "国贸店"), names(list));

		home.findViewById(R.id.store_city_select).performClick();
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.citylist);
		// Position 1 picks the second city; it is saved through SpUtil and the list narrows to
		// that city's one store.
		cities.performItemClick(null, 1, 1);
		Salons.settle();
		assertEquals("上海", SpUtil.getCity(MyApplication.getInstance_2().getSp()));
		assertEquals(Arrays.asList("静安店"), names(list));

		home.findViewById(R.id.more_header_setting).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		// The search screen receives the chosen city as its city extra.
		assertEquals("上海", next.getStringExtra("city"));
		// One header row, so data row 0 is position 1; the only remaining store sends branchId 3.
		Salons.clickRow(list, 1, 0);
		next = shadowOf(home).getNextStartedActivity();
		assertEquals(StoreDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("branchId"));
	}
}
