/*
 * Drives the booking form OrderActivity through Booking's helpers. A test opens the form with
 * extras for its starting point: store page (tag 2), designer page (tag 1 plus a designer), or
 * none. It then picks values in the pickers and commits. Commit checks city, store, time and
 * service in that order, each missing one with its own toast, and the tests walk them one at a
 * time. A new booking appears as appointment 4 in StubServer's store, after the three seeded ones.
 * With no target the form first lists the user's last booking, which can be cancelled or booked
 * again.
 */
package com.evnenor.phone.customer.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnenor.phone.customer.activity.OrderActivity;
import com.evnenor.phone.customer.domain.OrderTimeVo;
import com.evnenor.phone.customer.utils.TimeUtil;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stub.server.Store;

/** The booking form: city, store, designer, time, services, message; the last bookings first when opened with no target. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

	/**
	 * Builds the activity directly and settles right away, so requests queued during create have
	 * answered before the test reads the screen.
	 */
	private OrderActivity open(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtras(extras);
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
		Booking.settle();
		return activity;
	}

	/**
	 * Store-page extras: city 北京 and store id 1 named 国贸店, with the tag chosen by the caller. The
	 * designer test adds designer extras to tag 1.
	 */
	private static Intent store(int tag) {
		return new Intent().putExtra("toOrderTag", tag).putExtra("toOrderCity", "北京").putExtra("toOrderStoreId", "1")
				.putExtra("toOrderStoreName", "国贸店");
	}

	private static String label(OrderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Commits and compares the latest toast. Each step of the missing-field walk expects a
	 * different text, so each check is told apart.
	 */
	private static void commitExpecting(OrderActivity activity, String toast) {
		Booking.click(activity, R.id.order_edit_commit_button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Time and services picked in their pickers, as the user does. */
	private static void pickTimeAndService(OrderActivity activity, int slot) {
		Booking.click(activity, R.id.order_time_button);
		Booking.tomorrowsTimes(activity);
		Booking.pickTime(activity, slot);
		Booking.click(activity, R.id.order_service_button);
		assertTrue(Booking.screen(activity).containsAll(java.util.Arrays.asList("服务项目", "剪发", "烫染")));
		// Index 0 is the first service, 剪发. Booking.pick adds one to skip the list's pull header.
		Booking.pick(activity, R.id.list_order, 0);
		Booking.click(activity, R.id.edit_service_commit);
	}

	@Test
	public void fromAStorePageEachMissingFieldSaysSoThenTheBookingIsStored() {
		Booking.start("13800138000");
		OrderActivity activity = open(store(2));
		assertEquals("北京", label(activity, R.id.order_city_text_edit));
		assertEquals("国贸店", label(activity, R.id.order_store_text_edit));
		commitExpecting(activity, "请选择到店时间");

		Booking.click(activity, R.id.order_time_button);
		// The time picker offers seven days.
		assertEquals(7, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.recyclerview_horizontal)).getAdapter().getItemCount());
		Booking.tomorrowsTimes(activity);
		Booking.pickTime(activity, 0);
		// Slot 0 is 10:00 on tomorrow's page. The label joins the request-format date, the weekday
		// in parentheses such as (周五), and 10:00.
		assertTrue(label(activity, R.id.order_time_text_edit), label(activity, R.id.order_time_text_edit).matches(Booking.tomorrow() + "\\(周.\\)10:00"));
		commitExpecting(activity, "请至少选择一项服务");

		Booking.click(activity, R.id.order_service_button);
		Booking.pick(activity, R.id.list_order, 0);
		Booking.click(activity, R.id.edit_service_commit);
		// Picked services are shown in parentheses.
		assertEquals("(剪发)", label(activity, R.id.order_service_text_edit));
		((TextView) activity.findViewById(R.id.order_messag_edit)).setText("要洗头");
		Booking.click(activity, R.id.order_edit_commit_button);

		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		JSONObject booked = Booking.appointment("4");
		assertEquals("1", booked.getString("branchId"));
		assertEquals("10001", booked.getString("userId"));
		// The picked slot is stored as the date plus 10:00:00, which confirms slot 0 is the 10:00
		// time.
		assertEquals(Booking.tomorrow() + " 10:00:00", booked.getString("arriveTime"));
		assertEquals("剪发", booked.getString("serviceItem"));
		assertEquals("要洗头", booked.getString("reservationMessage"));
		// With no designer chosen, the booking is stored with an empty designer id.
		assertEquals("", booked.getString("designerUserId"));
	}

	@Test
	public void fromAStorePageTheDesignerListOpensAndThePickedDesignerIsBooked() {
		Booking.start("13800138000");
		OrderActivity activity = open(store(2));
		// Clicked without settling, so the designer list's load is handled by Booking.await, which
		// settles until 赵磊 appears.
		activity.findViewById(R.id.order_moder_button).performClick();
		Booking.await(() -> Booking.screen(activity).contains("赵磊"));
		// Row 1 of the designer list is 赵磊, whose user id, 20004, ends up on the booking.
		Booking.pick(activity, R.id.list_order, 1);
		assertEquals("赵磊", label(activity, R.id.order_moder_text_edit));
		pickTimeAndService(activity, 0);
		activity.findViewById(R.id.order_edit_commit_button).performClick();
		// The commit is awaited until appointment 4 exists, instead of checking a toast.
		Booking.await(() -> Booking.appointment("4") != null);
		assertEquals("20004", Booking.appointment("4").getString("designerUserId"));
	}

	@Test
	public void aUserWithNoBookingsPicksCityStoreAndDesignerThenSeesTheBooking() {
		// This phone has no bookings, so the form opens directly with the city prompt.
		Booking.start("13900139000");
		OrderActivity activity = open(new Intent());
		assertEquals("请选择城市", label(activity, R.id.order_city_text_edit));
		commitExpecting(activity, "请先选择城市");
		// The store button is also refused while no city is chosen.
		Booking.click(activity, R.id.order_store_button);
		assertEquals("请先选择城市", ShadowToast.getTextOfLatestToast());

		Booking.click(activity, R.id.order_city_button);
		assertTrue(Booking.screen(activity).containsAll(java.util.Arrays.asList("城市", "北京", "上海")));
		Booking.pick(activity, R.id.list_order, 0);
		assertEquals("北京", label(activity, R.id.order_city_text_edit));
		commitExpecting(activity, "请先选择门店");

		Booking.click(activity, R.id.order_store_button);
		Booking.pick(activity, R.id.list_order, 0);
		assertEquals("国贸店", label(activity, R.id.order_store_text_edit));
		commitExpecting(activity, "请选择到店时间");

		Booking.click(activity, R.id.order_moder_button);
		Booking.pick(activity, R.id.list_order, 1);
		assertEquals("赵磊", label(activity, R.id.order_moder_text_edit));
		pickTimeAndService(activity, 0);
		Booking.click(activity, R.id.order_edit_commit_button);
		// From this start the commit shows a dialog, and the new booking is listed only after it
		// is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Booking.settle();
		assertEquals("20004", Booking.appointment("4").getString("designerUserId"));
		// The screen now lists the one new booking with its store, designer and booked status.
		assertTrue(Booking.screen(activity).containsAll(java.util.Arrays.asList("您有1条预约纪录", "国贸店", "赵磊", "已预约")));
	}

	@Test
	public void fromADesignerPageTheDesignersTakenTimesAreBusyAndATimeTakenMeanwhileIsRefused() {
		Booking.start("13800138000");
		// Another user's booking of designer 20001 at 10:00 tomorrow marks slot 0 busy in that
		// designer's time grid.
		Store.table("appointments").add(Store.row("appointmentId", "9", "userId", "10002", "branchId", "1", "designerUserId", "20001",
				"arriveTime", Booking.tomorrow() + " 10:00:00", "status", "1"));
		OrderActivity activity = open(store(1).putExtra("toOrderDesingerName", "张明").putExtra("toOrderDesingerId", "20001"));
		assertEquals("张明", label(activity, R.id.order_moder_text_edit));

		Booking.click(activity, R.id.order_time_button);
		Booking.tomorrowsTimes(activity);
		GridView grid = (GridView) activity.findViewById(R.id.order_edit_time_gridview);
		// getBusy is 1 for a taken slot and 0 for a free one.
		assertEquals(1, ((OrderTimeVo) grid.getAdapter().getItem(0)).getBusy());
		assertEquals(0, ((OrderTimeVo) grid.getAdapter().getItem(1)).getBusy());
		Booking.pickTime(activity, 1);
		Booking.click(activity, R.id.order_service_button);
		Booking.pick(activity, R.id.list_order, 0);
		Booking.click(activity, R.id.edit_service_commit);
		// Appointment 10 takes 11:00 for the same designer after slot 1 was picked but before
		// commit, so the commit is refused.
		Store.table("appointments").add(Store.row("appointmentId", "10", "userId", "10002", "branchId", "1", "designerUserId", "20001",
				"arriveTime", Booking.tomorrow() + " 11:00:00", "status", "1"));
		Booking.click(activity, R.id.order_edit_commit_button);
		assertEquals("该时间已约满，请选择其他时间", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// Three seeded rows plus the two added here make five, so the refused commit stored
		// nothing.
		assertEquals(5, Store.table("appointments").size());
	}

	@Test
	public void withNoTargetTheLastBookingsComeFirstAndOneIsBookedAgain() {
		Booking.start("13800138000");
		// Status 6 on the last booking, id 3, lists it with an invalid designer and a rebook
		// button.
		Booking.appointment("3").put("status", "6");
		OrderActivity activity = open(new Intent());
		List<String> texts = Booking.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("您有1条预约纪录", "预约号码：AEW000003", "国贸店", "造型师无效", "取消预约")));

		Booking.click(activity, "重新预约");
		assertEquals("国贸店", label(activity, R.id.order_store_text_edit));
		pickTimeAndService(activity, 0);
		Booking.click(activity, R.id.order_edit_commit_button);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
		assertEquals("恭喜您预约成功", message.getText().toString());
		// Rebooking sets the old booking to status 5 and stores the new one, id 4, with status 1.
		assertEquals("5", Booking.appointment("3").getString("status"));
		assertEquals("1", Booking.appointment("4").getString("status"));

		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Booking.settle();
		texts = Booking.screen(activity);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("您有1条预约纪录", "预约号码：AEW000004", "已预约")));
		// Confirming the dialog stays on this screen and starts no other activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void cancellingTheLastBookingInTheListLeadsToTheFormAndARefusalIsShown() {
		Booking.start("13800138000");
		OrderActivity activity = open(new Intent());
		// The status is changed in the store after the list loaded, so the screen still offers to
		// cancel and the cancel is refused.
		Booking.appointment("3").put("status", "3");
		Booking.click(activity, "取消预约");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Booking.settle();
		assertEquals("该预约已不能取消", ShadowToast.getTextOfLatestToast());

		Booking.appointment("3").put("status", "1");
		Booking.click(activity, "取消预约");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Booking.settle();
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
		// A cancel stores status 5. With no booking left the form shows its empty state with the
		// city prompt.
		assertEquals("5", Booking.appointment("3").getString("status"));
		assertTrue(Booking.screen(activity).containsAll(java.util.Arrays.asList("请选择城市", "提交预约")));
	}

	@Test
	public void confirmingATimeWhileAnotherDaysTimesLoadKeepsThePickerOpen() {
		Booking.start("13800138000");
		OrderActivity activity = open(store(2));
		Booking.click(activity, R.id.order_time_button);
		Booking.tomorrowsTimes(activity);
		((GridView) activity.findViewById(R.id.order_edit_time_gridview)).performItemClick(null, 0, 0);
		// the day after tomorrow: its times are asked for, and the grid is emptied until they come
		((View) Booking.find(activity, TimeUtil.getMySevenWeekday(Calendar.getInstance(), 3)[2]).getParent()).performClick();
		// Commits while the newly chosen day's times are still queued and unsettled. The earlier
		// 10:00 pick must not be taken, and the picker grid stays shown.
		activity.findViewById(R.id.edit_time_commit).performClick();
		Booking.settle();
		assertFalse(label(activity, R.id.order_time_text_edit), label(activity, R.id.order_time_text_edit).contains("10:00"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.order_edit_time_gridview).getVisibility());
	}
}
