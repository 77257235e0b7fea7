/*
 * Tests the booking history with its two tabs, a single booking's detail page, and
 * CommentActivity, which rates a finished booking. Each test starts logged in with 13800138000
 * over the seeded appointments: 3 booked with 张明, 1 finished with 赵磊 and unrated, and 2 on the
 * second tab. Activities are built directly and settled. A rating's result is then handed back to
 * the opener with receiveResult.
 */
package com.evnenor.phone.customer.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.activity.CommentActivity;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.activity.OrderDetailActivity;
import com.evnenor.phone.customer.activity.OrderHistoryActivity;
import com.evnenor.phone.customer.domain.OrderVo;
import com.normerex.phone.customer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stub.server.Store;

/** My bookings (two tabs), a booking's page (cancel, book again, rate) and the rating screen from both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class OrderDetailActivityTest {

	@Before
	public void setUp() {
		Booking.start("13800138000");
	}

	/**
	 * Sets the component on the given intent itself, so callers may pass a bare intent or one
	 * recorded from a start; that intent is changed in place.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
		Booking.settle();
		return activity;
	}

	/** Rates in CommentActivity as started; returns its result code. */
	private static int rate(Intent started, int stars) {
		CommentActivity comment = open(CommentActivity.class, started);
		assertTrue(Booking.screen(comment).contains("国贸店"));
		Booking.click(comment, R.id.comment_commit_button);
		// Committing with no stars is refused first, so every rating also checks that refusal.
		assertEquals("请为本次服务打分", ShadowToast.getTextOfLatestToast());
		((RatingBar) comment.findViewById(R.id.comment_ratingBar)).setRating(stars);
		Booking.click(comment, R.id.comment_commit_button);
		assertTrue(comment.isFinishing());
		// The result code is returned so the caller can check it and forward it with
		// receiveResult.
		return shadowOf(comment).getResultCode();
	}

	@Test
	public void myBookingsShowsBothTabsOpensADetailAndRatesFromTheList() {
		OrderHistoryActivity activity = open(OrderHistoryActivity.class, new Intent());
		List<String> texts = Booking.screen(activity);
		// The first tab lists only the booked visit, appointment 3, with its designer and time.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("预约号码：AEW000003", "已预约", "张明", "2027-01-08 15:00")));
		assertTrue(!texts.contains("已完成"));

		// store_good_button switches to the second tab, which lists finished and cancelled visits
		// with price, payment and services.
		Booking.click(activity, R.id.store_good_button);
		texts = Booking.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已完成", "196元", "现金", "洗剪吹", "68元", "待评价", "再次预约", "已取消")));
		assertTrue(!texts.contains("预约号码：AEW000003"));

		// Row 1 of the second tab, after the pull header, is appointment 2, and picking it starts
		// the detail page with that id.
		Booking.pick(activity, R.id.list_store, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("appointmentId"));

		// The unrated visit's button starts CommentActivity with the whole OrderVo in the
		// "orderVo" extra.
		Booking.click(activity, "待评价");
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", ((OrderVo) comment.getSerializableExtra("orderVo")).getAppointmentId());
		assertEquals(Activity.RESULT_OK, rate(comment, 5));
		JSONObject remark = Store.table("remarks").find("appointmentId", "1");
		assertEquals("20004", remark.getString("designerUserId"));
		assertEquals("5", remark.getString("score"));
		// A rating stores a remark with the designer and score, and sets the booking's
		// remarkStatus to 1.
		assertEquals("1", Booking.appointment("1").getString("remarkStatus"));

		// After the OK result the list reloads and the rate button is gone.
		shadowOf(activity).receiveResult(comment, Activity.RESULT_OK, null);
		Booking.settle();
		assertTrue(!Booking.screen(activity).contains("待评价"));
	}

	@Test
	public void aBookedVisitIsCancelled() {
		OrderDetailActivity activity = open(OrderDetailActivity.class, new Intent().putExtra("appointmentId", "3"));
		List<String> texts = Booking.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("预约号码：AEW000003", "已预约", "北京", "国贸店", "张明", "想剪短一点", "取消预约")));

		Booking.click(activity, "取消预约");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Booking.settle();
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		// Cancelling sets status 5, sets RESULT_OK and finishes the detail page.
		assertEquals("5", Booking.appointment("3").getString("status"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDoneVisitIsRatedThroughCommentActivityAndBookedAgainWithItsDesigner() {
		OrderDetailActivity activity = open(OrderDetailActivity.class, new Intent().putExtra("appointmentId", "1"));
		List<String> texts = Booking.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("已完成", "赵磊", "196元", "现金", "洗剪吹", "待评价", "再次预约")));

		Booking.click(activity, "待评价");
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, rate(comment, 4));
		assertEquals("4", Store.table("remarks").find("appointmentId", "1").getString("score"));
		shadowOf(activity).receiveResult(comment, Activity.RESULT_OK, null);
		// The rate button, order_detail_button1, is hidden once the OK result arrives.
		assertEquals(View.GONE, activity.findViewById(R.id.order_detail_button1).getVisibility());

		Booking.click(activity, "再次预约");
		Intent again = shadowOf(activity).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), again.getComponent().getClassName());
		// Booking again opens the form in designer mode, tag 1, with this visit's designer and
		// store.
		assertEquals(1, again.getIntExtra("toOrderTag", 0));
		assertEquals("20004", again.getStringExtra("toOrderDesingerId"));
		assertEquals("赵磊", again.getStringExtra("toOrderDesingerName"));
		assertEquals("国贸店", again.getStringExtra("toOrderStoreName"));
	}

	@Test
	public void anUnknownBookingOrARepeatedRatingIsRefused() {
		// An id with no row in the store is refused with a toast on opening.
		open(OrderDetailActivity.class, new Intent().putExtra("appointmentId", "99"));
		assertEquals("该预约不存在", ShadowToast.getTextOfLatestToast());

		// Marks appointment 1 as already rated in the store, so the next rating is refused and the
		// comment screen stays open.
		Booking.appointment("1").put("remarkStatus", "1");
		OrderVo done = new OrderVo();
		done.setAppointmentId("1");
		done.setBranchName("国贸店");
		// A hand-built OrderVo carries only the id and store name.
		CommentActivity comment = open(CommentActivity.class, new Intent().putExtra("orderVo", done));
		((RatingBar) comment.findViewById(R.id.comment_ratingBar)).setRating(3);
		Booking.click(comment, R.id.comment_commit_button);
		assertEquals("该预约已评价", ShadowToast.getTextOfLatestToast());
		assertTrue(!comment.isFinishing());
	}
}
