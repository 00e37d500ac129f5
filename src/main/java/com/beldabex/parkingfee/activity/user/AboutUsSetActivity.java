/*
 * About screen: it shows 版本号：V followed by the versionName from Environments, which is empty when
 * unavailable, and it finishes when the back button is pressed.
 */
package com.beldabex.parkingfee.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.Environments;

/**
 * 关于我们：应用名称和当前版本
 */
public class AboutUsSetActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		ParkApplication.getInstance().addActivity(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version)).setText("版本号：V" + Environments.getVersionName(this, false));
	}

	@Override
	public void onClick(View v) {
		// back_btn is the only view with this listener, so any click means leave.
		finish();
	}

}
