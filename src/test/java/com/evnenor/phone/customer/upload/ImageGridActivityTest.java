/*
 * Drives ImageGridActivity, a picture picker whose behaviour depends on intent extras. formjj
 * sends the chosen pictures to MJJPhotosEdit, result returns paths through a preview, forUpload
 * uploads one picture, forMode opens DynamicPhotosEdit, and the tile at position 0 opens the
 * camera. setUp signs in and puts three one-colour pictures a, b and c into the media store, which
 * the tests find at grid positions 1, 2 and 3. Ticking toggles a picture's check box, while
 * tapping opens the cell. The checks cover the count on the done button, started intents and their
 * extras, result intents and the upload rows in StubServer.
 */
package com.evnenor.phone.customer.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.mjj.MJJPhotosEdit;
import com.evnenor.phone.boss.mjj.PhotoTests;
import com.evnenor.phone.customer.wyx.DynamicPhotosEdit;
import com.evnenor.phone.work.PriviewPagerActivity;
import com.example.photo.ImageGridActivity;
import com.example.photo.ImageItem;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import stub.server.Store;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageGridActivityTest {
	/**
	 * Paths of the three pictures. The tests expect a, b and c at grid positions 1, 2 and 3, after
	 * the camera tile.
	 */
	private String a, b, c;

	@Before
	public void setUp() throws Exception {
		UploadTests.start("13800138000");
		a = UploadTests.picture("a.png", Color.RED);
		b = UploadTests.picture("b.png", Color.GREEN);
		c = UploadTests.picture("c.png", Color.BLUE);
		UploadTests.mediaStore(Arrays.asList(a, b, c));
	}

	/**
	 * Copies only the given extras onto a fresh intent for the picker, so each test just builds
	 * its extras.
	 */
	private ImageGridActivity open(Intent extras) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageGridActivity.class);
		i.putExtras(extras);
		return Robolectric.buildActivity(ImageGridActivity.class, i).setup().get();
	}

	/** The grid cell of position p (0 is the camera tile). */
	private static void tick(Activity act, int p) {
		// Clicks the cell's check box rather than the cell itself, which toggles the choice
		// instead of opening the picture. The cell is built from the adapter, so it need not be on
		// screen.
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		grid.getAdapter().getView(p, null, grid).findViewById(R.id.iv_select).performClick();
	}

	private static void tap(Activity act, int p) {
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		// An item click opens or acts on the picture. Idling the main looper then lets any dialog
		// or started screen appear before the test looks.
		grid.performItemClick(null, p, p);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homePlusPicksPicturesForEditing() {
		Intent e = new Intent();
		e.putExtra("formjj", true);
		e.putExtra("single", false);
		ImageGridActivity act = open(e);
		// 4 cells: the camera tile plus the three pictures.
		assertEquals(4, ((GridView) act.findViewById(R.id.gridview)).getAdapter().getCount());
		tick(act, 1);
		tick(act, 3);
		Button done = (Button) act.findViewById(R.id.btn_right);
		assertEquals("完成(2)", done.getText().toString());
		// A second tick on position 3 unticks c, so the count falls from 2 to 1. Ticking position
		// 2 then gives a and b, passed on in grid order.
		tick(act, 3);
		assertEquals("完成(1)", done.getText().toString());
		tick(act, 2);
		done.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(MJJPhotosEdit.class.getName(), next.getComponent().getClassName());
		ArrayList<ImageItem> list = next.getParcelableArrayListExtra("mjjList");
		assertEquals(2, list.size());
		assertEquals(a, list.get(0).getMjjPath());
		assertEquals(b, list.get(1).getMjjPath());
		assertTrue(act.isFinishing());
	}

	@Test
	public void morePicturesForAnUploadKeepTheFirstOnes() {
		ImageItem kept = new ImageItem();
		kept.setImagePath(a);
		kept.setMjjPath(a);
		// An edit state of 2 on the kept picture must come through unchanged, which shows that
		// earlier pictures are passed on as they are.
		kept.setEditState(2);
		Intent e = new Intent().putExtra("formjj", true).putParcelableArrayListExtra("piclist", new ArrayList<ImageItem>(Arrays.asList(kept)));
		ImageGridActivity act = open(e);
		tick(act, 2);
		act.findViewById(R.id.btn_right).performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		ArrayList<ImageItem> list = next.getParcelableArrayListExtra("mjjList");
		assertEquals(2, list.size());
		assertEquals(2, list.get(0).getEditState());
		assertEquals(b, list.get(1).getMjjPath());
		// lastPosition is the index of the first newly added picture: one picture was kept, so the
		// new one is at 1.
		assertEquals(1, next.getIntExtra("lastPosition", 0));
	}

	@Test
	public void atMostNinePictures() throws Exception {
		ArrayList<String> many = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			many.add(UploadTests.picture("p" + i + ".png", Color.GRAY));
		}
		UploadTests.mediaStore(many);
		ImageGridActivity act = open(new Intent());
		// Ten ticks with a cap of nine: the tenth is refused with a toast, and the done button
		// stays at 9.
		for (int i = 1; i <= 10; i++) {
			tick(act, i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(9)", ((Button) act.findViewById(R.id.btn_right)).getText().toString());
	}

	@Test
	public void returnsPathsWithThoseAlreadyChosen() {
		Intent e = new Intent();
		// c arrives as already chosen and a is then ticked. The preview drops its first picture,
		// and the result holds only a, so c came first in the list passed to the preview.
		e.putStringArrayListExtra("result", new ArrayList<String>(Arrays.asList(c)));
		ImageGridActivity act = open(e);
		tick(act, 1);
		act.findViewById(R.id.btn_priview).performClick();
		Intent preview = shadowOf(act).getNextStartedActivity();
		assertEquals(PriviewPagerActivity.class.getName(), preview.getComponent().getClassName());
		// the preview drops the first picture and finishes with "done"
		PriviewPagerActivity pv = Robolectric.buildActivity(PriviewPagerActivity.class, preview).setup().get();
		pv.findViewById(R.id.iv_select).performClick();
		pv.findViewById(R.id.btn_right).performClick();
		// The preview's result code and intent are handed back by hand, since Robolectric does not
		// deliver them to the picker on its own.
		shadowOf(act).receiveResult(preview, shadowOf(pv).getResultCode(), shadowOf(pv).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals(Arrays.asList(a), shadowOf(act).getResultIntent().getStringArrayListExtra("result"));
	}

	@Test
	public void uploadsOnePictureForACode() throws Exception {
		Intent e = new Intent();
		e.putExtra("single", true);
		e.putExtra("forUpload", true);
		final ImageGridActivity act = open(e);
		// Tapping position 2 chooses b and, in upload mode, asks for confirmation before anything
		// is sent.
		tap(act, 2);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要上传该图片", PhotoTests.text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_confirm).performClick();
		// The upload answer opens a second dialog whose text is the code the server stored for the
		// picture, so the wait is for a dialog other than the first.
		PhotoTests.await(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
		JSONObject row = Store.table("commonImages").find("userId", "10001");
		assertEquals(1, StubServer.answered("https://api.upload-service.example/app//HairMobileImgInfo/commonImageUpload"));
		assertEquals(PhotoTests.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content), row.getString("key"));
		// Confirming the code dialog returns forUpload true and closes the picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("forUpload", false));
		assertTrue(act.isFinishing());
	}

	@Test
	public void aFailedUploadSaysWhy() throws Exception {
		// Signing in as 99999 makes the server refuse the upload, and its reason is shown as a
		// toast.
		UploadTests.start("99999");
		Intent e = new Intent();
		e.putExtra("single", true);
		e.putExtra("forUpload", true);
		ImageGridActivity act = open(e);
		tap(act, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		PhotoTests.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed upload the picker stays open, so the user can try again.
		assertFalse(act.isFinishing());
	}

	@Test
	public void styleRequestModeOpensTheEditor() {
		Intent e = new Intent();
		e.putExtra("single", true);
		e.putExtra("forMode", true);
		ImageGridActivity act = open(e);
		// In style-request mode, tapping c opens the editor with c's path and closes the picker.
		tap(act, 3);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(DynamicPhotosEdit.class.getName(), next.getComponent().getClassName());
		assertEquals(c, next.getStringExtra("picPath"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void theCameraTileAddsTheNewPhoto() throws Exception {
		ImageGridActivity act = open(new Intent());
		tap(act, 0);
		// The camera tile starts the capture for a result, so the intent is read from the
		// started-for-result record.
		Intent camera = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String out = UploadTests.Media.scanned;
		// Copying a to the output path that the picker chose gives the returned photo a real file.
		java.nio.file.Files.copy(new File(a).toPath(), new File(out).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// The result carries no data. The picker uses the output path it chose before starting the
		// camera, not anything in the returned intent.
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("isCameraCallback", false));
		assertEquals(out, shadowOf(act).getResultIntent().getStringExtra("result"));
		assertEquals("完成(1)", ((Button) act.findViewById(R.id.btn_right)).getText().toString());
		// The new photo is counted as chosen and returned as the result, yet the picker stays
		// open.
		assertFalse(act.isFinishing());
	}

	@Test
	public void theCameraPhotoSurvivesTheScreenBeingRecreated() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageGridActivity.class);
		ActivityController<ImageGridActivity> screen = Robolectric.buildActivity(ImageGridActivity.class, i).setup();
		tap(screen.get(), 0);
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		String out = UploadTests.Media.scanned;
		Files.copy(new File(a).toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Recreating the activity between the camera start and its result means the output path
		// must be kept across recreation, otherwise the new instance could not return it.
		ImageGridActivity act = screen.recreate().get();
		shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(out, shadowOf(act).getResultIntent().getStringExtra("result"));
	}
}
