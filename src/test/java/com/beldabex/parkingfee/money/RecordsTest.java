/*
 * Covers two expandable lists grouped by month, the parking records and the refund list, each with
 * a head-bar popup menu opened through openMenu. The records test reads the seed member's records,
 * opens one, then switches the menu filter. The refund test refunds one record and checks the
 * balance rise. It then opens the refund screen again and waits for its list.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.RefundActivity;
import com.beldabex.parkingfee.activity.service.StopRecordOneActivity;
import com.beldabex.parkingfee.activity.service.StopRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Parking records (grouped, filtered, one record) and the refund of an order left early. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordsTest {

	@Test
	public void recordsGroupedByMonthOneRecordAndTheFilterMenu() throws Exception {
		Api.seed();
		StopRecordingActivity records = Api.open(StopRecordingActivity.class);
		ExpandableListView list = records.findViewById(R.id.stop_explistview);
		Screens.until(() -> list.getExpandableListAdapter() != null);
		Screens.shot(records, "money-records");
		String rows = Api.rows(list);
		// A group line holds the month and the parking count, with each child row in braces, as
		// Api.rows builds them.
		assertTrue(rows, rows.contains("2025-01 | 停车次数：1 | { 15日 | 解放路-东门(110101) | 10:00-11:00 | 已完成 | }"));
		assertTrue(rows, rows.contains("2025-02 | 停车次数：3 | "));

		Api.tapRow(list, "15日 | 解放路-东门(110101)");
		StopRecordOneActivity one = Screens.next(records, StopRecordOneActivity.class);
		// Waits for the record screen's own reply before reading the length, money and lines.
		Screens.until(() -> "已完成".equals(Api.text(one, R.id.stop_parktext)));
		assertEquals("1小时0分钟", Api.text(one, R.id.stop_parklenth));
		assertEquals("3.00", Api.text(one, R.id.stop_money));
		String lines = Screens.texts(one.findViewById(R.id.stop_listview));
		assertTrue(lines, lines.contains("缴费 - 1小时0分钟 | 2025-01-15 10:00:00 | -3.00"));

		PopupWindow menu = openMenu(records);
		((ListView) ((ViewGroup) menu.getContentView()).getChildAt(0)).performItemClick(null, 1, 1);
		// Position 1 is the menu's second entry; after idling, the title shows that entry and no
		// completed record is left.
		ShadowLooper.idleMainLooper();
		assertEquals("违章记录", Api.text(records, R.id.head_title));
		assertFalse(Api.rows(list).contains("已完成"));
	}

	@Test
	public void refundAnOrderLeftEarly() throws Exception {
		String id = Api.seed();
		BigDecimal before = Api.balance(id);
		RefundActivity refund = Api.open(RefundActivity.class);
		ExpandableListView list = refund.findViewById(R.id.stop_explistview);
		Screens.until(() -> list.getExpandableListAdapter() != null);
		// The refund list holds no completed records.
		assertFalse(Api.rows(list), Api.rows(list).contains("已完成"));
		// Only checks that the menu opens; it is dismissed so it does not cover the list the next
		// tap uses.
		openMenu(refund).dismiss();

		Api.tapRow(list, "待退费");
		StopRecordOneActivity one = Screens.next(refund, StopRecordOneActivity.class);
		Screens.until(() -> "待退费".equals(Api.text(one, R.id.stop_parktext)));
		Screens.shot(one, "money-refund");
		Screens.click(one, R.id.ll_btn);
		// The record screen finishes itself after the refund, which orders the toast and balance
		// checks after the reply.
		Screens.until(one::isFinishing);
		assertEquals("退费成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(before.add(new BigDecimal("4.00")), Api.balance(id)); // 120 minutes bought for 7.00, 40 used: 3.00

		RefundActivity again = Api.open(RefundActivity.class);
		// A new RefundActivity requests its list again; the test ends once stopDetail_linear
		// becomes visible on it.
		Screens.until(() -> again.findViewById(R.id.stopDetail_linear).getVisibility() == View.VISIBLE);
	}

	/** Taps the head bar: the 全部/违章记录 menu opens. */
	private static PopupWindow openMenu(Activity a) {
		// The latest popup of the application is taken as the menu, so no other popup may open
		// between the click and this read.
		Screens.click(a, R.id.stop_linear);
		PopupWindow menu = Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(menu != null && menu.isShowing());
		return menu;
	}
}
