/*
 * Builds HomeActivity after Start.fresh has prepared the app, given null or a user id, and calls
 * Start.settle(300) after building and after every tap. Tab checks read which fragment Start.shown
 * finds in the body container, and the home tab's photo lists are checked in its own home_body
 * container. Login is changed partway through a test by writing islogining and userId into the
 * sp_store preferences, and the next tap sees the new state.
 */
package com.evnenor.phone.customer.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.evnenor.phone.boss.mjj.MJJSearch;
import com.evnenor.phone.customer.activity.HomeActivity;
import com.evnenor.phone.customer.activity.LoginActivity;
import com.evnenor.phone.customer.fragment.FindFragment;
import com.evnenor.phone.customer.fragment.HomeFragment;
import com.evnenor.phone.customer.fragment.MeFragment;
import com.evnenor.phone.customer.fragment.MyHairShopFragment;
import com.evnenor.phone.customer.wyx.DynamicActivity;
import com.example.photo.ImageGridActivity;
import com.normerex.phone.customer.R;
import com.telrivio.library.mjj.fragment.PhotosOfAllFragment;
import com.telrivio.library.mjj.fragment.PhotosOfFriendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: four tabs and the "+", back asks first; the home tab's photo lists, mode, search and dynamics. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	private static HomeActivity open() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Lets the fragments and requests started during setup finish before a test reads the
		// screen.
		Start.settle(300);
		return home;
	}

	private static void tap(HomeActivity home, int id) throws Exception {
		home.findViewById(id).performClick();
		Start.settle(300);
	}

	private static String dialogText(int id) {
		return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void theTabsSwitchTheirFragmentsAndMeAsksForLoginFirst() throws Exception {
		Start.fresh(null);
		HomeActivity home = open();
		assertTrue(Start.shown(home, R.id.body) instanceof HomeFragment);
		tap(home, R.id.imgMessage);
		assertTrue(Start.shown(home, R.id.body) instanceof MyHairShopFragment);
		tap(home, R.id.imgFind);
		assertTrue(Start.shown(home, R.id.body) instanceof FindFragment);

		tap(home, R.id.imgMe);
		assertEquals("请先登录", dialogText(R.id.tv_title));
		// Logged out, tapping Me only raises the login dialog, and the body keeps the previous
		// tab's fragment.
		assertTrue(Start.shown(home, R.id.body) instanceof FindFragment);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Setting the login flag and user id is enough for the next Me tap to show MeFragment
		// without rebuilding the activity.
		home.getSharedPreferences("sp_store", 0).edit().putBoolean("islogining", true).putString("userId", "13800138000").commit();
		tap(home, R.id.imgMe);
		assertTrue(Start.shown(home, R.id.body) instanceof MeFragment);
		tap(home, R.id.imgHome);
		assertTrue(Start.shown(home, R.id.body) instanceof HomeFragment);
	}

	@Test
	public void plusOpensThePhotoPickerAndBackAsksBeforeLeaving() throws Exception {
		Start.fresh("13800138000");
		HomeActivity home = open();
		tap(home, R.id.imgAdd);
		Intent picker = shadowOf(home).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is opened for several photos (single is false) with the formjj flag set.
		assertTrue(picker.getBooleanExtra("formjj", false));
		assertFalse(picker.getBooleanExtra("single", true));

		// Back is consumed and only raises a confirm dialog; the activity starts finishing only
		// after confirm is clicked.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出应用吗", dialogText(R.id.tv_content));
		assertFalse(home.isFinishing());
		ask.findViewById(R.id.btn_confirm).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void theHomeTabShowsAllPhotosFriendsAfterLoginAndKeepsThePictureMode() throws Exception {
		Start.fresh(null);
		HomeActivity home = open();
		HomeFragment tab = (HomeFragment) Start.shown(home, R.id.body);
		assertTrue(Start.shown(home, R.id.home_body) instanceof PhotosOfAllFragment);
		tap(home, R.id.btn_photos_friends);
		// Logged out, the friends button starts the login screen, and the all-photos list stays in
		// place.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Start.shown(home, R.id.home_body) instanceof PhotosOfAllFragment);

		// Unlike the Me tab check, userIslogin is set as well before the friends list is tried
		// again.
		home.getSharedPreferences("sp_store", 0).edit().putBoolean("islogining", true).putBoolean("userIslogin", true)
				.putString("userId", "13800138000").commit();
		tap(home, R.id.btn_photos_friends);
		assertTrue(Start.shown(home, R.id.home_body) instanceof PhotosOfFriendFragment);
		tap(home, R.id.btn_photos_all);
		assertTrue(Start.shown(home, R.id.home_body) instanceof PhotosOfAllFragment);

		ImageView mode = (ImageView) home.findViewById(R.id.btn_left);
		// Each tap flips isBigPicMode in the preferences and swaps the button's drawable to match:
		// big-picture art when true, small-picture art when false.
		tap(home, R.id.btn_left);
		assertTrue(home.getSharedPreferences("sp_store", 0).getBoolean("isBigPicMode", false));
		assertEquals(R.drawable.btn_mjj_home_datu, shadowOf(mode.getDrawable()).getCreatedFromResId());
		tap(home, R.id.btn_left);
		assertFalse(home.getSharedPreferences("sp_store", 0).getBoolean("isBigPicMode", true));
		assertEquals(R.drawable.btn_mjj_home_xiaotu, shadowOf(mode.getDrawable()).getCreatedFromResId());

		tap(home, R.id.btn_right);
		assertEquals(MJJSearch.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, R.id.iv_home_woyaoxing);
		assertEquals(DynamicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		tap(home, R.id.iv_home_zhibo);
		Intent live = shadowOf(home).getNextStartedActivity();
		// The live button opens an http page through ACTION_VIEW, and the home tab stays visible
		// afterwards.
		assertEquals(Intent.ACTION_VIEW, live.getAction());
		assertEquals("http", live.getData().getScheme());
		assertTrue(tab.isVisible());
	}
}
