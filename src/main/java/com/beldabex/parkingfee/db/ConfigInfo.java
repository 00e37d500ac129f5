/*
 * Holds app-wide constants and thin readers over the default SharedPreferences. Each getter opens
 * the default preferences for the given context, reads one key and returns a fixed default when
 * the key is absent. Writes go through getEditor. The remaining members are broadcast action
 * names, login flags, string and drawable arrays for selection and place lists, and a helper that
 * shows a centered toast.
 */
package com.beldabex.parkingfee.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Toast;

import com.beldabex.parkingfee.R;

/**
 * 配置文件
 */
public class ConfigInfo {

	/* 广播 action */
	public static final String PARK_SUCCESS_ACTION = "com.beldabex.parkingfee.park.success.acition";
	/**
	 * Broadcast action strings; a sender and its receiver must use the same constant for the
	 * intent to match.
	 */
	public static final String RECHARGE_RECEIVER_ACTION = "com.beldabex.parkingfee.recharge.acition";
	public static final String SERVICE_RECEIVER_ACTION = "com.beldabex.parkingfee.services.acition";
	
	
	
	/**
	 * Login flags: 0 means no login, 1 means login is needed.
	 */
	public static final int LOGIN_NO = 0;
	public static final int LOGIN_NEED = 1;
	
