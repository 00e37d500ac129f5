/*
 * Runs a once-a-second countdown or count-up for a parking session and reports each tick as a
 * broadcast. Callers pick the mode with the int extra service and give the start value in seconds
 * with times. When the service is created it also starts a slower periodic broadcast. On each
 * countdown tick it checks the reminder settings in ConfigInfo and may post a notification and
 * vibrate. Both per-second modes share one timer, so starting either cancels the other; onDestroy
 * cancels every timer and notification.
 */
package com.beldabex.parkingfee.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Notification.Builder;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service{
	/**
	 * These are the values of the service extra. 0 is also the default when the extra is missing,
	 * and APP_DOWNLOAD has no case below, so it does nothing.
	 */
	public static final int APP_UPDATE = 0;
	public static final int TIME_UPDATE = 1;
	public static final int APP_DOWNLOAD = 2;
	public static final int TIME_UPDATE_AFTERPAY = 4;
	/**
	 * Sent as payModel in each tick broadcast, so a receiver can tell a countdown (11) from a
	 * count-up (10).
	 */
	public static final int PRE_PAY_MODEL=11;
	public static final int AFTER_PAY_MODEL=10;

	/**
	 * In milliseconds: the periodic broadcast first fires after 60 s, then every 30 s.
	 */
	public static final int SERVICE_TIME =   30000;
	public static final int SERVICE_DELAY =   60000;
	private Timer timer;
	private Timer servicetimer;
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Static, so the counters outlive a single service instance in the same process.
	 * onStartCommand seeds them, then the timer thread steps them.
	 */
	static int endTimes=0;
	static int remainTime=0;
	NotificationManager m_NotificationManager;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startServiceTimerTask();
	}
	
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;			
		}
	}

	private void acquireWakeLock() {
		if (this.mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (m_NotificationManager == null) {
			m_NotificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		// A restarted service can be handed a null intent, and in that case no timer is changed.
		if (intent != null) {
			int serviceType = intent.getIntExtra("service", 0);
			switch (serviceType) {
			case APP_UPDATE:
				TagUtil.showLogDebug("APP_UPDATE");
				break;

			case TIME_UPDATE:
				TagUtil.showLogDebug("TIME_UPDATE");
                endTimes = intent.getIntExtra("times", 0);
				startTimerTask();
				break;
		    case TIME_UPDATE_AFTERPAY:
				remainTime = intent.getIntExtra("times", 0);
				startTimerAddTask();
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 启动定时访问
	 */
	private void startTimerTask(){
		// Cancelling the old timer first keeps only one per-second task running, whether it
		// counted down or up.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
                // Runs on the Timer thread every second with no initial delay, decrementing before
                // broadcasting: times=600 sends 599 first. The count goes below zero until another
                // command or onDestroy cancels it.
                endTimes--;
				noticeShow(endTimes);
				Intent intent = new Intent("com.beldabex.parkingfee.times.acition");
				intent.putExtra("seconds", endTimes);
				intent.putExtra("payModel", PRE_PAY_MODEL);
				sendBroadcast(intent);
			}
		}, 0, 1000);
	}
	
	/**
	 * 启动定时访问
	 */
	private void startTimerAddTask(){
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Counts up from the times extra, e.g. times=120 broadcasts 121, 122 and so on. It
				// uses the same action as the countdown.
				remainTime++;
				Intent intent = new Intent("com.beldabex.parkingfee.times.acition");
				intent.putExtra("seconds", remainTime);
				intent.putExtra("payModel", AFTER_PAY_MODEL);
				sendBroadcast(intent);
			}
		}, 0, 1000);
	}
	
	
	/**
	 * 启动定时访问
	 */
	private void startServiceTimerTask(){
		if (servicetimer != null) {
		    servicetimer.cancel();
		    servicetimer = null;
		}
		servicetimer = new Timer();
		servicetimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent(ConfigInfo.SERVICE_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		}, SERVICE_DELAY, SERVICE_TIME);
	}
	/**
	 * Called from the timer thread through noticeShow. It vibrates only when getBoolShack is set,
	 * looping the pattern until the delayed cancel about 5 s later.
	 */
	public void getShock(){
		boolean isShock=ConfigInfo.getBoolShack(getApplicationContext());
		if (isShock) {
			final Vibrator mVibrator;
			mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			long[] pattern = { 100, 500, 100, 1000 }; // OFF/ON/OFF/ON...
			mVibrator.vibrate(pattern, 0);
			// Cancelled on the main thread, so the timer thread does not wait and the countdown keeps time.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					mVibrator.cancel();
				}
			}, 5000);
		}
	}
	//通知栏提醒
	private void noticeShow(int endTime) {
		boolean isTipTime = ConfigInfo.getBoolClock(UpdateService.this.getApplicationContext());
		if (isTipTime) {
			String remindText= ConfigInfo.getRemindText(UpdateService.this.getApplicationContext());			
			// Takes the text between the first 后 and the first 分 as whole minutes. For example, a
			// text ending 后10分钟 gives 10, so the reminder fires at 600 seconds left. If that span
			// is not an integer, the exception ends the Timer thread and the ticks stop.
			String remindMinutes=remindText.substring(remindText.indexOf("后")+1, remindText.indexOf("分"));
			if(endTimes==Integer.parseInt(remindMinutes)*60){
				showNotification(UpdateService.this.getApplicationContext(),"您的停车时间还剩下"+remindText);	
				getShock();
			}  
			// The expiry alert fires once, on the tick that reaches exactly 0.
			if (endTimes==0) {
				showNotification(UpdateService.this.getApplicationContext(),"您的停车时间已经到了");
				getShock();
			}
		}
	}

	@SuppressLint("NewApi")
	private void showNotification(Context context,String notificationMessage) {
		Intent mIntent = new Intent(context, MainActivity.class);
		// MainActivity receives status=1 when the notification is tapped. The request code and
		// flags are 0, so an equal PendingIntent the system already holds is reused.
		mIntent.putExtra("status",1);
		mIntent.addCategory("window");
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0,
				mIntent, 0);
		Builder builder = new Notification.Builder(context);

		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(notificationMessage).setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true).setContentTitle("智慧停车").setContentText(notificationMessage)
				.setContentIntent(m_PendingIntent);
		// Uses the same id 0 as AlarmReceiver, so each message replaces the one before it.
		m_NotificationManager.notify(0, builder.build());
	}

	private void cancelNotification() {
		m_NotificationManager.cancelAll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Timers are cancelled so no tick broadcasts follow the stop. cancelNotification then
		// clears all notifications this app has posted.
		if (servicetimer != null) {
			servicetimer.cancel();
			servicetimer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		cancelNotification();
	}
}
