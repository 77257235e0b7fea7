/*
 * Exercises ModeActivity's grid of the user's hairstyle models, the ModePagerActivity it opens,
 * and its upload mode. open resets server and login state, builds the activity with an optional
 * intent and settles. cells renders every grid position, including the header and filler positions
 * that the sticky-header wrapper inserts, so expected positions count those too. The tests check
 * grouping by day, the pager intent and its edit round trip, and the empty-state prompt. In upload
 * mode they check the key-code dialog and a mirror upload that finishes the activity.
 */
package com.evnenor.phone.customer.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.domain.ModeVo;
import com.evnenor.phone.work.ModePagerActivity;
import com.normerex.phone.customer.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Store;

/** My hairstyle models (MeFragment opens ModeActivity with no extras), the model pager, key codes and mirrors. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

	private ModeActivity open(String mobile, Intent intent) {
		Collect.start(mobile);
		// A null intent launches with no extras, which is list mode; upload mode passes
		// IS_UPLOAD_NAME and a mirror id.
		ModeActivity activity = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
		Collect.settle();
		return activity;
	}

	/** The grid's cells as drawn (group headers, models, empty fillers). */
	private static List<String> cells(GridView grid) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each position's view is built with no convert view and its visible texts are joined
			// by spaces. A filler cell with no text becomes an empty string.
			out.add(String.join(" ", Collect.texts(adapter.getView(i, null, grid))));
		}
		return out;
	}

	@Test
	public void modelsGroupedByDayOpenInThePagerWhichEditsOne() {
		ModeActivity activity = open("13900139000", null);
		GridView grid = (GridView) activity.findViewById(R.id.gv_fx);
		// The wrapper turns headers into grid positions; the wrapped adapter still reports the
		// groups on their own, two here, the later day first.
		StickyGridHeadersBaseAdapter groups = ((StickyGridHeadersBaseAdapterWrapper) grid.getAdapter()).getWrappedAdapter();
		assertEquals(2, groups.getNumHeaders());
		assertEquals("2026-12-01", ((TextView) groups.getHeaderView(0, null, grid).findViewById(R.id.tv_title)).getText());
		assertEquals("2026-11-20", ((TextView) groups.getHeaderView(1, null, grid).findViewById(R.id.tv_title)).getText());
		// Cell positions include headers and fillers. Position 3 shows only a title, while
		// positions 9 and 10 show title, store and designer.
		List<String> cells = cells(grid);
		assertEquals(cells.toString(), "波浪卷", cells.get(3));
		assertEquals("空气刘海 望京店 刘洋", cells.get(9));
		assertEquals("短发层次 国贸店 张明", cells.get(10));

		// Grid position 10 maps back to model index 2, passed as image_position together with all
		// three models' paths. getBooleanExtra defaults to true here, so the assert passes only if
		// IS_UPLOAD_NAME is present and false.
		grid.performItemClick(null, 10, 10);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ModePagerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("image_position", -1));
		assertEquals(3, next.getStringArrayExtra("imagePathArrs").length);
		assertFalse(next.getBooleanExtra(ModeActivity.IS_UPLOAD_NAME, true));

		ModePagerActivity pager = Robolectric.buildActivity(ModePagerActivity.class, next).setup().get();
		List<String> screen = Collect.texts(pager.getWindow().getDecorView());
		// The pager opens at index 2 of 3, hence "3/3". The info text stacks store, designer and
		// remark on separate lines.
		assertTrue(screen.toString(), screen.containsAll(java.util.Arrays.asList("3/3", "短发层次", "门店：国贸店\n造型师：张明\n备注：两侧打薄")));
		pager.findViewById(R.id.mode_pager_edit).performClick();
		Intent edit = shadowOf(pager).getNextStartedActivity();
		assertEquals(UploadPicActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isEdit", false));
		ModeVo mode = edit.getParcelableExtra("currentMode");
		assertEquals(1, mode.getId());
		mode.setRemarks("刘海剪短");
		// Returning an edited model under "updateModeVo" rewrites the remark line and makes the
		// pager itself set RESULT_OK for the list.
		shadowOf(pager).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("updateModeVo", mode));
		assertTrue(((TextView) pager.findViewById(R.id.mode_pager_info)).getText().toString().endsWith("备注：刘海剪短"));
		assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());

		// The list receives the pager's OK with no data, stays open, and its cells match the
		// earlier ones, because the edit went only through results and the remark is not among the
		// cell texts.
		shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
		Collect.settle();
		assertFalse(activity.isFinishing());
		assertEquals(cells, cells(grid));
	}

	@Test
	public void noModelsAskForAnUpload() {
		ModeActivity activity = open("13800138000", null);
		assertTrue(Collect.texts(activity.getWindow().getDecorView()).contains("暂无造型,快速上传吧"));
	}

	@Test
	public void inUploadModeAChosenModelGetsItsKeyCodeOrGoesToTheMirror() {
		// Upload mode: IS_UPLOAD_NAME true and mirror id M1, which later appears in the
		// mirrorModels row.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModeActivity.class)
				.putExtra(ModeActivity.IS_UPLOAD_NAME, true).putExtra(ModeActivity.MIRROR_ID_NAME, "M1");
		ModeActivity activity = open("13900139000", intent);
		activity.findViewById(R.id.mode_forcode).performClick();
		// Asking for a key code with nothing selected is refused with a toast and sends no
		// request.
		assertEquals("请先选择一张图片", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) activity.findViewById(R.id.gv_fx);
		// Ticking the isselected view of cell 3 selects that model. The key-code dialog must then
		// show the keyCode stored for hairstyle id 3.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.isselected).performClick();
		activity.findViewById(R.id.mode_forcode).performClick();
		Collect.settle();
		String code = Store.table("hairstyles").find("id", "3").getString("keyCode");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(code, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

		activity.findViewById(R.id.mode_mirror).performClick();
		Collect.settle();
		assertEquals("上传成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
		assertEquals("M1", Store.table("mirrorModels").find("id", "3").getString("mirrorUserId"));
		// Dismissing the success dialog is what sets RESULT_OK and finishes the activity; settle
		// runs the work that follows the dismissal.
		ShadowDialog.getLatestDialog().dismiss();
		Collect.settle();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
