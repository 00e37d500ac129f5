/*
 * Tests parking through FastParkActivity1 and MainActivity: paying for a berth, each refusal, the
 * countdown and reminder while parked, the end of the bought time, renewing, and deleting in the
 * berth-code boxes. Setup moves the server clock a day ahead, clears MainActivity.parkState and
 * logs in a user. The helpers type a berth code and hours, open the confirm dialog, type the pay
 * password and wait for whatever the answer opens. server() calls the test server directly, as
 * another device would, to start parking or to read a berth's state. FindBerthTest reuses logIn,
 * main() and PAY.
 */
package com.beldabex.parkingfee.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.parking.FastParkActivity1;
import com.beldabex.parkingfee.activity.parking.ParkBillActivity;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.util.MathsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import parkserver.Parking;

/** Parking: park (prepay) and its mistakes, while parked, renew. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkTest {
	/**
	 * The pay password is stored and sent only as this MD5 digest, both in preferences and in
	 * direct server calls.
	 */
	static final String PAY = MathsUtil.GetMD5Code("123456");

	@Before
	public void logIn() {
		Parking.timePassesForTests(Screens.server(), 24 * 3600); // no order left running by an earlier test
		// Cleared so that main()'s wait sees only the state fetched in this test.
		MainActivity.parkState = null;
		logIn("13800138000", "10001");
	}

	static void logIn(String phone, String id) {
		// The user counts as logged in once the phone, the hashed pay password and the id are
		// stored.
		new SettingPreferences(RuntimeEnvironment.getApplication()).setUserMsg(phone, PAY, id);
	}

	/** A call to the server stand-in, as another device would make it. */
	static String server(String query) throws Exception {
		// The \A delimiter makes the whole body one token, so next() returns it all, and an empty
		// body makes next() throw. Try-with-resources closes the stream.
		try (InputStream in = new URL(Screens.server().baseUrl() + "/Index.aspx?versontype=1&" + query).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	static MainActivity main() {
		// Unlike NearMapTest, this intent has no status extra. The wait covers the park-state
		// request the activity makes.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
		Screens.until(() -> MainActivity.parkState != null);
		return main;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_text)).getText().toString();
	}

	/** Types the berth code into the six boxes and raises the hours, each time until the price preview follows. */
	private static void enter(Activity park, String berth, int hours) {
		int[] boxes = { R.id.fastpark_edit1, R.id.fastpark_edit2, R.id.fastpark_edit3, R.id.fastpark_edit4, R.id.fastpark_edit5, R.id.fastpark_edit6 };
		// One character goes into each box. A null berth types nothing and keeps the code already
		// there.
		for (int i = 0; i < boxes.length && berth != null; i++)
			Screens.type(park, boxes[i], berth.substring(i, i + 1));
		// Each hour is one h_up tap, followed by a wait until the price text changes. With 0 hours
		// nothing is tapped.
		for (int i = 0; i < hours; i++) {
			String price = text(park, R.id.park_money);
			Screens.click(park, R.id.h_up);
			Screens.until(() -> !text(park, R.id.park_money).equals(price));
		}
	}

	/** Runs the looper until a new dialog with that view shows (the answers open it), and returns it. */
	private static Dialog dialog(Dialog before, int id) {
		// d != before makes sure a dialog opened by this answer is returned, not the one already
		// open.
		Screens.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != before && d.isShowing() && d.findViewById(id) != null;
		});
		return ShadowDialog.getLatestDialog();
	}

	/** 确认停车 (or renew's 确认): the dialog that the answers open, with that view. */
	private static Dialog confirm(Activity park, int id) {
		// Remembered before the click so dialog() can tell the new one apart.
		Dialog before = ShadowDialog.getLatestDialog();
		Screens.click(park, R.id.park_btn);
		return dialog(before, id);
	}

	/** Types the pay password and taps 确定: the dialog the answer opens, with that view. */
	private static Dialog pay(Dialog pay, String password, int id) {
		((TextView) pay.findViewById(R.id.pw_tx)).setText(password);
		pay.findViewById(R.id.ok_btn).performClick();
		// An id of 0 means the answer opens a screen instead of a dialog, so there is nothing to
		// wait for.
		return id == 0 ? null : dialog(pay, id);
	}

	private static FastParkActivity1 fastPark() {
		FastParkActivity1 park = Robolectric.buildActivity(FastParkActivity1.class,
				new Intent(RuntimeEnvironment.getApplication(), FastParkActivity1.class)).setup().get();
		// The balance is loaded from the server. The text leaving its zero value shows that it has
		// arrived.
		Screens.until(() -> !text(park, R.id.account_money).equals("账户余额￥0.00元"));
		return park;
	}

	@Test
	public void parkChargesTheBalanceAndMainLearnsTheState() throws Exception {
		MainActivity main = main();
		Screens.click(main, R.id.main_item_fastpark);
		FastParkActivity1 park = Screens.next(main, FastParkActivity1.class);
		String before = text(park, R.id.account_money);
		enter(park, "210104", 2);
		Screens.shot(park, "park-5-fastpark");
		// Two hours are four half-hours, so 1.00 + 3 × 2.00 = 7.00.
		assertEquals("7.00", text(park, R.id.park_money)); // 1.00 for the first 30 minutes, 2.00 for each 30 after
		assertEquals("我要停车", text(park, R.id.head_title));

		Dialog password = confirm(park, R.id.pw_tx);
		// A good password opens the bill screen instead of a dialog, hence 0.
		pay(password, "123456", 0);
		ParkBillActivity bill = FindBerthTest.next(park, ParkBillActivity.class);
		Screens.shot(bill, "park-5-bill");
		assertEquals("停车成功", text(bill, R.id.park_price));

		Screens.until(() -> "停车中".equals(MainActivity.parkState.msg));
		assertEquals(View.VISIBLE, main.findViewById(R.id.clock_img).getVisibility());
		// The digits are taken out of "账户余额￥…元", and the balance left must be 7 less.
		assertEquals(Double.parseDouble(before.replaceAll("[^0-9.]", "")) - 7, MainActivity.parkState.data.OveragePrice, 0.001);
		assertTrue(server("t=transaction&method=berthstatus&berthcode=210104").contains("该泊位已被占用"));
	}

	@Test
	public void parkRefusesZeroHoursAndABusyBerth() throws Exception {
		FastParkActivity1 park = fastPark();
		enter(park, "110103", 0);
		// Zero hours are refused on the tap itself, so the dialog is read without waiting.
		Screens.click(park, R.id.park_btn);
		assertEquals("购买时长不允许为0!", dialogText());

		ShadowDialog.getLatestDialog().dismiss();
		// null keeps the typed 110103 and adds one hour. The server then answers that the berth is
		// taken.
		enter(park, null, 1);
		confirm(park, R.id.prompt_text);
		assertEquals("该泊位已被占用!", dialogText());
	}

	@Test
	public void wrongPayPasswordsTellTheTriesLeftAndLockAtTen() throws Exception {
		// This user has a 5.00 balance, which the test below relies on.
		logIn("13900000401", "20401");
		FastParkActivity1 park = fastPark();
		enter(park, "120103", 1);
		// Each wrong try leaves 10 - tries: 9 after the first, 1 after the ninth. The tenth locks
		// the password, and prompt_cal closes each dialog.
		for (int tries = 1; tries <= 10; tries++) {
			pay(confirm(park, R.id.pw_tx), "654321", R.id.prompt_text);
			assertEquals(tries < 10 ? "支付密码不正确，您还有" + (10 - tries) + "次输入机会！" : "支付密码已被锁定，建议您找回支付密码！", dialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.prompt_cal).performClick();
		}
		// Even the right password is refused once locked, and the berth stays free.
		pay(confirm(park, R.id.pw_tx), "123456", R.id.prompt_text);
		assertEquals("支付密码已被锁定，建议您找回支付密码！", dialogText());
		assertTrue(server("t=transaction&method=berthstatus&berthcode=120103").contains("空闲"));
	}

	@Test
	public void aBalanceBelowThePriceOffersRecharge() throws Exception {
		logIn("13900000401", "20401");
		FastParkActivity1 park = fastPark();
		assertEquals("账户余额￥5.00元", text(park, R.id.account_money));
		// Two hours cost 7.00 against a 5.00 balance, so recharge is offered, and prompt_sub opens
		// it.
		enter(park, "120104", 2);
		confirm(park, R.id.prompt_text);
		assertEquals("您账户余额不足,是否立即充值?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
		Screens.next(park, RechargeActivity.class);
	}

	@Test
	public void whileParkedTheClockCountsDownRemindsAndEnds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The reminder is set to the last 10 minutes with shaking off, so the test looks only for
		// the notification.
		ConfigInfo.getEditor(app).putString(ConfigInfo.NOTIFICATION_REMINDTIME, "最后10分钟").putBoolean(ConfigInfo.NOTIFICATION_SHACK, false).commit();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		MainActivity main = screen.get();
		screen.pause().stop(); // the car is parked (from another phone) with 10 minutes and 5 seconds left
		server("t=transaction&method=parkapply&parkuserid=10001&berthcode=210105&time=30&paypwd=" + PAY);
		// 30 × 60 − 605 = 1195 s pass, which leaves 605 s, that is 10 minutes 5 seconds.
		Parking.timePassesForTests(Screens.server(), 30 * 60 - 605);
		screen.restart().start().resume(); // back to the app: it asks the state again
		Screens.until(() -> "停车中".equals(MainActivity.parkState.msg));
		// The countdown service is started with service 1 and the seconds left, which must be over
		// 600.
		Intent countdown = Shadows.shadowOf(main).getNextStartedService();
		assertEquals(1, countdown.getIntExtra("service", 0));
		assertTrue(countdown.getIntExtra("times", 0) > 600);
		// Robolectric does not run started services, so this one is built from the same intent and
		// started by hand.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, countdown).create().startCommand(0, 1);
		Screens.click(main, R.id.clock_img);
		// 605 s show as 00 : 10 : 05 and then count down, so only the prefix is fixed.
		Screens.until(() -> text(main, R.id.timer_tx).startsWith("00 : 10 : 0"));
		Screens.shot(main, "park-6-clock");
		assertEquals("距结束停车还有:", text(main, R.id.times_tag));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.until(() -> Shadows.shadowOf(notices).size() == 1);
		Notification notice = Shadows.shadowOf(notices).getAllNotifications().get(0);
		assertEquals("您的停车时间还剩下最后10分钟", Shadows.shadowOf(notice).getContentText().toString());

		// The price field is cut out of the server's answer, and the user tab must show the same
		// balance.
		String balance = server("t=member&method=balanceinquiry&parkuserid=10001").replaceAll(".*\"price\":\"([0-9.]+)\".*", "$1");
		Screens.click(main, R.id.radio4);
		Screens.until(() -> text(main, R.id.user_money).equals("余额:￥" + balance));
		Screens.shot(main, "park-6-user");
		Screens.click(main, R.id.radio1);

		Parking.timePassesForTests(Screens.server(), 605); // the bought time is over
		app.sendBroadcast(new Intent(ConfigInfo.SERVICE_RECEIVER_ACTION)); // UpdateService's 30 s sync
		// Once the time is over, the state returns to not parked, the clock hides, the service is
		// stopped and the berth is free.
		Screens.until(() -> "未停车".equals(MainActivity.parkState.msg));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.clock_img).getVisibility());
		assertEquals(UpdateService.class.getName(), Shadows.shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertTrue(server("t=transaction&method=berthstatus&berthcode=210105").contains("空闲"));
		// Destroyed here because it was built outside the activity's lifecycle.
		service.destroy();
	}
	@Test
	public void renewAddsTheTimeBought() throws Exception {
		// Parking starts on the server before MainActivity is built, so the first state it fetches
		// is parked.
		server("t=transaction&method=parkapply&parkuserid=10001&berthcode=210106&time=30&paypwd=" + PAY);
		MainActivity main = main();
		// Takes the countdown start off the queue, so the later getNextStartedService finds the
		// one that follows the renewal.
		Shadows.shadowOf(main).getNextStartedService();
		Screens.click(main, R.id.clock_img);
		Screens.click(main, R.id.money_view);
		// Kept so the renewal's result can be fed back to main for this request.
		Intent renewing = Shadows.shadowOf(main).peekNextStartedActivity();
		FastParkActivity1 renew = Screens.next(main, FastParkActivity1.class);
		assertEquals("续费", text(renew, R.id.head_title));
		enter(renew, null, 1);
		Screens.shot(renew, "park-7-renew");
		assertEquals("4.00", text(renew, R.id.park_money)); // 90 minutes cost 5.00, the 30 bought 1.00
		pay(confirm(renew, R.id.pw_tx), "123456", 0);
		ParkBillActivity bill = FindBerthTest.next(renew, ParkBillActivity.class);
		Screens.shot(bill, "park-7-bill");
		assertEquals("购买时长:1小时", text(bill, R.id.park_time));
		assertEquals("￥4.00", text(bill, R.id.park_price));

		// Feeding the result back makes main start a new countdown. Its seconds must exceed 90 ×
		// 60 − 60 = 5340, which allows a minute of slack.
		Shadows.shadowOf(main).receiveResult(renewing, Shadows.shadowOf(renew).getResultCode(), Shadows.shadowOf(renew).getResultIntent());
		Screens.until(() -> Shadows.shadowOf(main).peekNextStartedService() != null);
		assertTrue(Shadows.shadowOf(main).getNextStartedService().getIntExtra("times", 0) > 90 * 60 - 60);
	}

	/**
	 * The same six boxes enter() types into, in order.
	 */
	private static final int[] BOXES = { R.id.fastpark_edit1, R.id.fastpark_edit2, R.id.fastpark_edit3, R.id.fastpark_edit4, R.id.fastpark_edit5, R.id.fastpark_edit6 };

	/** The berth-code box that has the focus. */
	private static TextView focused(Activity park) {
		// Searched in box order. If no box holds the focus, the test fails with an AssertionError.
		for (int id : BOXES)
			if (park.findViewById(id).isFocused())
				return (TextView) park.findViewById(id);
		throw new AssertionError("no box has the focus");
	}

	@Test
	public void eachDeleteTakesOneCharacterOfTheBerthCode() throws Exception {
		FastParkActivity1 park = fastPark();
		// A touch down on the first box gives it the focus, as a tap would.
		park.findViewById(R.id.fastpark_edit1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (char c : "210104".toCharArray()) // typed as the keyboard does: into the box with the focus
			focused(park).append(String.valueOf(c));
		// Each delete is a key down and up sent to whichever box holds the focus at that moment.
		for (int i = 0; i < 3; i++) {
			View box = focused(park);
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
		focused(park).append("5"); // the next character goes after the ones left
		// Three deletes leave "210" of "210104", and the 5 typed after them gives "2105".
		String code = "";
		for (int id : BOXES)
			code += text(park, id);
		assertEquals("2105", code);
	}
}
