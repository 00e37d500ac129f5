/*
 * Handles a broadcast by posting a fixed reminder notification that opens MainActivity. When
 * ConfigInfo.getBoolShack returns true, it also starts a looping vibration that a main-thread
 * Handler stops later. onReceive must set the notification manager field before calling
 * showNotification, because showNotification reads that field.
 */
package com.beldabex.parkingfee.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.ConfigInfo;

public class AlarmReceiver extends BroadcastReceiver {

	NotificationManager m_NotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		m_NotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.showNotification(context);
		if (ConfigInfo.getBoolShack(context)) {
			final Vibrator mVibrator = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// The values are off/on times in ms: wait 100, buzz 100, wait 100, buzz 1000. Repeat
			// index 0 loops the whole pattern from the start, one cycle about every 1.3 s.
			long[] vibratePattern = { 100, 100, 100, 1000 };
			int repeat = 0;
			mVibrator.vibrate(vibratePattern, repeat);
			// Limits the looping vibration to about 3 s, cancelled later on the main thread so
			// onReceive returns at once.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					mVibrator.cancel();
				}
			}, 3000);
		}
	}

	@SuppressLint("NewApi")
	private void showNotification(Context context) {
		Intent mIntent = new Intent(context, MainActivity.class);
		mIntent.addCategory("window");
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0,
				mIntent, 0);
		Builder builder = new Notification.Builder(context);

		// DEFAULT_ALL turns on default sound, vibration and lights.
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("您的停车时间马上要结束了...").setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true).setContentTitle("智慧停车").setContentText("通知")
				.setContentIntent(m_PendingIntent);
		// The id is fixed at 0, so a new alert replaces an earlier one with the same id instead of
		// stacking.
		m_NotificationManager.notify(0, builder.build());
	}

	private void cancelNotification() {
		m_NotificationManager.cancelAll();
	}
}
