/*
 * Drives UploadPicActivity in new-upload and edit mode against the stub server. In new mode the
 * activity starts the image picker on create. The tests answer it with receiveResult, passing real
 * files written to the cache dir from a stored picture so the upload has bytes to send. choose
 * opens the store or designer list fragment in order_body and clicks a row; the store must be
 * chosen before the designer. Commits are checked through toasts, the activity's result and
 * finish, the hairstyles table and, in edit mode, the model handed back.
 */
package com.evnenor.phone.customer.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.customer.domain.UploadPicture;
import com.example.photo.ImageGridActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.Store;

/** Uploading models (ModeActivity's 上传 opens UploadPicActivity with no extras) and editing one (the pager's 编辑). */
@RunWith(RobolectricTestRunner.class)
public class UploadPicTest {

	private UploadPicActivity activity;

	private void open(Intent intent) {
		// Always logged in as the user who owns models; intent is null for a new upload and
		// carries isEdit and currentMode for an edit.
		Collect.start("13900139000");
		activity = Robolectric.buildActivity(UploadPicActivity.class, intent).setup().get();
		Collect.settle();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks row n of the store (1) or designer (2) list that the button opens. */
	private void choose(int button, int n) {
		// The button puts the store or designer list fragment into order_body. The first settle
		// lets its list load and the second lets the click's selection apply.
		activity.findViewById(button).performClick();
		Collect.settle();
		Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.order_body);
		ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.list_order)).getRefreshableView();
		// Position n + 1 skips the pull-to-refresh header row, so n = 1 picks the second store and
		// n = 0 the first designer.
		list.performItemClick(null, n + 1, n + 1);
		Collect.settle();
	}

	private static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		// Copies the bytes of the stored /upload/style/1.png into the file; close runs before the
		// path is returned, so the whole picture is on disk when the activity reads it.
		out.write(Store.file("/upload/style/1.png"));
		out.close();
		return file.getAbsolutePath();
	}

	@Test
	public void picturesStoreDesignerAndRemarksGoUpAsModels() throws Exception {
		open(null);
		// Opening with no extras starts the picker at once; its intent is reused below to answer
		// it.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(picture("a.png"), picture("b.png")))));
		Collect.settle();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Two pictures chosen give three grid cells. The first picture's temp path must exist as a
		// file.
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(new File(((UploadPicture) grid.getAdapter().getItem(0)).getTempPath()).exists());

		activity.findViewById(R.id.order_moder_button).performClick();
		// Picking a designer before any store only raises a toast.
		assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());
		choose(R.id.order_store_button, 1);
		assertEquals("望京店", text(R.id.order_store_text_edit));
		choose(R.id.order_moder_button, 0);
		assertEquals("刘洋", text(R.id.order_moder_text_edit));
		((EditText) activity.findViewById(R.id.order_messag_edit)).setText("想要蓬松一点");

		// One commit stores one hairstyles row per picture, two here, each with the chosen store,
		// designer and remark. It then toasts, sets RESULT_OK and finishes.
		activity.findViewById(R.id.feedback_commit_button).performClick();
		Collect.settle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<JSONObject> added = Store.table("hairstyles").where("userId", "13900139000");
		assertEquals(2, added.size());
		assertEquals("2", added.get(0).getString("branchId"));
		assertEquals("20002", added.get(0).getString("designerUserId"));
		assertEquals("想要蓬松一点", added.get(0).getString("remarks"));
		// The regex strips the scheme and host from the stored website, leaving a path that
		// Store.file must find, which shows the picture bytes were uploaded.
		assertTrue(Store.file(added.get(1).getString("website").replaceAll("^https?://[^/]+", "")) != null);
	}

	@Test
	public void withoutAPictureNothingIsSentAndACancelledPickerCloses() {
		open(null);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		// An empty "result" list leaves no picture, so commit is refused with a toast and no
		// request is sent.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<String>()));
		activity.findViewById(R.id.feedback_commit_button).performClick();
		assertEquals("至少要添加一张图片", ShadowToast.getTextOfLatestToast());
		// A cancelled picker result finishes the activity.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEditedModelIsSavedAndHandedBack() {
		// The edited model is built by hand with no picture; its store and designer fill the
		// form's texts.
		ModeVo mode = new ModeVo();
		mode.setId(1);
		mode.setBranchId("1");
		mode.setBranchName("国贸店");
		mode.setDesignerUserId("20001");
		mode.setDesignerName("张明");
		mode.setRemarks("两侧打薄");
		open(new Intent(RuntimeEnvironment.getApplication(), UploadPicActivity.class).putExtra("isEdit", true).putExtra("currentMode", mode));
		assertEquals("编辑造型", text(R.id.mode_title));
		assertEquals("国贸店", text(R.id.order_store_text_edit));
		assertEquals("张明", text(R.id.order_moder_text_edit));
		((EditText) activity.findViewById(R.id.order_messag_edit)).setText("刘海剪短");
		// Editing updates the existing row with id 1 instead of adding one. The result carries the
		// changed model under "updateModeVo", keeping the designer id, which is what ModeTest
		// feeds back to the pager.
		activity.findViewById(R.id.feedback_commit_button).performClick();
		Collect.settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("刘海剪短", Store.table("hairstyles").find("id", "1").getString("remarks"));
		ModeVo back = shadowOf(activity).getResultIntent().getParcelableExtra("updateModeVo");
		assertEquals("刘海剪短", back.getRemarks());
		assertEquals("20001", back.getDesignerUserId());
	}
}
