/*
 * Builds library views and helpers in a bare activity and drives them by clicks. It covers the
 * empty-or-error view, the single-choice tag layout, the friends table, the cancel-reason dialog
 * and bitmap saving. JUnit makes a new test instance for each test, so each test gets its own
 * activity from the field.
 */
package com.telrivio.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.db.FriendsDao;
import com.telrivio.library.db.MUser2;
import com.telrivio.library.mjj.utils.ImageUtils;
import com.telrivio.library.mjj.utils.TipsDialog;
import com.telrivio.library.mstore.view.FlowLayout;
import com.telrivio.library.mstore.view.TagAdapter;
import com.telrivio.library.mstore.view.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LibViewsTest {

	/**
	 * Built when the test class is instantiated, before any test method runs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void onlyAFailedRequestReloadsOnTap() {
		NetMessageView view = new NetMessageView(activity);
		// A one-element array, so the anonymous listener can count into it.
		final int[] refreshes = { 0 };
		view.setOnRefreshDealListener(new NetMessageView.OnRefreshDealListener() {
			@Override
			public void onRefreshDeal() {
				refreshes[0]++;
			}
		});
		view.showEmpty("暂无服务记录");
		view.performClick();
		// A click in the empty state calls no refresh.
		assertEquals(0, refreshes[0]);
		view.showNetError("获取数据失败");
		view.performClick();
		// After an error, the same click calls the refresh listener once.
		assertEquals(1, refreshes[0]);
	}

	@Test
	public void tagsChooseOneAndLetGo() {
		TagFlowLayout flow = new TagFlowLayout(activity);
		final List<Set<Integer>> chosen = new ArrayList<Set<Integer>>();
		final TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("黑色", "棕色", "金色")) {
			@Override
			public View getView(FlowLayout parent, int position, String s) {
				TextView tv = new TextView(parent.getContext());
				tv.setText(s);
				return tv;
			}
		};
		flow.setAdapter(adapter);
		flow.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				chosen.add(selectPosSet);
				// Rebuilding replaces the child views, so each click below fetches the current
				// child again.
				adapter.notifyDataChanged(); // as the callers do: the tags are made again
			}
		});
		flow.getChildAt(1).performClick();
		flow.getChildAt(2).performClick();
		flow.getChildAt(2).performClick();
		assertEquals(3, flow.getChildCount());
		// Choosing 1 and then 2 replaces the choice, and a second click on 2 clears it, so the
		// sets read [1], [2], [].
		assertEquals("[[1], [2], []]", chosen.toString());
	}

	@Test
	public void friendsAreKeptByIdAndSortedByPinyin() {
		FriendsDao dao = new FriendsDao(activity);
		ArrayList<MUser2> users = new ArrayList<MUser2>();
		users.add(new MUser2("u1", "王", "http://img.example/u1.jpg"));
		users.add(new MUser2("u2", "李", ""));
		dao.insertListData(users, 0);
		// Writing u1 again updates its row instead of adding a new one, so two rows remain and u1
		// has the new name.
		dao.insertData("u1", "王丽", "", "", "", "2", 0);
		assertEquals(2, dao.queryUserInfoList().size());
		assertEquals("王丽", dao.getUserInfoByid("u1").getName());
		// An unknown id gives null rather than an empty user.
		assertNull(dao.getUserInfoByid("u9"));

		users.get(0).setPinyin("WANG");
		users.get(1).setPinyin("LI");
		// Users sort by pinyin, so LI (u2) comes before WANG (u1).
		java.util.Collections.sort(users);
		assertEquals("u2", users.get(0).getUserId());
	}

	@Test
	public void cancelReasonGivesItsFlag() {
		final List<String> got = new ArrayList<String>();
		TipsDialog.TipsDialogClickListener listener = new TipsDialog.TipsDialogClickListener() {
			@Override
			public void confirm(int flag, String errorMsg) {
				got.add(flag + ":" + errorMsg);
			}

			@Override
			public void cancel() {
				got.add("cancel");
			}
		};
		TipsDialog.getInstance().showCancelDialog(activity, listener);
		// The dialog is fetched as the latest one shown after each call.
		Dialog d = ShadowDialog.getLatestDialog();
		// The stock reason confirms with flag 1 and an empty message.
		d.findViewById(R.id.rb_reason_stock).performClick();
		d.findViewById(R.id.btn_confirm).performClick();
		TipsDialog.getInstance().showCancelDialog(activity, listener);
		d = ShadowDialog.getLatestDialog();
		// The other reason confirms with flag 2 and the text typed into the reason field.
		d.findViewById(R.id.rb_reason_other).performClick();
		((EditText) d.findViewById(R.id.et_cancel_reason)).setText("不想要了");
		d.findViewById(R.id.btn_confirm).performClick();
		assertEquals("[1:, 2:不想要了]", got.toString());
	}

	@Test
	public void savedPictureGivesItsPathOrNull() {
		String path = ImageUtils.saveBitmapForMjj(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "");
		// A 4×4 bitmap is written to a file that exists and is not empty, and the file's path is
		// returned.
		assertTrue(new File(path).length() > 0);
		// A null bitmap gives a null path rather than a file.
		assertNull(ImageUtils.saveBitmapForMjj(activity, null, ""));
	}
}
