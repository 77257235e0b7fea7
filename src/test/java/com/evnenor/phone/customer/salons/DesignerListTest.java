/*
 * Drives DesignerActivity under Robolectric, logged out and against freshly reset server data, and
 * checks the rows its list draws once each request has settled. setUp starts the app and server
 * before building the activity, then settles so the first request's rows are on screen before any
 * test reads them. names() keeps only the text before each row's first space, so order checks
 * ignore the store and distance that follow.
 */
package com.evnenor.phone.customer.salons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnenor.phone.customer.activity.DesignerActivity;
import com.evnenor.phone.customer.activity.DesignerDetailActivity;
import com.evnenor.phone.customer.activity.SearchDesingerActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The designer list: nearest first from the location fix, best rated, a chosen city, search, a designer's page. */
@RunWith(RobolectricTestRunner.class)
public class DesignerListTest {

	private DesignerActivity activity;

	@Before
	public void setUp() {
		// Runs before the activity is built, so the activity's first requests reach a server that
		// is already started and reset.
		Salons.start(false);
		activity = Robolectric.buildActivity(DesignerActivity.class).setup().get();
		Salons.settle();
	}

	private ListView list() {
		return ((PullToRefreshListView) activity.findViewById(R.id.list_store)).getRefreshableView();
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (String row : Salons.rows(list())) {
			// A row begins with the designer's name followed by a space, so element 0 is the name;
			// a row with no space yields its whole text.
			names.add(row.split(" ")[0]);
		}
		return names;
	}

	@Test
	public void sortsByDistanceOrRatingAndFiltersByTheChosenCity() {
		// With no sort chosen the order is nearest first, and the first row ends with its store
		// and distance.
		assertEquals(Arrays.asList("张明", "赵磊", "刘洋", "陈静"), names());
		assertTrue(Salons.rows(list()).get(0), Salons.rows(list()).get(0).endsWith("国贸店 1.1公里"));

		// The rating button reloads the list, and the same four designers come back in a different
		// order.
		activity.findViewById(R.id.store_good_button).performClick();
		Salons.settle();
		assertEquals(Arrays.asList("刘洋", "张明", "陈静", "赵磊"), names());

		activity.findViewById(R.id.store_city_select).performClick();
		Salons.settle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView cities = (ListView) popup.getContentView().findViewById(R.id.citylist);
		// The popup offers two cities; clicking position 1 picks the second, which both the toast
		// and the saved city name, and the list narrows to the one designer there.
		assertEquals(2, cities.getAdapter().getCount());
		cities.performItemClick(null, 1, 1);
		Salons.settle();
		assertEquals("当前搜索城市已定位到上海", ShadowToast.getTextOfLatestToast());
		assertEquals("上海", SpUtil.getCity(MyApplication.getInstance_2().getSp()));
		assertEquals(Arrays.asList("陈静"), names());
	}

	@Test
	public void opensTheSearchAndADesignersPage() {
		activity.findViewById(R.id.more_header_setting).performClick();
		assertEquals(SearchDesingerActivity.class.getName(), Salons.next(activity).getComponent().getClassName());

		// One header row precedes the data, so data row 2 is list position 3, and that designer's
		// id goes out as the designerUserId extra.
		Salons.clickRow(list(), 1, 2);
		Intent next = Salons.next(activity);
		assertEquals(DesignerDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20002", next.getStringExtra("designerUserId"));
	}
}
