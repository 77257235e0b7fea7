/*
 * Exercises the cart against two cart rows for user 10001 that setUp places: product 1 once and
 * product 2 twice. Each change made by a row button is written back to the shopCards table and the
 * total is redrawn, so the test waits for the new total text before it reads the table. Buying
 * sends only the ticked rows to the order confirmation. Coming back with the billfromcar
 * preference set reloads the cart.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreShopCarUI;
import com.telrivio.library.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.Store;

/** The cart (MStoreShopCarUI, opened without extras): amounts, removing, ordering the chosen items. */
@RunWith(RobolectricTestRunner.class)
public class ShopCarTest {

	@Before
	public void setUp() {
		Shop.start(true);
		Store.table("shopCards").add(Store.row("userId", "10001", "productId", "1", "productAttrId", "12", "productAmount", 1));
		Store.table("shopCards").add(Store.row("userId", "10001", "productId", "2", "productAttrId", "21", "productAmount", 2));
	}

	private View row(MStoreShopCarUI car, String name) {
		// Finds the row by its drawn text, so it only sees rows the list has already laid out.
		return Shop.row((ListView) car.findViewById(R.id.lv_shopcar), name);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void changesAmountsRemovesAndOrdersTheChosenItems() {
		MStoreShopCarUI car = Shop.open(MStoreShopCarUI.class, new Intent());
		// 299.0 for product 1 plus 2 × 159.0 for product 2 gives 617.0.
		Shop.shows(car, "合计：￥617.0");

		row(car, "真人发丝短卷发").findViewById(R.id.tv_shopcar_item_add).performClick();
		// Product 1 goes to two: 2 × 299.0 + 318.0 = 916.0.
		Shop.shows(car, "合计：￥916.0");
		assertEquals(2, Shop.rows("shopCards", "productId", "1").get(0).getIntValue("productAmount"));

		row(car, "长直发发片").findViewById(R.id.tv_shopcar_item_reduce).performClick();
		// Product 2 drops to one: 598.0 + 159.0 = 757.0.
		Shop.shows(car, "合计：￥757.0");
		assertEquals(1, Shop.rows("shopCards", "productId", "2").get(0).getIntValue("productAmount"));
		row(car, "长直发发片").findViewById(R.id.tv_shopcar_item_reduce).performClick();
		// At one item the reduce button refuses with a toast instead of going to zero.
		assertEquals("购买数量不能小于1", Shop.toast());

		row(car, "长直发发片").findViewById(R.id.iv_shopcar_item_choose).performClick();
		Shop.click(car, R.id.tv_shopcar_buy);
		Intent next = Shop.next(car);
		assertEquals(MStoreConfirmBillUI.class.getName(), next.getComponent().getClassName());
		// Type 2 marks an order started from the cart.
		assertEquals(2, next.getIntExtra("type", 0));
		List<ConfirmBean> list = (List<ConfirmBean>) next.getSerializableExtra("conlist");
		assertEquals(1, list.size());
		assertEquals("棕色", list.get(0).getColor());
		assertEquals(2, list.get(0).getCount());

		row(car, "真人发丝短卷发").findViewById(R.id.tv_shopcar_item_delete).performClick();
		row(car, "长直发发片").findViewById(R.id.tv_shopcar_item_delete).performClick();
		// Deletes are answered on worker threads, so the test waits for the empty-cart text before
		// it checks the table.
		Shop.await(() -> Shop.screen(car).toString().contains("购物车还是空的"));
		assertEquals(0, Shop.rows("shopCards", "userId", "10001").size());
	}

	@Test
	public void comingBackAfterOrderingFromTheCartReloadsIt() {
		org.robolectric.android.controller.ActivityController<MStoreShopCarUI> controller =
				org.robolectric.Robolectric.buildActivity(MStoreShopCarUI.class).setup();
		MStoreShopCarUI car = controller.get();
		Shop.shows(car, "真人发丝短卷发");
		controller.pause();
		Store.table("shopCards").removeWhere("productId", "1");
		// Set while the screen is paused, as ordering from the cart would, so that onResume
		// reloads the rows.
		SPUtils.putSharePre(car, "billfromcar", true);
		controller.resume();
		// Only product 2 remains, at 2 × 159.0 = 318.0.
		Shop.shows(car, "合计：￥318.0");
		assertTrue(Shop.screen(car).contains("长直发发片"));
		assertTrue(!Shop.screen(car).contains("真人发丝短卷发"));
		// The reload also sets the flag back to false.
		assertTrue(!SPUtils.getSharePreBoolean(car, "billfromcar", false));
	}
}
