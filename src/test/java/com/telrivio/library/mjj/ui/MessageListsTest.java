package com.telrivio.library.mjj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnenor.phone.boss.mjj.bean.MJJRemarkInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normerex.phone.customer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evnenor.phone.boss.mjj.PhotoTests;

/** The lists MessageActivity opens: new remarks, new likes, my fans. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

	private static ListView list(android.app.Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void newRemarksListTheRemarksOnMyPhotosAndClearTheBadge() throws Exception {
		PhotoTests.start("10001");
		final MJJRemark a = Robolectric.buildActivity(MJJRemark.class, new Intent().putExtra("infoId", "")).setup().get();
		PhotoTests.await(() -> list(a).getAdapter().getCount() > 2);
		MJJRemarkInfo remark = (MJJRemarkInfo) list(a).getAdapter().getItem(1);
		assertEquals("好看", remark.getContent());
		assertEquals("强子", remark.getRemarkName());
		assertEquals(4, shadowOf(a).getResultCode());
		a.findViewById(R.id.mjj_sup_back).performClick();
		PhotoTests.await(a::isFinishing);
	}
}
