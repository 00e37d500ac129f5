/*
 * Settings screen with two switches, one for the message bell and one for vibration. Each switch
 * starts from the value ConfigInfo reports and saves its new state under a preference key through
 * ConfigInfo's editor as soon as it is toggled. Turning vibration on also plays a short sample
 * vibration.
 */
package com.beldabex.parkingfee.activity.user;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.view.SwitchButton;

public class MessageReminSetActivity extends BaseActivity implements
		View.OnClickListener {
	private SwitchButton BoolMessageBell;
	private SwitchButton BoolBellShack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_remind_set_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("消息提醒");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		BoolMessageBell = (SwitchButton) findViewById(R.id.BellSwitch);
		BoolBellShack = (SwitchButton) findViewById(R.id.ShockMessageSwitch);
		
		// The states are set before the listeners are attached, so loading them neither writes
		// preferences nor starts a vibration.
		BoolMessageBell.setChecked(ConfigInfo.getBoolMessageBell(this));
		BoolBellShack.setChecked(ConfigInfo.getBoolBellShack(this));
		
		BoolMessageBell.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(MessageReminSetActivity.this);
				if(isChecked){
					// commit saves synchronously, so each toggle is stored at once.
					editor.putBoolean("notifition_messagebell", true);
					editor.commit();
				}else{
					editor.putBoolean("notifition_messagebell", false);
					editor.commit();
				}
			}
		});
		BoolBellShack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(MessageReminSetActivity.this);
				final Vibrator mVibrator=(Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE);
				if(isChecked){
					// The pattern gives off/on times in ms (off 100, on 100, off 100, on 1000) and
					// repeats from index 0 until cancelled.
					mVibrator.vibrate(new long[]{100,100,100,1000},0);
					editor.putBoolean("notifition_bellshack", true);
					editor.commit();
					// The sample stops after 2000 ms; with the pattern above it vibrates at
					// 100-200, 300-1300, 1400-1500 and 1600-2000 ms.
					buttonView.postDelayed(new Runnable() { public void run() { mVibrator.cancel(); } }, 2000);
				}else{
					// Cancelling here also stops a sample still playing from a recent switch-on.
					mVibrator.cancel();
					editor.putBoolean("notifition_bellshack", false);
					editor.commit();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			MessageReminSetActivity.this.finish();
			break;
		}
	}
}
