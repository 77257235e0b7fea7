/*
 * Tests the product page MStoreGoodDetailsUI, opened with the productId and flag extras. setUp
 * starts signed in, and one test restarts as a guest. Tests check the product texts, the image
 * pager, the parameter dialog, the reviews, the colour and amount dialog, the cart rows the server
 * writes and the intents the page starts.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.bean.ConfirmBean;
import com.telrivio.library.mstore.ui.MStoreConfirmBillUI;
import com.telrivio.library.mstore.ui.MStoreGoodDetailsUI;
import com.telrivio.library.mstore.ui.MStoreShopCarUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** A product (MStoreGoodDetailsUI with ShangpinContainFragment), opened with productId and flag as the shop tab does. */
@RunWith(RobolectricTestRunner.class)
public class GoodDetailsTest {

	@Before
	public void setUp() {
		Shop.start(true);
	}

	private MStoreGoodDetailsUI open(String productId) {
		return Shop.open(MStoreGoodDetailsUI.class, new Intent().putExtra("productId", productId).putExtra("flag", false));
	}

	@Test
	public void showsTheProductAndItsReviewsAndAddsToTheCart() {
		MStoreGoodDetailsUI page = open("1");
		Shop.shows(page, "真人发丝短卷发");
		List<String> texts = Shop.screen(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("真人发丝短卷发", "￥299.0", "本商品可使用优惠券",
				"已选：自然黑 1件", "商品评价(1)", "强子", "做工很好，很自然", "颜色分类：自然黑", "1/", "2")));
		((android.support.v4.view.ViewPager) page.findViewById(R.id.vp_goodsdetails)).setCurrentItem(2);
		assertTrue(Shop.screen(page).contains("2/"));

		Shop.click(page, R.id.iv_gd_recommend_photo1);
		Intent photos = Shop.next(page);
		assertEquals(com.telrivio.library.mstore.ui.MStoreImageDetailsUI.class.getName(), photos.getComponent().getClassName());
		assertEquals(1, ((List<?>) photos.getSerializableExtra("list")).size());
		assertTrue(Shop.screen(Shop.open(com.telrivio.library.mstore.ui.MStoreImageDetailsUI.class, photos)).contains("1/1"));

		Shop.click(page, R.id.rl_goodsdetails_canshu);
		List<String> params = Shop.screen(ShadowDialog.getLatestDialog());
		assertTrue(params.toString(), params.containsAll(Arrays.asList("品牌：", "丽发", "网底：", "仿真头皮", "重量：", "150g")));
		// Dismissed so later taps reach the page and later dialog lookups do not find this one.
		ShadowDialog.getLatestDialog().dismiss();

		Shop.click(page, R.id.tv_sp_contain_showall);
		Shop.shows(page, "做工很好，很自然");

		Shop.click(page, R.id.iv_gd_joincar);
		Shop.await(() -> "添加到购物车成功".equals(Shop.toast()));
		// One cart row for user 10001, in the default colour 11.
		assertEquals(1, Shop.rows("shopCards", "userId", "10001").size());
		assertEquals("11", Shop.rows("shopCards", "userId", "10001").get(0).getString("productAttrId"));

		Shop.click(page, R.id.iv_gd_shopcar);
		assertEquals(MStoreShopCarUI.class.getName(), Shop.next(page).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void buyNowWithAnotherColourAndAmountOpensTheOrderConfirmation() {
		MStoreGoodDetailsUI page = open("1");
		Shop.shows(page, "真人发丝短卷发");
		Shop.click(page, R.id.rl_goodsdetails_num_color);
		Dialog dialog = ShadowDialog.getLatestDialog();
		com.telrivio.library.mstore.view.TagFlowLayout colours =
				(com.telrivio.library.mstore.view.TagFlowLayout) dialog.findViewById(R.id.flowlayout_sp);
		// The second tag picks brown (id 12); two adds and one minus leave 1 + 2 − 1 = 2.
		colours.getChildAt(1).performClick();
		dialog.findViewById(R.id.tv_sp_numcolor_add).performClick();
		dialog.findViewById(R.id.tv_sp_numcolor_add).performClick();
		dialog.findViewById(R.id.tv_sp_numcolor_reduce).performClick();
		dialog.findViewById(R.id.iv_sp_numcolor_buynow).performClick();

		Intent next = Shop.next(page);
		assertEquals(MStoreConfirmBillUI.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("type", 0));
		List<ConfirmBean> list = (List<ConfirmBean>) next.getSerializableExtra("conlist");
		assertEquals("棕色", list.get(0).getColor());
		assertEquals(12, list.get(0).getColorId());
		assertEquals(2, list.get(0).getCount());
	}

	@Test
	public void aGuestIsSentToLoginAndAMissingProductSaysSo() {
		// Replaces setUp's signed-in start with a guest.
		Shop.start(false);
		MStoreGoodDetailsUI page = open("1");
		Shop.shows(page, "真人发丝短卷发");
		Shop.click(page, R.id.iv_gd_joincar);
		// As a guest, adding to the cart opens the login screen and writes no cart row.
		assertEquals("com.evnenor.phone.customer.activity.LoginActivity", Shop.next(page).getComponent().getClassName());
		assertEquals(0, Shop.rows("shopCards", "productId", "1").size());

		// Unknown product 99 shows the off-shelf message.
		MStoreGoodDetailsUI gone = open("99");
		Shop.await(() -> Shop.screen(gone).toString().contains("该商品已下架"));
	}

	@Test
	public void aColourNameWithDigitsKeepsTheAmountAddedToTheCart() {
		// Product 3's colour label "50ml" contains digits; adding it must still store
		// productAmount 1 and keep the label as shown.
		MStoreGoodDetailsUI page = open("3");
		Shop.shows(page, "已选：50ml 1件");
		Shop.click(page, R.id.iv_gd_joincar);
		Shop.await(() -> "添加到购物车成功".equals(Shop.toast()));
		assertEquals(1, Shop.rows("shopCards", "productId", "3").get(0).getIntValue("productAmount"));
		assertTrue(Shop.screen(page).contains("已选：50ml 1件"));
	}
}
