/*
 * Checks a member's history screens, service records and card purchases, each a pull-to-refresh
 * list whose row tap starts a detail screen with the row's bean as an extra. tap finds a row by
 * its text, clicks it through the list and returns the intent the screen started, which the test
 * then opens itself. Each test also opens the list for user 10002, who has no rows, to check the
 * empty-state text.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.mclass.bean.MingXiBean;
import com.telrivio.library.member.bean.ItemFuWuBean;
import com.telrivio.library.member.ui.FWXFUI;
import com.telrivio.library.member.ui.FuWuDetailsActivity;
import com.telrivio.library.member.ui.GouKaActivity;
import com.telrivio.library.member.ui.GouKaDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.server.Store;

/** A member's service records (FWXFUI, FuWuDetailsActivity) and card purchases (GouKaActivity, GouKaDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class BossMemberTest {

	@Before
	public void setUp() {
		BossBillTest.owner();
	}

	/**
	 * Takes the row's position from the view itself rather than counting rows, so the click
	 * reaches the list's item listener at the position a real tap would.
	 */
	private static Intent tap(android.app.Activity screen, String text) {
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.ptrg_base)).getRefreshableView();
		android.view.View row = Shop.row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		return Shop.next(screen);
	}

	@Test
	public void listsTheServiceRecordsAndOpensOne() {
		// A finished bill (status 3) paid by count card C20001 with realIncome 58, which the
		// screens show as "-58元" even though projectPrice is 68.
		Store.table("appointments").add(JSON.parseObject("{\"appointmentId\":\"9002\",\"userId\":\"10001\",\"status\":\"3\","
				+ "\"editTime\":\"2026-12-01 10:00\",\"branchName\":\"国贸店\",\"designerName\":\"张明\",\"reservationNumber\":\"AEW009002\","
				+ "\"remarkStatus\":0,\"serviceList\":[{\"itemName\":\"剪发\",\"serviceContent\":\"洗剪吹\",\"quantity\":1,\"projectPrice\":\"68\"}],"
				+ "\"payList\":[{\"paymentsType\":8,\"type\":1,\"cardNumber\":\"C20001\",\"realIncome\":\"58\"}]}"));
		FWXFUI records = Shop.open(FWXFUI.class, new Intent().putExtra("userId", "10001"));
		Shop.shows(records, "服务：洗剪吹");
		assertTrue(Shop.screen(records).toString(), Shop.screen(records).containsAll(Arrays.asList("服务记录",
				"2026-12-01 10:00", "国贸店", "服务：洗剪吹", "会员卡支付  -58元")));
		Intent next = tap(records, "服务：洗剪吹");
		// The detail screen receives the whole record bean, not just its id.
		assertEquals("9002", ((ItemFuWuBean) next.getExtras().getSerializable("bean")).getAppointmentId());

		FuWuDetailsActivity detail = Shop.open(FuWuDetailsActivity.class, next);
		assertTrue(Shop.screen(detail).toString(), Shop.screen(detail).containsAll(Arrays.asList("消费详情", "会员卡支付  -58元",
				"计次卡卡号：C20001", "-1次", "AEW009002", "剪发(洗剪吹)", "X1", "国贸店", "张明")));

		FWXFUI none = Shop.open(FWXFUI.class, new Intent().putExtra("userId", "10002"));
		Shop.shows(none, "暂无服务记录");
		assertTrue(Shop.screen(none).contains("暂无服务记录"));
	}

	@Test
	public void listsTheCardPurchasesAndOpensOne() {
		// This test adds no rows, so card C10001 and its amounts come from the data already in the
		// store.
		GouKaActivity cards = Shop.open(GouKaActivity.class, new Intent().putExtra("userId", "10001"));
		Shop.shows(cards, "金卡  C10001");
		assertTrue(Shop.screen(cards).toString(), Shop.screen(cards).containsAll(Arrays.asList("购卡记录", "金卡  C10001", "￥500")));
		Intent next = tap(cards, "金卡  C10001");
		assertEquals("C10001", ((MingXiBean) next.getSerializableExtra("bean")).getCardNumber());
		GouKaDetailsActivity detail = Shop.open(GouKaDetailsActivity.class, next);
		assertTrue(Shop.screen(detail).containsAll(Arrays.asList("购卡详情", "充值金额：￥500", "赠送金额：￥50", "办卡门店：国贸店")));

		GouKaActivity none = Shop.open(GouKaActivity.class, new Intent().putExtra("userId", "10002"));
		Shop.shows(none, "暂无购卡记录");
		assertTrue(Shop.screen(none).contains("暂无购卡记录"));
	}
}
