/*
 * Walks the app from StartActivity through at most four further screens in one Robolectric run,
 * saving a screenshot and printing the texts of each through Screens. The local ParkServer must be
 * started first. After the splash, a pending permission request is answered as granted. Each loop
 * pass then builds the activity the current screen started, clicks guide_start when nothing was
 * started, or skips a started intent that has no component.
 */
package com.beldabex.parkingfee;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.beldabex.parkingfee.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

/**
 * Starts the app in its host here: StartActivity, the splash, the permission step with the permissions granted,
 * then each screen that comes next, with a screenshot of each under target/screens/ and the texts it shows.
 * Run: mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		Screens.server();
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		show(screen, "1-StartActivity");
		// Moves the main looper clock on by two seconds so that work the splash posted with a
		// delay runs.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ShadowActivity.PermissionsRequest ask = Shadows.shadowOf(screen).getLastRequestedPermission();
		if (ask != null) {
			System.out.println("permissions asked: " + Arrays.toString(ask.requestedPermissions));
			Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
			int[] granted = new int[ask.requestedPermissions.length];
			Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
			// Hands the activity the same request code and permissions it asked with, each marked
			// granted.
			screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
		}
		for (int n = 2; n < 6; n++) {
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			if (next == null) {
				// the guide's own button leads on
				View start = screen.findViewById(R.id.guide_start);
				if (start == null)
					break;
				start.performClick();
				continue;
			}
			if (next.getComponent() == null) {
				System.out.println("started outside the app: " + next);
				continue;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			// The condition is already true, so this only idles the main looper once.
			Screens.until(() -> true);
			show(screen, n + "-" + screen.getClass().getSimpleName());
		}
	}

	private static void show(Activity a, String name) throws Exception {
		System.out.println("== " + name + " (" + Screens.shot(a, name) + ")");
		System.out.println(Screens.texts(a.getWindow().getDecorView()));
	}
}
