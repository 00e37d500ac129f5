/*
 * Drives the arrears screens with the seed member that Api.seed() logs in, talking to the server
 * reached through Screens.server(). Each test first reads the balance over the server API. It then
 * walks a screen to a details or record view and pays through the pay-password dialog with pay().
 * Last, it checks that the server balance dropped by exactly the amount the screen showed. The
 * first test sends one wrong password before the right one, so its message check expects this to
 * be the first counted failure for the seed member.
 */
package com.beldabex.parkingfee.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.service.BackPayActivity;
import com.beldabex.parkingfee.activity.service.BackPayDetailsActivity;
import com.beldabex.parkingfee.activity.service.StopRecordOneActivity;
import com.beldabex.parkingfee.activity.service.StopRecordingActivity;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Pay arrears by account, by plate, and from a parking record in arrears. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrearsTest {

	@Test
	public void payArrearsOfTheAccountAfterAWrongPayPassword() throws Exception {
		String id = Api.seed();
		// Read before any screen opens, so the final assertion measures only this test's payment.
		BigDecimal before = Api.balance(id);
		BackPayActivity back = Api.open(BackPayActivity.class);
		ListView rows = back.findViewById(R.id.backpay_listview);
		// The list gets its adapter only when the server's reply arrives, so nothing can be tapped
		// before this wait.
		Screens.until(() -> rows.getAdapter() != null);
		Screens.shot(back, "money-arrears-account");
		// back on the list (paused, resumed): a row still shown before the new reply opens, not a crash
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(back);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(back);
		if (rows.getAdapter() != null && rows.getAdapter().getCount() > 0)
			rows.performItemClick(null, 0, 0);
		// Waits again because the resume may have started a new request whose reply replaces the
		// list before the row is tapped below.
		Screens.until(() -> rows.getAdapter() != null);
		rows.performItemClick(null, 0, 0);
		// The row tap starts BackPayDetailsActivity; Screens.next takes that started activity and
		// brings it up.
		BackPayDetailsActivity details = Screens.next(back, BackPayDetailsActivity.class);
		Screens.shot(details, "money-arrears-details");
		// The due amount is read from the screen rather than fixed, so the toast and balance
		// checks follow whatever the server holds; it must parse as a BigDecimal below.
		String due = Api.text(details, R.id.backde_price);

		Screens.click(details, R.id.backde_btn);
		// 000000 is not the seed member's pay password (Api.seed logs in with 123456), so the
		// server's reply brings up the failure CustomDialog.
		pay("000000");
		CustomDialog wrong = Api.await(CustomDialog.class);
		assertTrue(Api.text(wrong).contains("支付密码不正确，您还有9次输入机会！"));
		// Cancelling the failure dialog leaves the details screen open, so the same pay button can
		// be pressed again.
		Api.click(wrong, R.id.prompt_cal);

		Screens.click(details, R.id.backde_btn);
		pay("123456");
		// The details screen finishes itself after a successful payment; waiting for that keeps
		// the toast and balance checks after the server's reply.
		Screens.until(details::isFinishing);
		assertEquals("补缴成功，扣款￥" + due, ShadowToast.getTextOfLatestToast());
		// For example, a balance of 100.00 and a due of 3.00 expects 97.00. BigDecimal.equals also
		// compares scale, so the server's string must carry the same decimals as the result.
		assertEquals(before.subtract(new BigDecimal(due)), Api.balance(id));
	}

	@Test
	public void payArrearsOfAPlate() throws Exception {
		String id = Api.seed();
		BigDecimal before = Api.balance(id);
		BackPayActivity back = Api.open(BackPayActivity.class);
		Screens.click(back, R.id.select_check);
		Screens.type(back, R.id.selectpay_edit, "粤B123");
		Screens.click(back, R.id.selectpay_btn);
		// A plate with too few characters is refused on the field itself, with an error set on the
		// EditText.
		assertEquals("输入车牌号位数不符", ((EditText) back.findViewById(R.id.selectpay_edit)).getError().toString());

		// Retyping replaces the short plate; the same button then fills outtime_listview from the
		// server.
		Screens.type(back, R.id.selectpay_edit, "粤B12345");
		Screens.click(back, R.id.selectpay_btn);
		ListView rows = back.findViewById(R.id.outtime_listview);
		Screens.until(() -> rows.getAdapter() != null);
		Screens.shot(back, "money-arrears-plate");
		rows.performItemClick(null, 0, 0);
		BackPayDetailsActivity details = Screens.next(back, BackPayDetailsActivity.class);
		assertEquals("未申请", Api.text(details, R.id.backdetail_stop));
		String due = Api.text(details, R.id.backde_price);
		Screens.click(details, R.id.backde_btn);
		pay("123456");
		Screens.until(details::isFinishing);
		// Only the balance drop is checked here, not the toast text.
		assertEquals(before.subtract(new BigDecimal(due)), Api.balance(id));
	}

	@Test
	public void payArrearsFromARecordInArrears() throws Exception {
		String id = Api.seed();
		BigDecimal before = Api.balance(id);
		StopRecordingActivity records = Api.open(StopRecordingActivity.class);
		ExpandableListView list = records.findViewById(R.id.stop_explistview);
		Screens.until(() -> list.getExpandableListAdapter() != null);
		// Taps the first record whose row shows the arrears status; tapRow fails with every row
		// listed if none does.
		Api.tapRow(list, "待补缴");
		StopRecordOneActivity one = Screens.next(records, StopRecordOneActivity.class);
		// The record screen loads its fields after opening, so the test waits for the status field
		// to show the same status.
		Screens.until(() -> "待补缴".equals(Api.text(one, R.id.stop_parktext)));
		Screens.shot(one, "money-arrears-record");
		assertTrue(Screens.texts(one.findViewById(R.id.stop_listview)).contains("补缴  - 未补缴"));

		Screens.click(one, R.id.ll_btn);
		pay("123456");
		Screens.until(one::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("补缴成功"));
		// The amount is taken from the intent extra the list passed to this screen, so it matches
		// what the payment used.
		BigDecimal due = new BigDecimal(one.getIntent().getStringExtra("arrearsPrice"));
		assertEquals(before.subtract(due), Api.balance(id));
	}

	/** The pay-password dialog the balance check opens: type the password, OK. */
	private static void pay(String pwd) {
		// The dialog only appears after the balance check's reply, hence await; typing fills the
		// field and OK submits it.
		PayPwDialog dialog = Api.await(PayPwDialog.class);
		Api.type(dialog, R.id.pw_tx, pwd);
		Api.click(dialog, R.id.ok_btn);
	}
}
