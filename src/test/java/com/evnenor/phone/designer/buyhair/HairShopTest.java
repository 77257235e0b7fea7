/*
 * Each test opens one shop screen against the reset stub server and compares the screen's texts,
 * read through Shop.screen, with the rows of the stub store. Loads that finish after a screen
 * opens are checked by handing a condition to Shop.await. Clicks are checked in two ways: by the
 * intent the shadow activity recorded as started, or by the row they changed in tables such as
 * hairCarts and hairOrders. setUp puts back the same data and the same logged-in user before every
 * test.
 */
package com.evnenor.phone.designer.buyhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnenor.phone.customer.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.telrivio.library.mstore.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;
import stub.server.StubServer;

/** The hair shop: goods by sales and price, by brand and by keyword, a product with cart and buy now, the cart. */
@RunWith(RobolectricTestRunner.class)
public class HairShopTest {

	@Before
	public void setUp() {
		// The server is reset after start so that rows an earlier test changed, such as cart lines
		// or orders, do not carry into this one.
		StubServer.start();
		StubServer.reset();
		// The preferences are cleared before the login keys are put, so no key left by another
		// test reaches the screens.
		MyApplication.getInstance_2().getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().clear()
				.putBoolean("islogining", true).putString("userId", "13800138000").commit();
		// as WelcomeActivity leaves it
		com.evnenor.phone.customer.domain.DeviceInfo device = new com.evnenor.phone.customer.domain.DeviceInfo();
		device.setScreenWidth(480);
		MyApplication.getInstance_2().setDeviceInfo(device);
	}

	/**
	 * Keeps only the three known product names from the screen texts, in screen order, so the list
	 * order can be compared without the other labels; a name not on screen is simply absent.
	 */
	private static List<String> names(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (String s : Shop.screen(activity)) {
			if (Arrays.asList("真人发丝短卷发", "长直发发片", "护发精油").contains(s)) {
				names.add(s);
			}
		}
		return names;
	}

