/*
 * Final registration screen: it offers a choice between recharging and going to the main screen.
 * Either choice, like the back key, starts the target screen and then closes this one, so the user
 * cannot return to it.
 */
package com.beldabex.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.service.RechargeActivity;

public class RegisterSuccessActivity extends BaseActivity implements
		OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_success);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		findViewById(R.id.charge_btn).setOnClickListener(this);
		findViewById(R.id.wait_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charge_btn:
			Intent in = new Intent(this, RechargeActivity.class);
			// The recharge screen receives 0 under "icome_type", spelled exactly as written here.
			in.putExtra("icome_type", 0);
			startActivity(in);
			this.finish();
			break;
		case R.id.wait_btn:
			Intent intent = new Intent(this, MainActivity.class);
			// Sends status 1, which is the same extra the back-key path below uses.
			intent.putExtra("status", 1);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes to the main screen instead of the registration steps
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
			finish();

			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

}
