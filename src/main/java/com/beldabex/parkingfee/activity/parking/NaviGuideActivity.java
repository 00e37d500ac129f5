/*
 * Navigation screen whose whole content is the view returned by the Baidu navigation SDK's route
 * guide manager. It registers itself for app-wide quit, and the SDK's guide-end callback finishes
 * it.
 */
package com.beldabex.parkingfee.activity.parking;

import android.os.Bundle;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;

/**
 * 导航界面：显示百度导航 SDK 的诱导视图。
 * 由 BenthDetailsActivity 在算路成功（msg 8000）后启动。导航结束时关闭。
 */
public class NaviGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParkApplication.getInstance().addActivity(this);
		setContentView(BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this,
				new IBNRouteGuideManager.OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						// 导航结束，退出诱导界面
						finish();
					}
				}));
	}
}