	@Test
	public void listsGoodsBySalesThenPriceAndOpensOne() {
		MyHairShopActivity shop = Shop.open(MyHairShopActivity.class, new Intent());
		// Before any click the list holds 长直发发片 above 真人发丝短卷发; the price header swaps them on the
		// first click and swaps them back on the second.
		Shop.await(() -> names(shop).equals(Arrays.asList("长直发发片", "真人发丝短卷发")));
		shop.findViewById(R.id.ll_myhairshop_jiage).performClick();
		Shop.await(() -> names(shop).equals(Arrays.asList("真人发丝短卷发", "长直发发片")));
		shop.findViewById(R.id.ll_myhairshop_jiage).performClick();
		Shop.await(() -> names(shop).equals(Arrays.asList("长直发发片", "真人发丝短卷发")));

		ListView list = ((PullToRefreshListView) shop.findViewById(R.id.ptrg_myhairshop)).getRefreshableView();
		// Position 1 opens productID 2, the first name in the list just checked, so the first
		// goods row sits at position 1 rather than 0.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("productID"));
		shop.findViewById(R.id.ib_myhairshop_shopcar).performClick();
		assertEquals(ShopCarActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void findsGoodsByBrandAndByKeyword() {
		PinPaiActivity brand = Shop.open(PinPaiActivity.class,
				new Intent().putExtra("BranchName", "美泉").putExtra("BranchGroupcode", "BRX"));
		Shop.shows(brand, "护发精油");
		assertTrue(Shop.screen(brand).containsAll(Arrays.asList("美泉", "护发精油")));
		assertEquals(Arrays.asList("护发精油"), names(brand));
		ListView list = ((PullToRefreshListView) brand.findViewById(R.id.ptrg_pinpai)).getRefreshableView();
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(brand).getNextStartedActivity();
		assertEquals("3", next.getStringExtra("productID"));
		assertTrue(next.getBooleanExtra("flag", false));

		SearchHairActivity search = Shop.open(SearchHairActivity.class, new Intent());
		((EditText) search.findViewById(R.id.et_hair_search)).setText("短卷");
		search.findViewById(R.id.ib_hair_search).performClick();
		Shop.await(() -> names(search).equals(Arrays.asList("真人发丝短卷发")));
	}

	@Test
	public void aProductGoesIntoTheCartAndTheCartPlacesTheOrder() {
		GoodsDetailsActivity page = Shop.open(GoodsDetailsActivity.class, new Intent().putExtra("productID", "1"));
		Shop.shows(page, "真人发丝短卷发");
		assertTrue(Shop.screen(page).containsAll(Arrays.asList("真人发丝短卷发", "￥299.0", "共销12件", "库存30件", "细节展示")));
		page.findViewById(R.id.tv_goodsdetails_canshu).performClick();
		assertTrue(Shop.screen(page).containsAll(Arrays.asList("丽发", "短发", "自然黑,棕色", "真人发")));

		// The popup's add button raises the quantity once before OK, and the cart row for product
		// 1 ends with amount 2.
		page.findViewById(R.id.btn_joinin_car).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_pop_add).performClick();
		pop.getContentView().findViewById(R.id.tv_pop_ok).performClick();
		Shop.await(() -> "添加到购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Store.table("hairCarts").find("productId", "1").getIntValue("amount"));

		// Buy now with the popup quantity untouched adds to the same cart row, taking it from 2 to
		// 3 instead of making a second row, and then opens the cart.
		page.findViewById(R.id.btn_buy_now).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_pop_ok).performClick();
		Shop.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(3, Store.table("hairCarts").find("productId", "1").getIntValue("amount"));
		assertEquals(ShopCarActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// Product 1's brand shop opens with group code AEW, unlike the BRX brand used in the
		// previous test.
		page.findViewById(R.id.ib_goodsdetails_pinpaidian).performClick();
		Intent brand = shadowOf(page).getNextStartedActivity();
		assertEquals("AEW", brand.getStringExtra("BranchGroupcode"));

		// A cart line of product 2 is put straight into the store. The first total is 3 × 299 =
		// 897 for product 1 plus this line; deleting the line leaves 897, so the line counted 1056
		// − 897 = 159.
		Store.table("hairCarts").add(Store.row("cartId", "9", "userId", "13800138000", "productId", "2", "attrId", "21", "amount", 1));
		ShopCarActivity car = Shop.open(ShopCarActivity.class, new Intent());
		Shop.shows(car, "合计：￥1056.0");
		assertTrue(Shop.screen(car).containsAll(Arrays.asList("真人发丝短卷发", "颜色：自然黑", "合计：￥1056.0")));
		Shop.row((ListView) car.findViewById(R.id.lv_shopcar), "长直发发片").findViewById(R.id.tv_shopcar_delete).performClick();
		Shop.shows(car, "合计：￥897.0");
		assertTrue(Store.table("hairCarts").find("cartId", "9") == null);
		// Settling turns what is left in the cart into one order and empties both the screen and
		// the hairCarts table.
		car.findViewById(R.id.tv_shopcar_settle).performClick();
		Shop.shows(car, "购物车还是空的");
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Store.table("hairCarts").size());
		assertEquals(1, Store.table("hairOrders").size());
	}

	@Test
	public void aProductWithoutATextureShowsItsParameters() {
		// Dropping the texture field from product 3 checks that the parameters tab still fills in
		// and shows the brand name.
		Store.table("products").find("productId", "3").remove("productTexture");
		GoodsDetailsActivity page = Shop.open(GoodsDetailsActivity.class, new Intent().putExtra("productID", "3"));
		Shop.shows(page, "护发精油");
		page.findViewById(R.id.tv_goodsdetails_canshu).performClick();
		assertTrue(Shop.screen(page).contains("美泉"));
	}
}
