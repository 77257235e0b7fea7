/*
 * Checks three order screens against the stub store by clicking their buttons and rows, then
 * comparing the started intents, the toasts and the changed order rows. setUp seeds a second,
 * unpaid order beside the stored finished one, so the list holds one row of each state. Rows are
 * found by their text with Shop.row. The rating test submits twice with one bundle: once with the
 * content empty, then once filled. A third page then tries the same order again.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.customerjxlibrary.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrivio.library.mstore.bean.ShopCarBean;
import com.telrivio.library.mstore.ui.MStoreBillDetailsUI;
import com.telrivio.library.mstore.ui.MStoreBillPJUI;
import com.telrivio.library.mstore.ui.MStoreBillUI;
import com.telrivio.library.mstore.ui.MStorePayStyleUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;

/** My orders (MStoreBillUI, from the Me tab), an order's detail (MStoreBillDetailsUI) and rating (MStoreBillPJUI). */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

	@Before
	public void setUp() {
		Shop.start(true);
		// The new order is a clone of order 1001 with only orderId and status changed, so it
		// carries the same goods and total; the clone is its own map, so 1001 keeps its status.
		JSONObject seeded = Shop.rows("orders", "orderId", "1001").get(0);
		JSONObject open = (JSONObject) seeded.clone();
		open.put("orderId", "1002");
		open.put("status", 0);
		Store.table("orders").add(open);
	}

	@Test
	public void listsTheOrdersAndPaysCancelsOrRatesThem() {
		MStoreBillUI bills = Shop.open(MStoreBillUI.class, new Intent());
		Shop.shows(bills, "订单号：1002");
		assertTrue(Shop.screen(bills).toString(), Shop.screen(bills).containsAll(Arrays.asList("我的订单",
				"订单号：1002", "待付款", "订单号：1001", "已完成", "长直发发片", "共1件商品 合计：￥159.0")));
		ListView list = ((PullToRefreshListView) bills.findViewById(R.id.ptrg_base)).getRefreshableView();
		// One row view serves both the pay click and the cancel click below; the cancel changes
		// the store only after the dialog's confirm.
		View first = Shop.row(list, "订单号：1002");
		first.findViewById(R.id.tv_item_bill_pay).performClick();
		Intent pay = Shop.next(bills);
		assertEquals(MStorePayStyleUI.class.getName(), pay.getComponent().getClassName());
		assertEquals("1002", pay.getStringExtra("orderId"));
		assertTrue(pay.getBooleanExtra("isFromList", false));

		first.findViewById(R.id.tv_item_bill_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Shop.shows(bills, "已取消");
		// Cancelling sets status 3 and stores the reason 信息填写错误 although no reason was picked in
		// the dialog.
		assertEquals(3, Shop.rows("orders", "orderId", "1002").get(0).getIntValue("status"));
		assertEquals("信息填写错误", Shop.rows("orders", "orderId", "1002").get(0).getString("cancelReason"));
		assertTrue(Shop.screen(bills).contains("已取消"));

		Shop.row(list, "订单号：1001").findViewById(R.id.tv_item_bill_pj).performClick();
		Intent pj = Shop.next(bills);
		assertEquals(MStoreBillPJUI.class.getName(), pj.getComponent().getClassName());
		assertEquals("1001", pj.getStringExtra("orderId"));

		View done = Shop.row(list, "订单号：1001");
		// The click passes the row's real position so that the item listener reads order 1001.
		list.performItemClick(done, list.getPositionForView(done), 0);
		Intent detail = Shop.next(bills);
		assertEquals(MStoreBillDetailsUI.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("orderId"));
	}


	@Test
	public void theDetailShowsTheOrderAndCancelsIt() {
		// The test changes the stored row in place, counting on Shop.rows returning the stored
		// rows, so the detail page loads status 2, shown as 待取货.
		Shop.rows("orders", "orderId", "1002").get(0).put("status", 2);
		MStoreBillDetailsUI detail = Shop.open(MStoreBillDetailsUI.class,
				new Intent().putExtra("orderId", "1002").putExtra("status", 2).putExtra("position", 0));
		Shop.shows(detail, "待取货");
		assertTrue(Shop.screen(detail).toString(), Shop.screen(detail).containsAll(Arrays.asList("待取货", "取货码：852369",
				"取货门店：国贸店", "长直发发片", "X1", "取消订单")));
		assertEquals("实付款：￥159.0", ((android.widget.TextView) detail.findViewById(R.id.tv_bd_price)).getText().toString());
		Shop.click(detail, R.id.tv_billdetails_cancel);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Shop.shows(detail, "已取消");
		assertTrue(Shop.screen(detail).contains("已取消"));
		assertEquals("取消原因：信息填写错误", ((android.widget.TextView) detail.findViewById(R.id.tv_bd_cancelreason)).getText().toString());
		// Finishing after the cancel hands status 3 back to the caller in the result intent.
		detail.finish();
		assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("status", -1));

		// An orderId with no order behind it shows 订单不存在 instead of a detail.
		MStoreBillDetailsUI none = Shop.open(MStoreBillDetailsUI.class, new Intent().putExtra("orderId", "77"));
		Shop.await(() -> Shop.screen(none).toString().contains("订单不存在"));
		assertTrue(Shop.screen(none).toString().contains("订单不存在"));
	}

	@Test
	public void ratesTheGoodsOfAFinishedOrderOnce() {
		JSONArray products = Shop.rows("orders", "orderId", "1001").get(0).getJSONArray("productList");
		// The rating page gets the order's goods as a serializable list of ShopCarBean under
		// "List", plus flag 0 and the orderId; the same bundle is reused for the second attempt.
		ArrayList<ShopCarBean> list = new ArrayList<ShopCarBean>(products.toJavaList(ShopCarBean.class));
		Bundle b = new Bundle();
		b.putInt("flag", 0);
		b.putString("orderId", "1001");
		b.putSerializable("List", list);
		MStoreBillPJUI pj = Shop.open(MStoreBillPJUI.class, new Intent().putExtras(b));
		assertTrue(Shop.screen(pj).containsAll(Arrays.asList("评价", "长直发发片", "颜色分类：黑色")));
		// With the content box still empty, the submit only shows a toast.
		Shop.click(pj, R.id.tv_right);
		assertEquals("请填写评价内容", Shop.toast());

		LinearLayout rows = (LinearLayout) pj.findViewById(R.id.ll_billpj);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_item_pj_content)).setText("顺滑，不打结");
		Shop.click(pj, R.id.tv_right);
		Shop.await(pj::isFinishing);
		assertEquals("评价成功", Shop.toast());
		assertTrue(shadowOf(pj).getResultIntent().getBooleanExtra("IsRefresh", false));
		assertEquals(Activity.RESULT_OK, shadowOf(pj).getResultCode());
		List<JSONObject> remarks = Shop.rows("productRemarks", "productInfoId", "2");
		assertEquals("顺滑，不打结", remarks.get(0).getString("assessment"));
		// A successful rating writes the remark for product 2 and sets the order's isRemark to 1;
		// the second page below is then turned away with 该订单已评价.
		assertEquals(1, Shop.rows("orders", "orderId", "1001").get(0).getIntValue("isRemark"));

		MStoreBillPJUI again = Shop.open(MStoreBillPJUI.class, new Intent().putExtras(b));
		((EditText) ((LinearLayout) again.findViewById(R.id.ll_billpj)).getChildAt(0).findViewById(R.id.et_item_pj_content)).setText("再评");
		Shop.click(again, R.id.tv_right);
		Shop.await(() -> "该订单已评价".equals(Shop.toast()));
		assertEquals("该订单已评价", Shop.toast());
	}
}
