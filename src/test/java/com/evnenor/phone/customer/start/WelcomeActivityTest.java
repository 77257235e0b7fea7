/*
 * Drives WelcomeActivity from the launcher intent and checks where a launch leads: the guide or
 * home after the splash, the re-login with stored credentials, the no-network toast and the
 * version-update dialog. Each test first calls Start.fresh for new server data and cleared
 * preferences. Most tests preset versionCode to "1.0" so the guide is skipped, and some add a
 * clientVersions row so an update is offered. afterSplash answers the queued requests and moves
 * the main looper on 2.2 s before it reads the next started screen, so a null there means the
 * splash is still being held, for example by an unanswered dialog. The assertions read
 * preferences, toasts, dialogs and StubServer's tables and answer counts.
 */
package com.evnenor.phone.customer.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.customer.activity.FirstActivity;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.WelcomeActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.evnenor.phone.customer.domain.OrderStoreVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import stub.server.Store;
import stub.server.StubServer;

/** The launch: splash with the version, auto-login, version check, then the guide on a version's first run or home. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	/** Started as the launcher starts the app. */
	private static WelcomeActivity launch() {
		// The intent comes from the package manager's launch entry, so WelcomeActivity gets the
		// same action and categories as on a real launch; setup() then takes it through create,
		// start, resume and visible.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
	}

	/** The requests answered and the 2.1 s splash passed: the screen it opened (null: none). */
	private static String afterSplash(WelcomeActivity w) throws Exception {
		// 2200 ms is 100 ms past the splash delay. settle runs the queued AsyncTasks both before
		// and after the clock moves, so answers that finish during the wait are also handled.
		Start.settle(2200);
		// getNextStartedActivity consumes the intent it returns, so a second afterSplash call on
		// the same activity sees only screens started after the first call.
		Intent next = shadowOf(w).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Seeds a newer release for client type 15. A force of "1" makes it mandatory and "0"
	 * optional, as the Cancel-button and Back-key tests show. The '#' in the message is turned
	 * into a line break in the dialog.
	 */
	private static void newerVersion(String version, String force) {
		Store.table("clientVersions").add(Store.row("clientType", "15", "version", version, "fileSize", "2.3M", "message",
				"修复登录# 新增商城", "forceUpdate", force, "url", "http://api.service.example/upload/apk/customer-1.0.apk"));
	}

	@Test
	public void aVersionsFirstRunShowsTheGuideThenHome() throws Exception {
		SharedPreferences sp = Start.fresh(null);
		WelcomeActivity w = launch();
		// The failure message is the list of texts on screen, so a wrong or missing version label
		// shows what was displayed instead.
		assertEquals(Start.screen(w).toString(), "1.0", ((android.widget.TextView) w.findViewById(R.id.version)).getText().toString());
		assertEquals(FirstActivity.class.getName(), afterSplash(w));
		assertTrue(w.isFinishing());
		// The first run stores the running version. A later launch with the same value skips the
		// guide, which is why the other tests preset "1.0".
		assertEquals("1.0", sp.getString("versionCode", ""));

		// Robolectric does not start the recorded intent, so the guide is built here by hand.
		FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertTrue(Start.screen(first).contains("立即体验"));
		first.findViewById(R.id.first_start_button).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
	}

	@Test
	public void theStoresCitiesAreFetchedSoTheFindTabsAllCitiesListsThemAndAChoiceChangesTheStores() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.0").commit();
		launch();
		// WelcomeActivity is launched only to fetch the store cities into the application object.
		// Waiting until getCityArrays is non-null makes sure the list exists before the find tab
		// reads it.
		Start.await(() -> MyApplication.getInstance().getCityArrays() != null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.imgFind).performClick();
		// The find tab's views appear only after the click has been handled, so the city button is
		// awaited before it is clicked.
		Start.await(() -> home.findViewById(R.id.store_city_select) != null);
		home.findViewById(R.id.store_city_select).performClick();
		// The city list sits in a popup window, reached through the application shadow's latest
		// popup rather than through the activity.
		ListView cities = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.citylist);
		assertEquals(Arrays.asList("北京", "上海"), Arrays.asList(cities.getItemAtPosition(0), cities.getItemAtPosition(1)));
		// Position 1 picks the second city, 上海. The store list must then reload to exactly one
		// data row, 静安店, between its header and footer views.
		cities.performItemClick(null, 1, 1);
		ListView stores = ((PullToRefreshListView) home.findViewById(R.id.list_store)).getRefreshableView();
		Start.await(() -> stores.getCount() == stores.getHeaderViewsCount() + 1 + stores.getFooterViewsCount()
				&& "静安店".equals(((OrderStoreVo) stores.getItemAtPosition(stores.getHeaderViewsCount())).getName()));
	}

	@Test
	public void laterRunsLogInAgainWithTheStoredPhoneAndOpenHome() throws Exception {
		SharedPreferences sp = Start.fresh(null);
		// A stored phone and password are what make the splash log in again on a later run.
		sp.edit().putString("versionCode", "1.0").putString("userId", "13800138000").putString("password", "123456").commit();
		WelcomeActivity w = launch();
		Start.await(() -> sp.getBoolean("islogining", false));
		// Once the first login answer has set islogining, userUsreid is removed. Its reappearance
		// then proves that a later login answer wrote it again.
		sp.edit().remove("userUsreid").commit();
		assertEquals(HomeActivity.class.getName(), afterSplash(w));
		Start.await(() -> sp.contains("userUsreid")); // the splash logs in again: its answer lands in this test
		assertTrue(sp.getBoolean("userIslogin", false));
		assertEquals("13800138000", sp.getString("userId", ""));
		assertEquals("娜娜", sp.getString("nickName", ""));
		// These values come from the server's seed user for this phone; they are not taken from
		// the preferences written before launch.
		assertEquals("10001", sp.getString("userUsreid", ""));
		assertEquals("rong-10001", sp.getString("rongToken", ""));
	}

	@Test
	public void aWrongStoredPasswordStoresNoLogin() throws Exception {
		SharedPreferences sp = Start.fresh(null);
		// "000000" is not the seed password, so each login answer is a failure. The splash still
		// moves on to home.
		sp.edit().putString("versionCode", "1.0").putString("userId", "13800138000").putString("password", "000000").commit();
		assertEquals(HomeActivity.class.getName(), afterSplash(launch()));
		// Waiting for the second appLogin answer means both login attempts of this launch have
		// been handled, so the flags read next will not change afterwards.
		Start.await(() -> StubServer.answered("User/appLogin") == 2);
		assertFalse(sp.getBoolean("islogining", false));
		assertEquals("", sp.getString("nickName", ""));
	}

	@Test
	public void withNoNetworkItSaysSoAndGoesOn() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.0").commit();
		// The offered update is forced, which shows that a missing network suppresses even a
		// mandatory dialog.
		newerVersion("1.1", "1");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Setting a null active network makes the connectivity check see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		WelcomeActivity w = launch();
		// The toast is already shown by the time setup() returns, before any splash time has
		// passed.
		assertEquals("当前无网络连接，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), afterSplash(w));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aNewerVersionIsOfferedAndCancelGoesOn() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.0").commit();
		newerVersion("1.1", "0");
		WelcomeActivity w = launch();
		// The dialog appears only after the version request is answered, so the test waits for it
		// instead of settling once.
		Start.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
		View view = shadowOf(dialog).getView();
		// The message "修复登录# 新增商城" comes out as two lines: the '#' became a newline, and the space
		// after it is gone.
		assertEquals("[当前版本：1.0, 升级版本：1.1, 文件大小：2.3M, 修复登录\n新增商城]", com.evnenor.phone.customer.Screens.texts(view).toString());
		assertNull("the splash waits for the answer", afterSplash(w));

		// The negative button cancels the optional update. The following 2.2 s then lead on to
		// home.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(HomeActivity.class.getName(), afterSplash(w));
	}

	@Test
	public void aNewerVersionWithATwoDigitPartIsOffered() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.9").commit();
		// The installed versionName is changed to match the stored "1.9", so the only difference
		// is the offered "1.10".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		// Compared part by part as numbers, 10 > 9, so "1.10" is newer than "1.9"; a plain string
		// comparison would rank "1.10" below "1.9". The dialog shown below proves the numeric
		// reading.
		newerVersion("1.10", "0");
		WelcomeActivity w = launch();
		assertNull("the splash waits for the answer", afterSplash(w));
		assertEquals("升级提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void backOnAForcedUpdateLeavesTheAppInsteadOfGoingOn() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.0").commit();
		newerVersion("1.1", "1");
		WelcomeActivity w = launch();
		Start.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Back on a forced dialog does not dismiss it and move on. Instead the splash starts
		// nothing and the activity finishes.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(afterSplash(w));
		assertTrue(w.isFinishing());
	}

	@Test
	public void aForcedUpdateHasNoCancelAndInstallsTheDownload() throws Exception {
		Start.fresh(null).edit().putString("versionCode", "1.0").commit();
		// With external storage mounted, the download can be written under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		newerVersion("1.1", "1");
		WelcomeActivity w = launch();
		Start.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update hides the Cancel button, so the user cannot get past the dialog.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs in the background, and the install intent is started only once it
		// ends, so the test waits for it.
		Start.await(() -> shadowOf(w).peekNextStartedActivity() != null);
		Intent install = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "evnenorD/version/1.1.apk"), apk);
		// The saved apk must match the served file byte for byte, so a cut-off or altered download
		// fails here.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/upload/apk/customer-1.0.apk")), Files.readAllBytes(apk.toPath()));
	}
}
