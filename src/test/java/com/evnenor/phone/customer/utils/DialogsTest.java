/*
 * Robolectric tests for the dialog helpers in Dialogs and OtherDialogs, shown on a plain Activity.
 * Every callback appends a word or an index to the shared calls buffer. Each button press goes
 * through click, which also checks that the dialog has closed, and the test then compares the
 * whole buffer, so the order of presses matters.
 */
package com.evnenor.phone.customer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's dialogs: each button closes the dialog and tells the listener which one it was. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty buffer; the
	 * dialog listener and the gender callback both write to it.
	 */
	private final StringBuilder calls = new StringBuilder();
	private final Dialogs.DialogClickListener listener = new Dialogs.DialogClickListener() {
		@Override
		public void confirm() {
			calls.append("confirm ");
		}

		@Override
		public void cancel() {
			calls.append("cancel ");
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Runs any dismissal posted to the main thread before checking that the dialog is no
		// longer showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buttonsCloseTheDialogAndCallTheListener() {
		Dialog dialog = Dialogs.showDialog(activity, "提示", "确定删除吗？", listener, "删除", "");
		assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("删除", ((TextView) dialog.findViewById(R.id.btn_confirm)).getText().toString());
		click(dialog, R.id.btn_confirm);
		click(Dialogs.showDialog(activity, "提示", "", listener), R.id.btn_cancel);
		click(Dialogs.showTwoBtnDialog(activity, "提示", "", listener), R.id.btn_confirm);
		click(Dialogs.showTwoBtnDialogForMessage(activity, listener), R.id.tv_quxiao);
		click(Dialogs.showTwoBtnDialogForMessage(activity, "是", "否", listener), R.id.btn_cancel);
		click(Dialogs.showTagDialog(activity, "标签", "", listener, false, false, null, null), R.id.btn_confirm);
		click(Dialogs.showTagDialog(activity, "标签", "", listener, false, false, null, null), R.id.btn_cancel);
		click(Dialogs.showBottomTwoDialog(activity, listener), R.id.btn_camera);
		click(Dialogs.showBottomTwoDialog(activity, listener), R.id.btn_cancel);
		// Nine clicks yield eight words: the first seven follow the buttons pressed, and the two
		// bottom-dialog clicks together add a single "cancel".
		assertEquals("confirm cancel confirm cancel cancel confirm cancel cancel ", calls.toString());

		// With this overload and these flags the cancel button is hidden, and confirm still closes
		// the dialog with no listener set.
		Dialog one = Dialogs.showDialog(activity, "提示", "", null, true, false);
		assertEquals(View.GONE, one.findViewById(R.id.btn_cancel).getVisibility());
		click(one, R.id.btn_confirm);
	}

	@Test
	public void theGenderPickerReportsTheChoice() {
		OtherDialogs.DialogChange change = new OtherDialogs.DialogChange() {
			@Override
			public void change(int index) {
				calls.append(index);
			}
		};
		// Starting on 1 and tapping women reports 2; starting on 2 and tapping man reports 1,
		// which gives "21".
		click(OtherDialogs.sexChange(activity, 1, change), R.id.tv_women);
		click(OtherDialogs.sexChange(activity, 2, change), R.id.tv_man);
		assertEquals("21", calls.toString());
	}
}
