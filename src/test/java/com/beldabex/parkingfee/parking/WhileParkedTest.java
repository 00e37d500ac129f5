package com.beldabex.parkingfee.parking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.ConfigInfo;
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

import parkserver.Parking;

/**
 * Job 6 of issue 4, while parked. Without native graphics (no screenshots): the 我的 tab decodes the
 * avatar file, which native graphics on Java 17 can't without --add-opens java.base/java.io.
 */
@RunWith(RobolectricTestRunner.class)
public class WhileParkedTest {

	@Before
	public void logIn() {
		new ParkTest().logIn();
	}

	@Test
	public void whileParkedTheClockCountsDownRemindsAndEnds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConfigInfo.getEditor(app).putString(ConfigInfo.NOTIFICATION_REMINDTIME, "最后10分钟").putBoolean(ConfigInfo.NOTIFICATION_SHACK, false).commit();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class)).setup();
		MainActivity main = screen.get();
		screen.pause().stop(); // the car is parked (from another phone) with 10 minutes and 5 seconds left
		ParkTest.server("t=transaction&method=parkapply&parkuserid=10001&berthcode=210105&time=30&paypwd=" + ParkTest.PAY);
		Parking.timePassesForTests(Screens.server(), 30 * 60 - 605);
		screen.restart().start().resume(); // back to the app: it asks the state again
		Screens.until(() -> "停车中".equals(MainActivity.parkState.msg));
		Intent countdown = Shadows.shadowOf(main).getNextStartedService();
		assertEquals(1, countdown.getIntExtra("service", 0));
		assertTrue(countdown.getIntExtra("times", 0) > 600);
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, countdown).create().startCommand(0, 1);
		Screens.click(main, R.id.clock_img);
		Screens.until(() -> ParkTest.text(main, R.id.timer_tx).startsWith("00 : 10 : 0"));
		assertEquals("距结束停车还有:", ParkTest.text(main, R.id.times_tag));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Screens.until(() -> Shadows.shadowOf(notices).size() == 1);
		Notification notice = Shadows.shadowOf(notices).getAllNotifications().get(0);
		assertEquals("您的停车时间还剩下最后10分钟", Shadows.shadowOf(notice).getContentText().toString());

		Screens.click(main, R.id.radio4);
		Screens.until(() -> ParkTest.text(main, R.id.user_money).equals("余额:￥" + MathsUtil.formatMoneyData(MainActivity.parkState.data.OveragePrice + "")));
		Screens.click(main, R.id.radio1);

		Parking.timePassesForTests(Screens.server(), 605); // the bought time is over
		app.sendBroadcast(new Intent(ConfigInfo.SERVICE_RECEIVER_ACTION)); // UpdateService's 30 s sync
		Screens.until(() -> "未停车".equals(MainActivity.parkState.msg));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.clock_img).getVisibility());
		assertEquals(UpdateService.class.getName(), Shadows.shadowOf(main).getNextStoppedService().getComponent().getClassName());
		assertTrue(ParkTest.server("t=transaction&method=berthstatus&berthcode=210105").contains("空闲"));
		service.destroy();
	}
}
