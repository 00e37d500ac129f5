/*
 * Checks the seed member's bill screen against the server's bill data. It reads the grouped list,
 * with each month header carrying its income and spending sums, then narrows the list with the
 * type filter and opens one line's detail screen. The filter is a popup list on the head bar, and
 * the line is tapped in the filtered list, so the steps must run in this order.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.BillDetailsActivity;
import com.beldabex.parkingfee.activity.service.BillDetialOneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The bill, grouped with each group's in and out, the type filter, one line's details. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillsTest {

	@Test
	public void billGroupedWithSumsFilteredByTypeAndOneLine() throws Exception {
		Api.seed();
		BillDetailsActivity bills = Api.open(BillDetailsActivity.class);
		ExpandableListView list = bills.findViewById(R.id.explistview);
		Screens.until(() -> list.getExpandableListAdapter() != null);
		Screens.shot(bills, "money-bills");
		String rows = Api.rows(list);
		// The expected strings follow the " | "-joined texts that Api.rows builds from
		// Screens.texts, one line per month group.
		assertTrue(rows, rows.contains("2025-01 | 入账：￥214.00 | 支出：￥3.00"));
		assertTrue(rows, rows.contains("缴费-解放路(110101) | 2025-01-15 10:00:00 | -3.00"));

		Screens.click(bills, R.id.head_linear);
		PopupWindow menu = Shadows.shadowOf(bills.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		((ListView) ((ViewGroup) menu.getContentView()).getChildAt(0)).performItemClick(null, 1, 1); // 充值
		// Idling the main looper lets the click handler update the title and the list before they
		// are read.
		ShadowLooper.idleMainLooper();
		assertEquals("充值", Api.text(bills, R.id.head_title));
		rows = Api.rows(list);
		assertTrue(rows, rows.contains("充值 | 2025-01-02 10:00:00 | 200.00"));
		// With the type filter on, no payment line may remain.
		assertFalse(rows, rows.contains("缴费"));

		Api.tapRow(list, "2025-01-02 10:00:00");
		BillDetialOneActivity one = Screens.next(bills, BillDetialOneActivity.class);
		// The detail screen fills after its own server reply, so the test waits on the price
		// before reading the other fields.
		Screens.until(() -> "200.00".equals(Api.text(one, R.id.onedetail_price)));
		Screens.shot(one, "money-bill-one");
		assertEquals("R202501021000001", Api.text(one, R.id.onedetail_trading));
		assertEquals("第三方支付", Api.text(one, R.id.onedetail_way));
	}
}
