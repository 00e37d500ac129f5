package com.beldabex.parkingfee.activity.parking;

import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;

/**
 * 导航界面：显示百度导航 SDK 的诱导视图。
 * 由 BenthDetailsActivity 在算路成功（msg 8000）后启动，Bundle 中 "routePlanNode" 为起点
 * BNRoutePlanNode。导航结束或按返回键时关闭。
 */
public class NaviGuideActivity extends BaseActivity {

	/** 启动时带来的起点，可能为 null */
	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParkApplication.getInstance().addActivity(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			Object node = extras.getSerializable(BenthDetailsActivity.ROUTE_PLAN_NODE);
			if (node instanceof BNRoutePlanNode) {
				mBNRoutePlanNode = (BNRoutePlanNode) node;
			}
		}

		View guideView = BaiduNaviManagerFactory.getRouteGuideManager().onCreate(this,
				new IBNRouteGuideManager.OnNavigationListener() {
					@Override
					public void onNaviGuideEnd() {
						// 导航结束，退出诱导界面
						finish();
					}
				});
		if (guideView != null) {
			setContentView(guideView);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
