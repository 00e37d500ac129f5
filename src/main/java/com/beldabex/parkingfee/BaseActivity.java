/*
 * Base for the app's screens: after the framework onCreate it caches the application object and
 * the screen size in pixels, so subclasses can read mScreenWidth and mScreenHeight once their own
 * super.onCreate call returns.
 */
package com.beldabex.parkingfee;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 界面基类：只记录屏幕尺寸和 Application，不设置布局也不访问 decor view，
 * 子类在 super.onCreate 之后仍可调用 requestWindowFeature。
 */
public class BaseActivity extends Activity {

	// 屏幕宽高（像素）
	protected int mScreenWidth;
	protected int mScreenHeight;
	protected ParkApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (ParkApplication) getApplication();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
	}
}