	// 屏幕居中显示提示信息
	public static void ShowMessAge(Context context, String text) {
		// A long toast centered on screen with no offset, instead of the default position.
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
//-------------------------------------other_message------------------------------//	
	
	/* 消息提示 */
	public static final String NOTIFICATION_BELL = "notifition_bell"; // 消息提示音
	public static final String NOTIFICATION_SHACK = "notifition_shack"; // 消息摇动
	public static final String NOTIFICATION_CLOCK = "notifition_clock"; // 消息闹钟
	public static final String NOTIFICATION_MESSAGE = "notifition_message"; // announcement
	public static final String NOTIFICATION_MESSAGEBELL = "notifition_messagebell"; // bell
	public static final String NOTIFICATION_BELLSHACK = "notifition_bellshack"; // shack
	public static final String SYSTEM_BELL = "systembell";
	public static final String NOTIFICATION_GETCLOCK = "notifition_daojishi";
	public static final String NOTIFICATION_REMINDTIME = "notifition_remindtime"; // 提醒时间
	public static final String NOTIFICATION_REPICK = "notifition_repick"; // 再取车

	/**
	 * Returns the stored SYSTEM_BELL value, or an empty string when none was saved.
	 */
	public static String getSysNati(Context context) {
		SharedPreferences  shared =  PreferenceManager.getDefaultSharedPreferences(context);
		String bellTVString = shared.getString(ConfigInfo.SYSTEM_BELL, "");
		return bellTVString;
	}
	
	/**
	 * Choices for the reminder lead time; getRemindText defaults to the middle entry, 最后15分钟 (last
	 * 15 minutes).
	 */
	public final static String[] REMINDTIME = { "最后20分钟", "最后15分钟", "最后10分钟" };

	public static String getRemindText(Context context) {
		// Reads the literal key notifition_remindtime, which is the same text as
		// NOTIFICATION_REMINDTIME. Renaming one without the other would make reads and writes use
		// different keys.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		String  reminddata = shared.getString("notifition_remindtime", "最后15分钟");
		return reminddata;
	}
	
	/**
	 * Choices for the re-pick interval; getRepickText defaults to the last entry, 永不 (never).
	 */
	public final static String[] REPICK = { "20分钟", "15分钟", "10分钟", "永不" };
	
	public static String getRepickText(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		String  repickdata = shared.getString("notifition_repick", "永不");
		return repickdata;
	}
	
	
	/**
	 * @Description:得到提醒功能的开始与关闭
	 * @param context
	 * @return 提醒功能是否开启
	 *
	 */
	public static boolean getClockFaction(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		// The countdown switch is stored under notifition_daojishi, the value of
		// NOTIFICATION_GETCLOCK, and counts as on when unset.
		boolean data = shared.getBoolean("notifition_daojishi", true);
		return data;
	}
	
	public static String getBellText(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to 默认 (default) when no ring tone text has been stored.
		String bellText = shared.getString("notifition_bell", "默认");
		return bellText;
	}
	
	
	/**
	 * @Description:获取默认偏好设置的编辑器
	 * @param context
	 * @return 偏好设置编辑器
	 *
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		// The caller must commit or apply the returned editor for changes to be saved.
		SharedPreferences.Editor editoe=PreferenceManager.getDefaultSharedPreferences(context).edit();
		return editoe;
	}
	
	public static boolean getBoolClock(Context context) {
		// This getter and the four below read the keys of NOTIFICATION_CLOCK, _SHACK, _MESSAGE,
		// _MESSAGEBELL and _BELLSHACK as literal strings. All five default to true, so every
		// switch reads as on until it is saved.
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean data = shared.getBoolean("notifition_clock", true);
		return data;
	}
	
	public static boolean getBoolShack(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean data = shared.getBoolean("notifition_shack", true);
		return data;
	}
	
	public static boolean getBoolMessage(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean data = shared.getBoolean("notifition_message", true);
		return data;
	}
	
	public static boolean getBoolMessageBell(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean data = shared.getBoolean("notifition_messagebell", true);
		return data;
	}
	
	public static boolean getBoolBellShack(Context context) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		boolean data = shared.getBoolean("notifition_bellshack", true);
		return data;
	}

	
//-------------------------------------other_message------------------------------//	
	
	// 消费记录： 充值 缴费 续费 退费 补缴 注销 转账 退款
	public final static String[] POPULWINDOW = { "全部","充值", "缴费", "续费", "退费", "补缴", "注销", "转账","退款" };

	/**
	 * Icons for the consumption-record filter, in the same order as POPULWINDOW. POPULWINDOW, this
	 * array and IMGCHECKWINDOW each hold nine entries, and index 0 is the all-records entry.
	 */
	public final static int[] IMGSHOWINDOW = { R.drawable.allcontext,R.drawable.recharge2,R.drawable.parkrecoding,
			R.drawable.renew2, R.drawable.refund2,R.drawable.payment_icon,R.drawable.destory_user,
		    R.drawable.getother,R.drawable.back_money};
	
	/**
	 * Every entry is the same selection marker.
	 */
	public final static int[] IMGCHECKWINDOW = { R.drawable.popuselecte,R.drawable.popuselecte,
		            R.drawable.popuselecte,R.drawable.popuselecte,R.drawable.popuselecte,
		            R.drawable.popuselecte, R.drawable.popuselecte,
		            R.drawable.popuselecte,  R.drawable.popuselecte};
	
	
	// 停车记录
	public final static String[] POPULSTOP = { "全部","违章记录"};
	/**
	 * Two entries each, in POPULSTOP order: all records, then violation records.
	 */
	public final static int[] IMGSHOWSTOP = { R.drawable.allcontext, R.drawable.parkrecoding};
	public final static int[] IMGCHECKSTOP = { R.drawable.popuselecte, R.drawable.popuselecte };
	
	
	/**
	 * BRANCHES and BRPLACE each hold six entries, and SERVICEPLACE holds three service addresses.
	 */
	public final static String[] BRANCHES = {"前海支行", "园博园支行", 
				"田背支行营业部", "南山支行营业部","福田支行营业部","分行营业部"}; 

	public final static String[] SERVICEPLACE = {"示例市甲区示例路1号","示例市乙区示例路2号","示例市丙区示例大道3号，示例大厦301"};
	
	public final static String[] BRPLACE = { "甲区示例路1号一楼","丙区示例路2号首层","乙区示例路3号首层",
		"甲区示例广场4号商铺","丙区示例路5号西侧","丙区示例路6号首层"};
	

}
