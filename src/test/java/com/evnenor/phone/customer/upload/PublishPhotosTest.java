/*
 * Robolectric tests that drive photo publishing end to end. Picked pictures go from MJJPhotosEdit
 * (crop) to MJJPhotosUploading (filters and tags), then to MJJUploadPicFragment (message and
 * friends), and finally to MJJUploadService, whose result is read back from Store's photos table,
 * broadcasts and notifications. The other tests cover smaller edge cases: the tag limit, keeping
 * the shown bitmap alive, clearing tag history, restoring saved tags after a restart, and failed
 * uploads kept as draft files that MJJReUploadActivity deletes or resends. Tests share the
 * application's SharedPreferences, Store and the shadow application's queues of started services
 * and broadcasts, so each test checks counts relative to a value taken before its own action.
 */
package com.evnenor.phone.customer.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.boss.mjj.MJJPhotosEdit;
import com.evnenor.phone.boss.mjj.MJJPhotosUploading;
import com.evnenor.phone.boss.mjj.PhotoTests;
import com.evnenor.phone.boss.mjj.fragment.MJJFriendFragment;
import com.evnenor.phone.boss.mjj.fragment.MJJTagAddFragment;
import com.evnenor.phone.boss.mjj.view.TagGLImageView;
import com.evnenor.phone.customer.fragment.MJJUploadPicFragment;
import com.evnenor.phone.customer.service.MJJUploadService;
import com.example.photo.ImageItem;
import com.evnenor.phone.boss.mjj.bean.MJJTagBean;
import com.evnenor.phone.customer.activity.MJJReUploadActivity;
import com.evnenor.phone.customer.application.MyApplication;
import com.telrivio.library.mjj.utils.ImageUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;
import com.ralvaro.magic_hair.view.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishPhotosTest {
	/**
	 * Source of intents, SharedPreferences and the shadow queues of started services and sent
	 * broadcasts that the tests inspect.
	 */
	private Application app;

	@Before
	public void setUp() {
		// Every test begins signed in as this user, with the fixed screen size and mounted storage
		// that UploadTests.start sets up.
		UploadTests.start("13800138000");
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Both the image path and the mjj path point at the same picked file, so the screens receive
	 * items whose source and working path coincide.
	 */
	private static ImageItem item(String path) {
		ImageItem it = new ImageItem();
		it.setImagePath(path);
		it.setMjjPath(path);
		return it;
	}

	@Test
	public void cropFilterTagAndPublish() throws Exception {
		// crop: both pictures are saved and handed on
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
		// Two solid colours let the pixel checks at the end tell the filtered picture from the
		// untouched one.
		picked.add(item(UploadTests.picture("red.png", Color.RED)));
		picked.add(item(UploadTests.picture("blue.png", Color.BLUE)));
		// lastPosition 0 makes the editor open on the red picture.
		Intent i = new Intent(app, MJJPhotosEdit.class).putExtra("mjjList", picked).putExtra("lastPosition", 0);
		final MJJPhotosEdit edit = Robolectric.buildActivity(MJJPhotosEdit.class, i).setup().get();
		// The confirm button crops the pictures and starts the upload screen; the test polls until
		// that start is recorded instead of assuming it happens during the click.
		edit.findViewById(R.id.btn_right).performClick();
		PhotoTests.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(MJJPhotosUploading.class.getName(), next.getComponent().getClassName());
		ArrayList<ImageItem> cropped = next.getParcelableArrayListExtra("mjjList");
		assertEquals(2, cropped.get(1).getEditState());

		// filters and tags on the first picture
		final MJJPhotosUploading up = Robolectric.buildActivity(MJJPhotosUploading.class, next).setup().get();
		// Filters and tags are only tried once the first picture has been drawn into iv_image.
		PhotoTests.await(() -> ((android.widget.ImageView) up.findViewById(R.id.iv_image)).getDrawable() != null);
		HorizontalListView filters = (HorizontalListView) up.findViewById(R.id.filters);
		// Position 1 picks the second entry of the filter strip; the pixel check near the end
		// expects it to turn the red picture grey.
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		// Runs the work the click posted to the main thread before the next step looks at its
		// result.
		shadowOf(Looper.getMainLooper()).idle();

		up.findViewById(R.id.store_tag_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The store-tag screen is a MJJTagAddFragment placed in tag_body, and the text-tag screen
		// reuses the same container.
		MJJTagAddFragment store = (MJJTagAddFragment) up.getSupportFragmentManager().findFragmentById(R.id.tag_body);
		((EditText) store.getView().findViewById(R.id.et_content)).setText("国贸");
		final PullToRefreshListView rows = (PullToRefreshListView) store.getView().findViewById(R.id.tag_list);
		final ListView lv = rows.getRefreshableView();
		// The search results load asynchronously, so the test waits until there is at least one
		// row besides the header and footer views.
		PhotoTests.await(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		// The row at position 1 is expected to be the store that the assertions later find as the
		// first tag, with branch id 1.
		lv.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();

		up.findViewById(R.id.message_tag_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MJJTagAddFragment text = (MJJTagAddFragment) up.getSupportFragmentManager().findFragmentById(R.id.tag_body);
		((EditText) text.getView().findViewById(R.id.et_content)).setText("短发");
		text.getView().findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// History keeps the typed texts in the order the tags were added, joined by "~": the store
		// search text "国贸" and then the text tag "短发". It stores what was typed, not the chosen
		// store's name.
		assertEquals("国贸~短发", app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).getString("tag_message_history", ""));

		// publish: the upload screen opens, a message and the service start
		up.findViewById(R.id.btn_right).performClick();
		// Publishing swaps tag_body over to MJJUploadPicFragment.
		PhotoTests.await(() -> up.getSupportFragmentManager().findFragmentById(R.id.tag_body) instanceof MJJUploadPicFragment);
		MJJUploadPicFragment publish = (MJJUploadPicFragment) up.getSupportFragmentManager().findFragmentById(R.id.tag_body);
		((EditText) publish.getView().findViewById(R.id.mjj_upload_messag_edit)).setText("新发型");
		// @ a friend: the people this user follows
		publish.getView().findViewById(R.id.upload_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The friend picker opens in its own container, friend_body, next to the publish fragment.
		MJJFriendFragment friends = (MJJFriendFragment) up.getSupportFragmentManager().findFragmentById(R.id.friend_body);
		final ListView people = ((PullToRefreshListView) friends.getView().findViewById(R.id.listview)).getRefreshableView();
		PhotoTests.await(() -> people.getAdapter().getCount() > people.getHeaderViewsCount() + people.getFooterViewsCount());
		// The first listed person is chosen; the same person's name appears on the upload_friend
		// label and their id in friendUserIds.
		people.performItemClick(null, 1, 1);
		friends.getView().findViewById(R.id.mjj_upload_commit_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("@强子", PhotoTests.text(publish.getView(), R.id.upload_friend));
		publish.getView().findViewById(R.id.mjj_upload_commit_button).performClick();
		// The commit button only starts MJJUploadService by intent; Robolectric records that
		// intent, so the test runs the service itself with it.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MJJUploadService.class.getName(), service.getComponent().getClassName());

		// The size is taken before the service runs, so the wait detects a new record rather than
		// older ones.
		final int before = Store.table("photos").size();
		Robolectric.buildService(MJJUploadService.class, service).create().startCommand(0, 1);
		PhotoTests.await(() -> Store.table("photos").size() > before && !shadowOf(app).getBroadcastIntents().isEmpty());
		// Among the records with this createOperator, the one with the greatest infoId is kept,
		// comparing infoIds as strings, so "9" would rank above "10".
		JSONObject photo = Store.table("photos").find("createOperator", "10001");
		for (JSONObject p : Store.table("photos").where("createOperator", "10001")) {
			photo = p.getString("infoId").compareTo(photo.getString("infoId")) > 0 ? p : photo;
		}
		assertEquals("新发型", photo.getString("photoMessage"));
		assertEquals("[\"13900139000\"]", photo.getJSONArray("friendUserIds").toJSONString());
		JSONArray pictures = photo.getJSONArray("pictures");
		assertEquals(2, pictures.size());
		// Tags are stored in the order they were added: the store tag first, then the text tag.
		JSONArray tags = pictures.getJSONObject(0).getJSONArray("contentList");
		assertEquals("国贸店", tags.getJSONObject(0).getString("content"));
		assertEquals("1", tags.getJSONObject(0).getString("branchId"));
		assertEquals("短发", tags.getJSONObject(1).getString("content"));
		// the black-and-white filter reached the sent picture, the other one stays blue
		int first = pixel(pictures.getJSONObject(0).getString("picFile"));
		// Red and blue within 8 of each other, with red above 40, means a grey centre pixel rather
		// than the original red or black.
		assertTrue(Math.abs(Color.red(first) - Color.blue(first)) < 8 && Color.red(first) > 40);
		int second = pixel(pictures.getJSONObject(1).getString("picFile"));
		// Blue above 240 and red below 16 show that the second picture was sent without the
		// filter.
		assertTrue(Color.blue(second) > 240 && Color.red(second) < 16);
		// A successful publish broadcasts update_state 0, whereas failedUpload expects 1.
		assertEquals(0, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("update_state", -1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// "android.text" is the standard notification extra that holds the content text.
		assertEquals("发布成功", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void publishingNeedsATagAndAtMostThreeGoOnAPicture() throws Exception {
		ArrayList<ImageItem> one = new ArrayList<ImageItem>();
		one.add(item(UploadTests.picture("g.png", Color.GREEN)));
		final MJJPhotosUploading up = Robolectric.buildActivity(MJJPhotosUploading.class,
				new Intent(app, MJJPhotosUploading.class).putExtra("mjjList", one)).setup().get();
		// Tapping publish with no tag yet must only show a toast.
		PhotoTests.await(() -> ((android.widget.ImageView) up.findViewById(R.id.iv_image)).getDrawable() != null);
		up.findViewById(R.id.btn_right).performClick();
		assertEquals("至少添加1个标签", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 3; i++) {
			// Three tags are added directly, which reaches the limit that the next touch runs
			// into.
			up.addTag("标签" + i);
		}
		up.findViewById(R.id.mjj_tag_btn).performClick();
		View tags = up.findViewById(R.id.tag_image);
		// An ACTION_DOWN at (10, 10) on the tag image would place a fourth tag; the downTime,
		// eventTime and metaState arguments are all 0.
		tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("最多添加3个标签", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShownPictureIsNotRecycledWhileTheOthersAreCropped() throws Exception {
		ArrayList<ImageItem> picked = new ArrayList<ImageItem>();
		picked.add(item(UploadTests.picture("shown.png", Color.RED)));
		picked.add(item(UploadTests.picture("other.png", Color.BLUE)));
		final MJJPhotosEdit edit = Robolectric.buildActivity(MJJPhotosEdit.class,
				new Intent(app, MJJPhotosEdit.class).putExtra("mjjList", picked).putExtra("lastPosition", 0)).setup().get();
		// The bitmap currently shown for the first picture is captured before cropping starts.
		Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.mjj_pic_edit_show)).getDrawable()).getBitmap();
		edit.findViewById(R.id.btn_right).performClick();
		PhotoTests.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
		// Cropping the other picture must leave this bitmap usable once the next screen has been
		// started.
		assertFalse(shown.isRecycled());
	}

	@Test
	public void clearingTheHistoryOnTheStoreTagScreenKeepsItOpen() throws Exception {
		ArrayList<ImageItem> one = new ArrayList<ImageItem>();
		one.add(item(UploadTests.picture("s.png", Color.GREEN)));
		final MJJPhotosUploading up = Robolectric.buildActivity(MJJPhotosUploading.class,
				new Intent(app, MJJPhotosUploading.class).putExtra("mjjList", one)).setup().get();
		PhotoTests.await(() -> ((ImageView) up.findViewById(R.id.iv_image)).getDrawable() != null);
		// History is seeded directly so the clear button has something to remove.
		app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).edit().putString("tag_message_history", "短发").commit();
		up.findViewById(R.id.store_tag_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		MJJTagAddFragment store = (MJJTagAddFragment) up.getSupportFragmentManager().findFragmentById(R.id.tag_body);
		store.getView().findViewById(R.id.clear_button).performClick();
		// The default "x" makes the check fail if the key were removed rather than set to an empty
		// string.
		assertEquals("", app.getSharedPreferences("sp_store", Context.MODE_PRIVATE).getString("tag_message_history", "x"));
	}

	/**
	 * Builds a red picture with one saved tag whose coordinates are given as strings, so the
	 * screens start with a tag already present.
	 */
	private static ImageItem tagged(String name) throws Exception {
		ImageItem it = item(UploadTests.picture(name, Color.RED));
		MJJTagBean tag = new MJJTagBean();
		tag.setTagId(1);
		tag.setTagX("0.5");
		tag.setTagY("0.5");
		tag.setTagText("卷发");
		it.getTagList().add(tag);
		return it;
	}

	/** Pauses and resumes the editor and waits until the picture is loaded again. */
	private static void backgroundAndBack(ActivityController<MJJPhotosUploading> c) throws Exception {
		// Runs the lifecycle the app goes through when it is sent to the background and brought
		// back, which makes the editor load its picture again.
		c.pause().stop().restart().start().resume();
		// Either no dialog was shown or the latest one has closed; the looper is then idled so the
		// reload's posted work runs.
		PhotoTests.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedTagsAreShownOnceWhenTheAppComesBack() throws Exception {
		ArrayList<ImageItem> one = new ArrayList<ImageItem>();
		one.add(tagged("t.png"));
		ActivityController<MJJPhotosUploading> c = Robolectric.buildActivity(MJJPhotosUploading.class,
				new Intent(app, MJJPhotosUploading.class).putExtra("mjjList", one)).setup();
		final TagGLImageView tags = (TagGLImageView) c.get().findViewById(R.id.tag_image);
		// Exactly one tag view must be built from the saved tag before the restart.
		PhotoTests.await(() -> tags.getTagViewList() != null && tags.getTagViewList().size() == 1);
		backgroundAndBack(c);
		// After coming back there is still one tag view, so reloading does not add the saved tag a
		// second time.
		assertEquals(1, tags.getTagViewList().size());
	}

	/** A publish the server refuses: the service keeps it as a draft and says so. */
	private void failedUpload(String name) throws Exception {
		ImageItem it = tagged(name);
		// The complete path is the picture file itself, so the service is handed an item whose
		// path is already filled in.
		it.setMjjCompletePath(it.getMjjPath());
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		list.add(it);
		// Clearing first ensures the broadcast awaited below belongs to this upload.
		shadowOf(app).clearBroadcastIntents();
		Robolectric.buildService(MJJUploadService.class, new Intent(app, MJJUploadService.class)
				.putParcelableArrayListExtra(MJJUploadService.PICLSIT, list)).create().startCommand(0, 1);
		PhotoTests.await(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// State 1 marks the refused upload, in contrast to 0 after a successful publish.
		assertEquals(1, shadowOf(app).getBroadcastIntents().get(0).getIntExtra("update_state", -1));
	}

	@Test
	public void failedUploadsBecomeDraftsToSendAgainOrDelete() throws Exception {
		// Under this user both uploads below end with update_state 1 and leave drafts behind.
		UploadTests.start("99999");
		failedUpload("d1.png");
		// The short pause keeps the two uploads apart in time; the next assertion expects two
		// distinct draft files.
		Thread.sleep(5);
		failedUpload("d2.png");
		// Drafts are files in the "uploaded" directory under ImageUtils.getMjjUploadDataFileDir().
		File drafts = new File(ImageUtils.getMjjUploadDataFileDir(), "uploaded");
		assertEquals(2, drafts.list().length);
		// The stored user id is changed before the resend, which the test then expects to succeed.
		MyApplication.getInstance().getSp().edit().putString("userId", "13800138000").commit();

		MJJReUploadActivity act = Robolectric.buildActivity(MJJReUploadActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final ListView lv = ((PullToRefreshListView) act.findViewById(R.id.list_detial_work)).getRefreshableView();
		// Two data rows, one per draft file, besides the header and footer views.
		assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// delete the first one
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, drafts.list().length);
		// send the other again
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_reupload).performClick();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(0, drafts.list().length);
		final int before = Store.table("photos").size();
		Robolectric.buildService(MJJUploadService.class, again).create().startCommand(0, 1);
		PhotoTests.await(() -> Store.table("photos").size() > before);
		assertEquals(2, Store.table("photos").where("createOperator", "10001").size());
		// Only the last broadcast is checked, because earlier ones in the queue come from the
		// refused uploads.
		PhotoTests.await(() -> shadowOf(app).getBroadcastIntents().size() > 0
				&& shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getIntExtra("update_state", -1) == 0);
		// A successful resend leaves no draft behind.
		assertEquals(0, drafts.list().length);
	}

	/**
	 * Reads the uploaded file that Store keeps under the part of the URL starting at "/upload/"
	 * and returns its centre pixel, for example (32, 32) for the 64 by 64 test pictures. A URL
	 * without "/upload/" makes substring(-1) throw.
	 */
	private static int pixel(String url) {
		byte[] bytes = Store.file(url.substring(url.indexOf("/upload/")));
		assertNotNull(bytes);
		Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}
}
