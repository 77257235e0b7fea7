/*
 * Opens the store picker and the invoice screen on their own and reads back the result intent that
 * each one sets for the order confirmation. The store rows come from the server data that setUp
 * resets. The invoice screen is opened twice: once new with flag 1, and once with flag 2 and the
 * earlier title and content passed back in.
 */
package com.telrivio.library.mstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.customerjxlibrary.R;
import com.telrivio.library.mstore.ui.MStoreFaPiaoUI;
import com.telrivio.library.mstore.ui.MStoreMDUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the order confirmation asks for: the pick-up store (MStoreMDUI) and the invoice (MStoreFaPiaoUI). */
@RunWith(RobolectricTestRunner.class)
public class PickTest {

	@Before
	public void setUp() {
		Shop.start(true);
	}

	@Test
	public void thePickedStoreGoesBack() {
		MStoreMDUI md = Shop.open(MStoreMDUI.class, new Intent());
		// Waits for the store list to arrive before clicking its first drawn row.
		Shop.shows(md, "国贸店");
		ListView list = (ListView) md.findViewById(R.id.lv_md);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent result = shadowOf(md).getResultIntent();
		assertEquals("国贸店", result.getStringExtra("name"));
		assertEquals("北京市朝阳区建国门外大街1号", result.getStringExtra("address"));
		assertEquals("1", result.getStringExtra("branchId"));
	}

	@Test
	public void theInvoiceNeedsATitleAndGoesBack() {
		MStoreFaPiaoUI fp = Shop.open(MStoreFaPiaoUI.class, new Intent().putExtra("flag", 1));
		Shop.click(fp, R.id.ll_fp_yes);
		Shop.click(fp, R.id.tv_right);
		// Choosing an invoice but leaving the title empty keeps the screen open with a prompt.
		assertEquals("请输入发票抬头", Shop.toast());
		((EditText) fp.findViewById(R.id.et_fp_title)).setText("北京某公司");
		((EditText) fp.findViewById(R.id.et_fp_content)).setText("假发");
		Shop.click(fp, R.id.tv_right);
		Intent result = shadowOf(fp).getResultIntent();
		assertTrue(result.getBooleanExtra("isFp", false));
		assertEquals("北京某公司", result.getStringExtra("fapiaott"));
		assertEquals("假发", result.getStringExtra("fapiaomx"));

		MStoreFaPiaoUI again = Shop.open(MStoreFaPiaoUI.class,
				new Intent().putExtra("flag", 2).putExtra("fptt", "北京某公司").putExtra("fpmx", "假发"));
		// With flag 2 the screen fills its fields from fptt and fpmx.
		assertEquals("北京某公司", ((EditText) again.findViewById(R.id.et_fp_title)).getText().toString());
		Shop.click(again, R.id.ll_fp_no);
		Shop.click(again, R.id.tv_right);
		// With a default of true the assertion fails unless isFp is present and false, so choosing
		// no invoice must send it explicitly.
		assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("isFp", true));
	}
}
