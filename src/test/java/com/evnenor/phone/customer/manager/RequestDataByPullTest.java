/*
 * Tests RequestDataByPull's paging with the test class itself as callback. doInBackground posts
 * the designer-list request built from the current url, branchId and pull.getPageNo(); onpre,
 * onPost and onLastByPull append markers to events. setUp seeds eleven designers in branch 77 with
 * a page size of 10, so page 0 is full, page 1 holds one designer and a further pull-up reaches
 * the end. settle polls the main looper because results arrive through it after the request
 * completes.
 */
package com.evnenor.phone.customer.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evnenor.phone.customer.domain.OrderDesignerVo;
import com.evnenor.phone.customer.domain.RequestVo;
import com.evnenor.phone.customer.parser.OrderDesigerParser;
import com.evnenor.phone.customer.utils.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** The pull lists' paging, through the designer list endpoint as DesignerActivity asks it. */
@RunWith(RobolectricTestRunner.class)
public class RequestDataByPullTest implements RequestDataByPull.RequestDataCallBack<OrderDesignerVo> {

	private Activity activity;
	private View list;
	private RequestDataByPull<OrderDesignerVo> pull;
	private final List<String> events = new ArrayList<String>();
	/**
	 * url and branchId are fields so a test can switch the endpoint or branch between calls;
	 * doInBackground reads them each time it runs.
	 */
	private String url = "/StyleDesigner/findDesignerList/";
	private String branchId = "77";

	@Before
	public void setUp() {
		StubServer.start();
		StubServer.reset();
		// Seeds designers 造型师0 to 造型师10 with ratings falling by 0.1 from 5.0 to about 4.0, so
		// index order and rating order agree.
		for (int i = 0; i < 11; i++) {
			Store.table("designers").add(Store.row("userId", "770" + (10 + i), "name", "造型师" + i, "branchId", "77",
					"avgDesignerRemark", String.valueOf(5 - i * 0.1)));
		}
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare View, used only as the argument of requestDataByPullDown.
		list = new View(activity);
		// Page size 10 matches the pageSize sent in the request map.
		pull = new RequestDataByPull<OrderDesignerVo>(activity, this, 10);
	}

	@Override
	public void onpre() {
		events.add("pre");
	}

	@Override
	public Object doInBackground() {
		RequestVo requestVo = new RequestVo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupCode", "AEW");
		map.put("pageSize", "10");
		// The page number is read from pull when each request is built, so it follows each pull-up
		// and returns to 0 on a pull-down.
		map.put("pageNo", pull.getPageNo() + "");
		map.put("branchId", branchId);
		requestVo.context = activity;
		requestVo.requestDataMap = map;
		requestVo.requestUrl = url;
		requestVo.jsonParser = new OrderDesigerParser(activity, new Handler(Looper.getMainLooper()));
		try {
			// A failed post returns null instead of throwing; the pull then reports it through
			// onPost with a non-zero tag.
			return NetUtil.post(requestVo, 15000);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onPost(int tag) {
		events.add("post" + tag);
	}

	@Override
	public void onLastByPull() {
		events.add("last");
	}

	/** Waits for the next callback. */
	private void settle() throws Exception {
		// Waits for exactly one new event, polling up to 500 times at 10 ms and idling the main
		// looper each time so posted callbacks run; after about five seconds it gives up and the
		// asserts fail instead.
		int n = events.size();
		for (int i = 0; i < 500 && events.size() == n; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void loadsTheFirstPageThenMoreThenStopsAtTheLast() throws Exception {
		// Trace: RequestData records pre and post0 with ten designers. A pull-up appends page 1
		// for eleven. The next pull-up finds no more, so it records last and toasts instead of
		// posting. A pull-down with true reloads page 0, replacing the list, so events[4] is post0
		// and the size is 10 again.
		pull.RequestData();
		settle();
		assertEquals("[pre, post0]", events.toString());
		assertEquals(10, pull.getToAdapterPageItems().size());
		assertEquals("造型师0", pull.getToAdapterPageItems().get(0).getName());

		pull.requestDataByPullUp();
		settle();
		assertEquals("[pre, post0, post1]", events.toString());
		assertEquals(11, pull.getToAdapterPageItems().size());
		assertEquals("造型师10", pull.getToAdapterPageItems().get(10).getName());

		pull.requestDataByPullUp();
		settle();
		assertEquals("[pre, post0, post1, last]", events.toString());
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());

		pull.requestDataByPullDown(list, true);
		settle();
		assertEquals("post0", events.get(4));
		assertEquals(10, pull.getToAdapterPageItems().size());
	}

	@Test
	public void reportsAnEmptyListAndFailures() throws Exception {
		// Branch 88 has no designers, which onPost reports as tag 2.
		branchId = "88";
		pull.RequestData();
		settle();
		assertEquals("[pre, post2]", events.toString());

		branchId = "77";
		// An unknown endpoint on a pull-down with false gives tag 3. After a good refresh, the
		// same failure with true gives tag 4 and keeps the ten designers already loaded.
		url = "/StyleDesigner/noSuchList/";
		pull.requestDataByPullDown(list, false);
		settle();
		assertEquals("[pre, post2, post3]", events.toString());

		url = "/StyleDesigner/findDesignerList/";
		pull.requestDataByPullDown(list, true);
		settle();
		url = "/StyleDesigner/noSuchList/";
		pull.requestDataByPullDown(list, true);
		settle();
		assertEquals("[pre, post2, post3, post0, post4]", events.toString());
		assertEquals(10, pull.getToAdapterPageItems().size());
	}

	@Test
	public void aPullUpWithoutNetworkDoesNotBlockTheNextOne() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be restored after the offline pull-up.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network the pull-up toasts and reports tag 4 without recording pre. The
		// next pull-up still runs and loads page 0, so the failed one did not advance the page.
		pull.requestDataByPullUp();
		assertEquals("当前无网络连接，请检查网络", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		pull.requestDataByPullUp();
		settle();
		assertEquals("[post4, pre, post0]", events.toString());
	}
}
