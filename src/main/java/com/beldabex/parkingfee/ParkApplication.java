/*
 * Application object that publishes itself as a static singleton, initializes the Baidu map SDK
 * and keeps two lists of open screens. Screens register themselves, and finishAll lets either
 * every registered screen or only the top-up flow be closed at once.
 */
package com.beldabex.parkingfee;

import android.app.Activity;
import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

import java.util.LinkedList;
import java.util.List;

public class ParkApplication extends Application {

	private static ParkApplication instance;

	// 所有已打开的界面
	private List<Activity> activityList = new LinkedList<Activity>();
	// 充值流程中的界面
	private List<Activity> payActivityList = new LinkedList<Activity>();

	// 百度地图 key 校验结果，由 MainActivity 的广播接收器写入
	public boolean m_bKeyRight;
	// 拍照时图片的保存路径，相机返回后再读取
	public String mPhotosPath;

	public static ParkApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The instance is set only here, so getInstance returns null to any code that runs before
		// the application has been created.
		instance = this;
		// 百度地图 SDK 必须在创建 MapView 之前初始化
		SDKInitializer.initialize(this);
	}

	/**
	 * 记录一个界面，quit() 时一起关闭
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的界面，进程不退出
	 */
	public void quit() {
		finishAll(activityList);
	}

	/**
	 * 记录充值流程中的界面
	 */
	public void addPayActivity(Activity activity) {
		payActivityList.add(activity);
	}

	/**
	 * 关闭充值流程中的界面，可重复调用
	 */
	public void quitPayActivity() {
		finishAll(payActivityList);
	}

	private static void finishAll(List<Activity> list) {
		for (Activity activity : list) {
			activity.finish();
		}
		// Clearing after finishing lets quit and quitPayActivity be called again without finishing
		// the same screens a second time.
		list.clear();
	}
}
