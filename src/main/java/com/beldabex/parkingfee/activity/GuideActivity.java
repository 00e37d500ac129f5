/*
 * First-run guide screen: it registers with the application for quit(). Its start button opens
 * MainActivity with status 0 and then finishes, so pressing Back on the main screen does not
 * return here.
 */
package com.beldabex.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;

/**
 * 首次启动的引导页：几行功能介绍和"开始使用"按钮，点击后进入主界面（未登录，status 为 0）
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		ParkApplication.getInstance().addActivity(this);
		findViewById(R.id.guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		intent.putExtra("status", 0);
		startActivity(intent);
		finish();
	}

}
