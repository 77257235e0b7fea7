/*
 * Opens HomeActivity and taps the Me tab, then checks the profile texts, the screen each entry
 * starts, the scan-to-mirror flow, the version check, cache clearing and the upload-for-code
 * cover. Every tap is followed by Start.settle(300). Where a result lands later, Start.await polls
 * a condition instead. Server state is read and changed through Store tables directly, so a test
 * can both arrange a case and check what a request wrote. Two accounts are used: 13800138000 for
 * profile, entry and version tests, and 13900139000 for the scan and code tests.
 */
package com.evnenor.phone.customer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evnenor.phone.boss.mjj.MJJFiltratePhotosActivity;
import com.evnenor.phone.customer.activity.AboutActivity;
import com.evnenor.phone.customer.activity.CollectionActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.MJJReUploadActivity;
import com.evnenor.phone.customer.activity.MessageActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.MyInfoEdit;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.activity.SettingActivity;
import com.evnenor.phone.customer.fragment.UploadpicForCodeFragment;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mining.app.zxing.MipcaActivityCapture;
import com.normerex.phone.customer.R;
import com.telrivio.library.mstore.ui.MStoreBillUI;
import com.telrivio.library.mstore.ui.MStoreShopCarUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stub.server.Store;

/** The Me tab: profile and latest photos, each entry's screen, the version check, the cache, upload for a code. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

	private static HomeActivity openMe() throws Exception {
		// The activity is built without waiting, so the settle after the Me tap covers both setup
		// and the tab switch.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.imgMe);
		return home;
	}

	private static void tap(HomeActivity home, int id) throws Exception {
		home.findViewById(id).performClick();
		Start.settle(300);
	}

	private static String opened(HomeActivity home) {
		Intent next = shadowOf(home).getNextStartedActivity();
		// Returns null when nothing was started, which lets a test assert that a tap opened no
		// screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void showsTheProfileAndTheLatestPhotos() throws Exception {
		Start.fresh("13800138000");
		HomeActivity home = openMe();
		// The profile data arrives after the tab is shown, so the test waits until the photo count
		// text appears.
		Start.await(() -> Start.screen(home).contains("共1张"));
		List<String> screen = Start.screen(home);
		// Logged in, the nickname, account, photo count and version are shown, and the
		// login/register text is absent.
		assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("昵称：娜娜", "账号：13800138000", "娜娜", "共1张", "1.0")));
		assertFalse(screen.contains("登录/注册"));
	}

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		// A stored photo URL is set so the header row can pass it on as the photo extra.
		Start.fresh("13800138000").edit().putString("userphoto", "http://api.service.example/upload/user/10001.png").commit();
		HomeActivity home = openMe();
		// Each pair is a button id and the activity class its tap must start; the loop taps them
		// in order on the same screen and takes each started intent before the next tap.
		Object[][] entries = {{R.id.me_scan_button, SettingActivity.class}, {R.id.me_about_button, AboutActivity.class},
				{R.id.home_more_button, MipcaActivityCapture.class}, {R.id.me_head_set, MyInfoEdit.class},
				{R.id.me_head_image, MyInfoEdit.class}, {R.id.me_message_button, MessageActivity.class},
				{R.id.me_billmanager_button, MStoreBillUI.class}, {R.id.me_shopcar_button, MStoreShopCarUI.class},
				{R.id.me_order_button, OrderHistoryActivity.class}, {R.id.me_collection_button, CollectionActivity.class},
				{R.id.me_mode_button, ModeActivity.class}, {R.id.me_reupload_button, MJJReUploadActivity.class}};
		for (Object[] e : entries) {
			tap(home, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), opened(home));
		}
		// The header row opens the user's own photo list, with isUser true plus the user id,
		// stored photo URL and nickname.
		tap(home, R.id.me_header_rel);
		Intent photos = shadowOf(home).getNextStartedActivity();
		assertEquals(MJJFiltratePhotosActivity.class.getName(), photos.getComponent().getClassName());
		assertTrue(photos.getBooleanExtra("isUser", false));
		assertEquals("13800138000", photos.getStringExtra("userId"));
		assertEquals("http://api.service.example/upload/user/10001.png", photos.getStringExtra("photo"));
		assertEquals("娜娜", photos.getStringExtra("name"));

		// Clearing only islogining is enough: the order button then starts nothing and raises the
		// login dialog.
		home.getSharedPreferences("sp_store", 0).edit().putBoolean("islogining", false).commit();
		tap(home, R.id.me_order_button);
		assertNull(opened(home));
		assertEquals("请先登录", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
		tap(home, R.id.me_head_login_button);
		assertEquals(com.evnenor.phone.customer.activity.LoginActivity.class.getName(), opened(home));
	}

	/** 扫一扫 with a mirror's code read (stub.scan): the models in upload mode, a key code, a push to that mirror. */
	@Test
	public void scanningAMirrorOpensTheModelsToPushOneThere() throws Exception {
		// The scanner takes its code from this property; the finally block clears it so later
		// tests are not affected.
		System.setProperty("stub.scan", "M7");
		try {
			Start.fresh("13900139000");
			HomeActivity home = openMe();
			tap(home, R.id.home_more_button);
			MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, shadowOf(home).getNextStartedActivity()).setup().get();
			// The scanner starts the models screen right after setup, with the scanned code in its
			// intent, which is then used to build ModeActivity.
			Intent next = shadowOf(scanner).getNextStartedActivity();
			assertEquals(ModeActivity.class.getName(), next.getComponent().getClassName());
			ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, next).setup().get();
			// Opened from a scan, the models screen shows its upload bar.
			assertEquals(View.VISIBLE, mode.findViewById(R.id.mode_bottom_upload_layout).getVisibility());
			GridView grid = (GridView) mode.findViewById(R.id.gv_fx);
			// Waits until the grid holds at least four models, because position 3 is selected
			// next.
			Start.await(() -> grid.getAdapter().getCount() > 3);
			grid.getAdapter().getView(3, null, grid).findViewById(R.id.isselected).performClick();
			mode.findViewById(R.id.mode_forcode).performClick();
			// The dialog must show the key code that the hairstyles table holds for id 3, the
			// model picked at grid position 3.
			Start.await(() -> dialogText().equals(Store.table("hairstyles").find("id", "3").getString("keyCode")));
			mode.findViewById(R.id.mode_mirror).performClick();
			Start.await(() -> "上传成功".equals(dialogText()));
			// The push is written server-side: model 3's mirrorUserId becomes the scanned code.
			assertEquals("M7", Store.table("mirrorModels").find("id", "3").getString("mirrorUserId"));
		} finally {
			System.clearProperty("stub.scan");
		}
	}

	private static String dialogText() {
		android.widget.TextView text = (android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		// A latest dialog without a content text yields an empty string, so await keeps polling
		// instead of failing.
		return text == null ? "" : text.getText().toString();
	}

	@Test
	public void checksTheVersionAndClearsTheCache() throws Exception {
		Start.fresh("13800138000");
		HomeActivity home = openMe();
		tap(home, R.id.me_update_button);
		// With no newer client version in the table, the check shows only a toast.
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
		// Adding a row for client type 15 at version 1.2 makes the next check open an upgrade
		// dialog naming that version.
		Store.table("clientVersions").add(Store.row("clientType", "15", "version", "1.2", "fileSize", "3M", "message", "新版",
				"forceUpdate", "0", "url", "http://api.service.example/upload/apk/customer-1.0.apk"));
		tap(home, R.id.me_update_button);
		assertTrue(com.evnenor.phone.customer.Screens.texts(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
				.contains("升级版本：1.2"));

		// A file under img in the external cache lets the test confirm that clearing deletes it.
		File cached = new File(home.getExternalCacheDir(), "img/a.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		tap(home, R.id.me_clear_button);
		Start.await(() -> {
			Start.settle(100); // said 100 ms after the cleaning thread is done
			return "缓存已清除".equals(ShadowToast.getTextOfLatestToast());
		});
		assertFalse(cached.exists());
	}

	@Test
	public void uploadForACodeListsTheCodesAndDeletesOne() throws Exception {
		Start.fresh("13900139000");
		HomeActivity home = openMe();
		tap(home, R.id.me_uploadpic_button);
		// The upload screen is a fragment placed in the cover container over the tabs.
		assertTrue(Start.shown(home, R.id.cover) instanceof UploadpicForCodeFragment);
		List<String> screen = Start.screen(home);
		// Both codes are listed: 2002 with its expiry time, and 2001 marked expired along with its
		// upload time.
		assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("2002", "2099-12-31 10:00失效", "2001", "已失效", "2026-01-05 09:30:00")));

		ListView list = ((PullToRefreshListView) home.findViewById(R.id.list_detial_work)).getRefreshableView();
		// With one header row, position 2 is the second code, 2001; a long press asks for
		// confirmation before deleting.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertEquals("确定要删除该纪录", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Start.settle(300);
		assertNull(Store.table("commonImages").find("key", "2001"));
		assertFalse(Start.screen(home).contains("已失效"));
		// Removing 2002 from the server first makes its delete fail, so the failure toast appears
		// and the row stays on screen.
		Store.table("commonImages").removeWhere("key", "2002");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Start.settle(300);
		assertEquals("删除失败,请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(Start.screen(home).contains("2002"));

		tap(home, R.id.upload_button);
		Intent picker = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		// The upload button opens the picker for a single photo in upload mode.
		assertTrue(picker.getBooleanExtra("single", false) && picker.getBooleanExtra("forUpload", false));
		tap(home, R.id.feedback_back);
		// The back button removes the cover fragment and makes the tab body visible again.
		assertNull(Start.shown(home, R.id.cover));
		assertEquals(View.VISIBLE, home.findViewById(R.id.body).getVisibility());
	}
}
