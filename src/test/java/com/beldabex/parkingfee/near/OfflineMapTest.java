/*
 * Walks the offline city map from the user tab through a download refused for missing storage, a
 * download with a pause, a finished package, a cancelled delete and a confirmed delete. progress()
 * reads the percentage label, the detail text and the bar together, and wait() moves the main
 * looper's clock, so the timed download steps run without real waiting. Screens reopened with
 * Robolectric.buildActivity show that the state is kept past a single activity.
 */
package com.beldabex.parkingfee.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.Screens;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.user.OfflineMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Offline map: 我的 → 离线地图 downloads the city package, pauses, finishes and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapTest {

	/**
	 * Gives one string such as "20% 吉首市离线地图已下载20%.. 20", so each assert covers all three views.
	 */
	private static String progress(OfflineMapActivity a) {
		return ((TextView) a.findViewById(R.id.progress_num_tx)).getText() + " "
				+ ((TextView) a.findViewById(R.id.progress_details)).getText() + " "
				+ ((ProgressBar) a.findViewById(R.id.progress_bar)).getProgress();
	}

	/**
	 * Advances the looper clock by millis and runs what falls due in that time.
	 */
	private static void wait(int millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void downloadPauseFinishAndDeleteTheCityMap() {
		Screens.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup().get();
		Screens.click(main, R.id.radio4);
		Screens.click(main, R.id.offline_item);
		OfflineMapActivity offline = Screens.next(main, OfflineMapActivity.class);
		assertEquals("0% 吉首市离线地图已下载0%.. 0", progress(offline));

		// With storage removed, start is refused and the button still offers 开始. Mounting again
		// before the next tap lets the real download begin.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.click(offline, R.id.start_btn);
		assertEquals("请检查SD卡是否可用!", ShadowToast.getTextOfLatestToast());
		assertEquals("开始", ((TextView) offline.findViewById(R.id.start_btn)).getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Screens.click(offline, R.id.start_btn);
		assertEquals("开始下载离线地图.", ShadowToast.getTextOfLatestToast());
		// 450 ms of looper time brings the download to 20%.
		wait(450);
		assertEquals("20% 吉首市离线地图已下载20%.. 20", progress(offline));
		Screens.click(offline, R.id.start_btn); // 暂停
		assertEquals("开始", ((TextView) offline.findViewById(R.id.start_btn)).getText().toString());
		// Two paused seconds leave the progress unchanged, which shows that the pause holds.
		wait(2000);
		assertEquals("20% 吉首市离线地图已下载20%.. 20", progress(offline));

		// Resumed, two seconds finish the download, and the start button is hidden.
		Screens.click(offline, R.id.start_btn);
		wait(2000);
		assertEquals("100% 吉首市离线地图已经下载完毕.. 100", progress(offline));
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.start_btn).getVisibility());

		// The package stays on the phone: the screen opened again shows it done.
		assertEquals("100% 吉首市离线地图已经下载完毕.. 100",
				progress(Robolectric.buildActivity(OfflineMapActivity.class).setup().get()));

		// The first dialog is cancelled with prompt_cal, which keeps the package. The second is
		// confirmed with prompt_sub, which deletes it.
		Screens.click(offline, R.id.button_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(confirm.getWindow().getDecorView()).contains("确定删除离线地图数据？"));
		confirm.findViewById(R.id.prompt_cal).performClick();
		assertEquals("100% 吉首市离线地图已经下载完毕.. 100", progress(offline));
		Screens.click(offline, R.id.button_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
		assertEquals("您已删除离线地图. ", ShadowToast.getTextOfLatestToast());
		assertEquals("0% 吉首市离线地图已下载0%.. 0", progress(offline));
		assertEquals("0% 吉首市离线地图已下载0%.. 0",
				progress(Robolectric.buildActivity(OfflineMapActivity.class).setup().get()));
		// The button offers to start again, and one tap does.
		assertEquals("开始", ((TextView) offline.findViewById(R.id.start_btn)).getText().toString());
		Screens.click(offline, R.id.start_btn);
		assertEquals("开始下载离线地图.", ShadowToast.getTextOfLatestToast());
	}
}
