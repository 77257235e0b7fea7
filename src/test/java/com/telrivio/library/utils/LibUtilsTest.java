/*
 * Checks the library's helpers one at a time, using Robolectric activities where they need a
 * context. It covers page numbering from loaded rows, decimal price arithmetic and the login gate
 * kept in shared preferences. It also covers fastjson bean parsing of the server's page shape, the
 * two dialog builders and the network check.
 */
package com.telrivio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.example.customerjxlibrary.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibUtilsTest {

	@Test
	public void pageFollowsLoadedRows() {
		// The page to ask for next is counted from the rows already loaded: with 10 per page, 0
		// rows asks for page 0 and 10 rows for page 1.
		assertEquals(0, PageUtil.getPage(0, 10));
		assertEquals(0, PageUtil.getPage(5, 0)); // before the first answer pageSize is 0
		assertEquals(1, PageUtil.getPage(10, 10));
		assertEquals(3, PageUtil.getPage(25, 10)); // a part-filled last page is loaded: 3 > totalPage-1
	}

	@Test
	public void pricesAreExactDecimals() {
		// Plain double addition gives 0.30000000000000004, so a zero delta shows the sum is
		// computed as an exact decimal.
		assertEquals(0.3, Arith.add(0.1, 0.2), 0);
		// 2.345 is expected to round half up to 2.35 at two places, and 10 / 3 is cut to two
		// places as 3.33.
		assertEquals(2.35, Arith.round(2.345, 2), 0);
		assertEquals(3.33, Arith.div(10, 3, 2), 0);
		assertEquals("3", Arith.formatPrice(String.valueOf(6.0 / 2))); // a whole multiple of the unit price
		// Trailing zeros are dropped, so "2.50" becomes "2.5".
		assertEquals("2.5", Arith.formatPrice("2.50"));
		assertEquals(0, Arith.stringToDouble(""), 0);
		// An empty string reads as 0, and "8.5" read as an int drops its fraction to give 8.
		assertEquals(8, Arith.stringToInt("8.5"));
	}

	@Test
	public void loginGateFollowsTheStoredState() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each test starts with a fresh application that has no userIslogin stored, so the gate
		// starts closed.
		assertFalse(com.telrivio.library.mjj.utils.JumpUtils.isLogin(activity));
		com.telrivio.library.mjj.utils.JumpUtils.goLogin(activity);
		// goLogin starts the host app's login screen, named here by its class name.
		assertEquals("com.evnenor.phone.customer.activity.LoginActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SPUtils.putSharePre(activity, "userIslogin", true);
		assertTrue(com.telrivio.library.mjj.utils.JumpUtils.isLogin(activity));
	}

	/**
	 * A plain bean with getters and setters, which fastjson fills by property name from the page
	 * items.
	 */
	public static class Item {
		private String infoId;
		private int num;
		public String getInfoId() { return infoId; }
		public void setInfoId(String infoId) { this.infoId = infoId; }
		public int getNum() { return num; }
		public void setNum(int num) { this.num = num; }
	}

	@Test
	public void beansFromTheServersPageShape() throws Exception {
		JSONObject data = new JSONObject("{\"status\":\"200\",\"data\":{\"pageSize\":10,\"totalPage\":1,"
				+ "\"pageItems\":[{\"infoId\":\"a1\",\"num\":2},{\"infoId\":\"a2\",\"num\":3}]}}").getJSONObject("data");
		// pageItems is passed as its JSON text and comes back as two Items in array order.
		List<Item> items = FastJsonTools.getBeans(data.getString("pageItems"), Item.class);
		assertEquals(2, items.size());
		assertEquals("a2", items.get(1).getInfoId());
		assertEquals(3, items.get(1).getNum());
		assertEquals("a1", FastJsonTools.getBean("{\"infoId\":\"a1\"}", Item.class).getInfoId());
		// Null and empty input both give an empty list rather than null, and an empty string gives
		// a null bean.
		assertTrue(FastJsonTools.getBeans(null, Item.class).isEmpty());
		assertTrue(FastJsonTools.getBeans("", Item.class).isEmpty());
		assertNull(FastJsonTools.getBean("", Item.class));
	}

	@Test
	public void dialogButtonsCallTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> calls = new ArrayList<String>();
		BaseDialogs.DialogClickListener listener = new BaseDialogs.DialogClickListener() {
			@Override
			public void confirm() { calls.add("confirm"); }
			@Override
			public void cancel() { calls.add("cancel"); }
		};
		// The long form takes the title, message, cancel and confirm labels and a cancelable flag;
		// here the confirm button reads 登录.
		Dialog two = BaseDialogs.showTwoBtnDialog(activity, "请先登录", "", "取消", "登录", false, listener);
		assertEquals("登录", ((TextView) two.findViewById(R.id.btn_confirm)).getText().toString());
		two.findViewById(R.id.btn_cancel).performClick();
		// The cancel button both dismisses the dialog and reports cancel.
		assertFalse(two.isShowing());
		BaseDialogs.showTwoBtnDialog(activity, "温馨提示", "确认删除该通知？", listener)
				.findViewById(R.id.btn_confirm).performClick();
		Dialog one = BaseDialogs.showSingleBtnDialog(activity, "温馨提示", "您输入的账号有误", listener);
		// The single-button dialog hides cancel, which leaves confirm as its only way to report.
		assertEquals(View.GONE, one.findViewById(R.id.btn_cancel).getVisibility());
		one.findViewById(R.id.btn_confirm).performClick();
		// One cancel, then the confirms of the short two-button dialog and of the single-button
		// dialog, in click order.
		assertEquals("[cancel, confirm, confirm]", calls.toString());

		assertFalse(BaseDialogs.alertProgress(activity).isShowing()); // the caller shows it
	}

	@Test
	public void noNetworkWhenDisconnected() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric's default connectivity reports an active network; clearing it makes the
		// check report none.
		assertTrue(NetUtils.hasNetwork(activity));
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetUtils.hasNetwork(activity));
	}
}
