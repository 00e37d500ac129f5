/*
 * Tests the user tab against the test server and Robolectric shadows: reminder settings and the
 * countdown notice, the vibration preview, the update offer and download, the forced update, the
 * guide and about pages, and avatar cropping. Some tests publish a newer version on the server.
 * The @After method republishes the starting version and resets the static
 * MainActivity.versionType, so each test begins from the same state. Helpers wait on asynchronous
 * work through Screens.until: a UpdateService countdown run for one tick, the update dialog, and
 * the next screen started for a result. A generated two-colour picture lets the crop result be
 * checked by its pixels.
 */
package com.beldabex.parkingfee.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.user.AboutUsSetActivity;
import com.beldabex.parkingfee.activity.user.ImageFilterCropActivity;
import com.beldabex.parkingfee.activity.user.SetActivity;
import com.beldabex.parkingfee.activity.user.WebViewActivity;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.view.SwitchButton;
import com.beldabex.parkingfee.view.UpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import parkserver.Services;

/** The 我的 tab: reminder settings, app update, guide and about, avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

	/**
	 * Runs after every test, so a version published by one test never leaks into the next.
	 */
	@After
	public void currentVersionAgain() {
		Services.publishVersion(Screens.server(), 1, "1.0", 1);
		// versionType is static, so it would keep its value across tests run in the same class
		// loader unless reset here.
		MainActivity.versionType = 0;
	}

	/**
	 * Logs in, builds the main screen and switches to the user tab with radio4.
	 */
	private static MainActivity userTab() {
		MainActivity main = Ui.main();
		Screens.click(main, R.id.radio4);
		return main;
	}

	@Test
	public void reminderSettingsAreKeptAndTheNoticeFollowsThem() {
		MainActivity main = userTab();
		Screens.click(main, R.id.setting_item);
		SetActivity set = Ui.open(main, SetActivity.class);
		// The message switch turned off hides Message_linear; the clock vibration switch is
		// toggled next, and both must read off on the next visit.
		Screens.click(set, R.id.Message_Switch);
		assertEquals(View.GONE, set.findViewById(R.id.Message_linear).getVisibility());
		Screens.click(set, R.id.Clock_shockSwitch);

		// remind time: the dialog ticks the current choice (15); pick 10
		Screens.click(set, R.id.Clock_remindreal);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.chose_three).performClick();
		assertFalse(choose.isShowing());
		assertEquals("最后10分钟", ((TextView) set.findViewById(R.id.Clock_ReodeTime)).getText().toString());

		Screens.click(set, R.id.Clock_soundreal);
		// The sound row starts the system ringtone picker; its result is then fed back with
		// receiveResult and the chosen URI.
		Intent picker = shadowOf(set).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// ShadowMediaPlayer fails on a data source it has no media info for, so the tone is
		// registered before the result is delivered.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(set, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
		shadowOf(set).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		String title = ((TextView) set.findViewById(R.id.Clock_belldis)).getText().toString();
		// The bell label must show a title for the picked tone, neither empty nor 默认, while
		// ConfigInfo keeps the URI string.
		assertFalse(title.isEmpty() || title.equals("默认"));
		assertEquals(tone.toString(), ConfigInfo.getSysNati(set));

		// all kept for the next visit
		SetActivity again = Ui.build(SetActivity.class);
		assertFalse(((SwitchButton) again.findViewById(R.id.Message_Switch)).isChecked());
		assertFalse(((SwitchButton) again.findViewById(R.id.Clock_shockSwitch)).isChecked());
		assertTrue(((SwitchButton) again.findViewById(R.id.Clock_Switch)).isChecked());
		assertEquals("最后10分钟", ((TextView) again.findViewById(R.id.Clock_ReodeTime)).getText().toString());
		assertEquals(title, ((TextView) again.findViewById(R.id.Clock_belldis)).getText().toString());

		// the prepay countdown reaching the chosen time posts the notice, unless the clock reminder is off
		assertEquals("您的停车时间还剩下最后10分钟", countdownNotice());
		// Turning the clock reminder off must stop the same countdown from posting.
		Screens.click(again, R.id.Clock_Switch);
		assertEquals(null, countdownNotice());
	}

	/** Switching a vibration reminder on gives a 2 s preview without holding the screen meanwhile. */
	@Test
	public void vibrationPreviewDoesNotHoldTheScreen() {
		Ui.login();
		SetActivity set = Ui.build(SetActivity.class);
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// Both vibration switches get the same check; each is first switched off if on, so the
		// timed click always turns it on.
		for (int id : new int[] { R.id.Message_shockSwitch, R.id.Clock_shockSwitch }) {
			if (((SwitchButton) set.findViewById(id)).isChecked())
				Screens.click(set, id);
			long start = System.currentTimeMillis();
			Screens.click(set, id);
			// Under 1 s for the click means the 2 s preview did not block the main thread.
			assertTrue("the tap returns at once", System.currentTimeMillis() - start < 1000);
			assertTrue(((SwitchButton) set.findViewById(id)).isChecked());
			assertTrue(shadowOf(vibrator).isVibrating());
			// Advancing the main looper by 2 s must end the preview.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertFalse(shadowOf(vibrator).isVibrating());
		}
	}

	/** Runs UpdateService's countdown from 10 min 1 s for one tick; the notice it posted, or null. */
	private static String countdownNotice() {
		Context app = RuntimeEnvironment.getApplication();
		// TIME_UPDATE with times 601 starts the service's countdown 1 s above 10 minutes.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class,
				new Intent(app, UpdateService.class).putExtra("service", UpdateService.TIME_UPDATE).putExtra("times", 601));
		service.create().startCommand(0, 1);
		try {
			// The service broadcasts the seconds left; a broadcast with 600 marks the first tick,
			// after which any notice has been posted.
			Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
					.anyMatch(i -> i.getIntExtra("seconds", 0) == 600));
			List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
			// Only the first notification's text is returned; null means nothing was posted.
			return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TEXT);
		} finally {
			service.destroy();
			// Clearing broadcasts matters because the test calls this twice: a leftover 600
			// broadcast would end the second wait at once.
			shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		}
	}

	@Test
	public void startOffersTheUpdateAndHandsThePackageToTheInstaller() throws Exception {
		// Published before Ui.main, so the check at start-up finds the newer version.
		Services.publishVersion(Screens.server(), 2, "1.1", 1);
		Ui.main();
		Dialog offer = updateDialog();
		// The offer shows the release notes and both buttons; prompt_sub starts the download
		// behind a progress dialog.
		assertEquals("1.1 版本：修复已知问题，提升稳定性。 | 取消更新 | 立即更新 | ", Screens.texts(offer.getWindow().getDecorView()));
		offer.findViewById(R.id.prompt_sub).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(progress.getWindow().getDecorView()).contains("正在下载更新"));

		Intent[] install = new Intent[1];
		// Drains the application's started intents until a view intent, the installer hand-off,
		// appears; others are skipped.
		Screens.until(() -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (Intent.ACTION_VIEW.equals(i.getAction()))
					return (install[0] = i) != null;
			return false;
		});
		// The progress dialog must be closed by the time the installer is started.
		assertFalse(progress.isShowing());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("parkingfee-1.1.apk", apk.getName());
		// Opening the download as a zip and reading its first entry checks that the file holds the
		// served package, not just that it is named right.
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("README.txt", zip.getNextEntry().getName());
		}
	}

	@Test
	public void updateItemSaysUpToDateOrForcesTheUpdate() {
		MainActivity main = userTab();
		Screens.click(main, R.id.update_item);
		Dialog none = updateDialog();
		assertEquals("已更新到最新版本！ | 确定 | ", Screens.texts(none.getWindow().getDecorView()));
		none.findViewById(R.id.prompt_sub).performClick();

		// older than the server's minimum: only 更新, and Back does not close it
		Services.publishVersion(Screens.server(), 3, "2.0", 3);
		Screens.click(main, R.id.update_item);
		Dialog forced = updateDialog();
		// In the forced dialog the cancel button is hidden and the confirm reads 更新.
		assertEquals(View.GONE, forced.findViewById(R.id.prompt_cal).getVisibility());
		assertEquals("更新", ((TextView) forced.findViewById(R.id.prompt_sub)).getText().toString());
		// Back is sent as a down and up pair, as a real key press; the dialog must stay showing.
		forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(forced.isShowing());
	}

	private static Dialog updateDialog() {
		// Requires an UpdateDialog that is showing, so neither an earlier dialog nor another kind
		// of dialog is taken.
		Screens.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void guideOpensTheConfiguredPageAndAboutShowsTheVersion() {
		MainActivity main = userTab();
		Screens.click(main, R.id.manual_item);
		WebViewActivity guide = Ui.open(main, WebViewActivity.class);
		assertEquals("操作指南", ((TextView) guide.findViewById(R.id.head_title)).getText().toString());
		// The guide page is loaded from the test server's base URL.
		assertEquals(Screens.server().baseUrl() + "/pages/help.html", shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());

		Screens.click(main, R.id.about_item);
		String shown = Screens.texts(Ui.open(main, AboutUsSetActivity.class).getWindow().getDecorView());
		// shown is passed as the failure message, so a failing run prints the screen's texts.
		assertTrue(shown, shown.contains("关于我们") && shown.contains("版本号：V1.0"));
	}

	@Test
	public void albumPictureIsCroppedSquareKeptAndShown() throws Exception {
		MainActivity main = userTab();
		Screens.click(main, R.id.circle_img);
		// Tapping the avatar opens a popup; proint_album starts a GET_CONTENT request for a
		// result.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.proint_album).performClick();
		IntentForResult album = startedForResult(main);
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		// The album answers with a 300 x 200 picture, left half red and right half blue.
		shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(300, 200))));

		// Receiving the picture makes the main screen start the crop screen, which is built as a
		// real activity from that intent.
		Intent toCrop = startedForResult(main).intent;
		ImageFilterCropActivity crop = Robolectric.buildActivity(ImageFilterCropActivity.class, toCrop).setup().get();
		Screens.click(crop, R.id.crop_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent cropped = shadowOf(crop).getResultIntent();
		Bitmap square = BitmapFactory.decodeFile(cropped.getStringExtra("path"));
		// A square crop to the shorter side turns 300 x 200 into 200 x 200.
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
		// Red near the left edge and blue near the right show both halves survive the crop.
		assertTrue(Color.red(square.getPixel(10, 100)) > 200 && Color.blue(square.getPixel(190, 100)) > 200);

		// Handing the crop result back makes the main screen store the avatar under the member's
		// number and show it; both must be square.
		shadowOf(main).receiveResult(toCrop, Activity.RESULT_OK, cropped);
		Bitmap kept = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "yitingche/Camera/13800138000.jpg").getPath());
		assertEquals(kept.getWidth(), kept.getHeight());
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.circle_img)).getDrawable()).getBitmap();
		assertEquals(shown.getWidth(), shown.getHeight());
	}

	/** The next screen started for a result, skipping the parking screen the main screen may start. */
	private static IntentForResult startedForResult(Activity from) {
		IntentForResult[] found = new IntentForResult[1];
		Screens.until(() -> {
			for (IntentForResult i; (i = shadowOf(from).getNextStartedActivityForResult()) != null;)
				if (i.intent.getComponent() == null || !i.intent.getComponent().getClassName().contains("FastPark"))
					return (found[0] = i) != null;
			return false;
		});
		return found[0];
	}

	/** A w x h picture, red on the left half, blue on the right. */
	private static File picture(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		// Columns from w/2 to the right edge turn blue: for w = 300, columns 150 to 299 are blue
		// and 0 to 149 stay red.
		for (int x = w / 2; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, Color.BLUE);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the pure red and blue survive the round trip through the file.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
