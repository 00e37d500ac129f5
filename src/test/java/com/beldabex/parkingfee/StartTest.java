/*
 * Drives the start-up screens under Robolectric against the local ParkServer and checks where each
 * one leads. splash grants the permissions, builds StartActivity and runs two seconds of looper
 * time. The tests then read the intent it started and its status extra, and the tab test checks
 * each tab's title and fragment.
 */
package com.beldabex.parkingfee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.beldabex.parkingfee.activity.GuideActivity;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.StartActivity;
import com.beldabex.parkingfee.db.SettingPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Starting the app: splash, permissions, the guide on a first start, the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String[] PERMISSIONS = { "android.permission.READ_PHONE_STATE",
			"android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION" };

	private Activity splash() {
		Screens.server();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return start;
	}

	@Test
	public void firstStartShowsTheGuideThenTheMainScreen() {
		// Nothing sets firstStart here, so this run counts as a first start and the splash must
		// lead to GuideActivity.
		Activity guide = Screens.next(splash(), GuideActivity.class);
		Screens.click(guide, R.id.guide_start);
		Intent main = Shadows.shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Leaving the guide must open MainActivity with status 0 and clear the first-start flag.
		assertEquals(0, main.getIntExtra("status", -1));
		assertTrue(!new SettingPreferences(guide).getFirstStart());
	}

	@Test
	public void storedCredentialsStartLoggedIn() {
		SettingPreferences spf = new SettingPreferences(RuntimeEnvironment.getApplication());
		spf.setFirstStart(false);
		spf.setUserMsg("13800138000", "e14fcd72fc01736928c70c08a0328de5", "10001");
		// With firstStart off and a stored phone, password hash and number, the splash starts
		// MainActivity with status 1 instead.
		Intent main = Shadows.shadowOf(splash()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(1, main.getIntExtra("status", -1));
	}

	@Test
	public void eachTabShowsItsScreenAndTitle() {
		Screens.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup().get();
		// tabs, titles and tags are matched by index: clicking tabs[i] must show titles[i] in the
		// header and make the fragment tagged tags[i] visible.
		int[] tabs = { R.id.radio2, R.id.radio3, R.id.radio4, R.id.radio1 };
		String[] titles = { "附近", "服务", "我的", "停车" };
		String[] tags = { "near", "service", "user", "park" };
		for (int i = 0; i < tabs.length; i++) {
			Screens.click(main, tabs[i]);
			assertEquals(titles[i], ((TextView) main.findViewById(R.id.head_title)).getText().toString());
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
		}
	}

	/** 操作指南 on the 停车 and 我的 tabs, then the main screen is left before the address comes: nothing opens. */
	@Test
	public void aGuideAnswerAfterTheMainScreenIsGoneOpensNothing() {
		Screens.server();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("status", 0)).setup();
		MainActivity main = screen.get();
		Screens.click(main, R.id.radio4);
		main.findViewById(R.id.manual_item).performClick();
		main.findViewById(R.id.main_item_manu).performClick();
		// Destroying right after the two clicks means neither server answer can arrive while the
		// activity is alive.
		screen.pause().stop().destroy(); // before either answer is handled
		long end = System.currentTimeMillis() + 2000;
		// Idles the looper for two seconds of wall time so that any late answer reaches the
		// destroyed activity.
		Screens.until(() -> System.currentTimeMillis() > end);
		// Those late answers must not have started any intent.
		assertEquals(null, Shadows.shadowOf(main).getNextStartedActivity());
	}
}
