/*
 * Settings screen for notification and reminder preferences. Each switch is seeded from a
 * ConfigInfo getter and then writes its own boolean key through ConfigInfo.getEditor when toggled.
 * Turning the message or clock switch off hides its group of sub-options. onClick opens a
 * reminder-time chooser whose option buttons route back into the same onClick. It also opens a
 * system ringtone picker whose result arrives in onActivityResult. The vibration switches play a
 * short preview when turned on.
 */
package com.beldabex.parkingfee.activity.user;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.view.ChooseDialog;
import com.beldabex.parkingfee.view.SwitchButton;

public class SetActivity extends BaseActivity implements View.OnClickListener{
	
	private SwitchButton Message_Switch,Message_soundSwitch,Message_shockSwitch;
	private SwitchButton Clock_Switch,Clock_shockSwitch;
	private LinearLayout Message_linear,Clock_linear;
	private RelativeLayout Clock_soundreal,Clock_remindreal;
	private TextView Clock_belldis,Clock_ReodeTime;
	
	/**
	 * Ringtone URI last handed to the picker or returned from it.
	 */
	private Uri myUri = null;
	/**
	 * Open reminder-time chooser, or null. The null check in onClick stops a second tap from
	 * opening another one, and every chooser action resets it to null.
	 */
	private ChooseDialog choseDig = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("提醒设置");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		Message_Switch= (SwitchButton)findViewById(R.id.Message_Switch);
		Message_soundSwitch= (SwitchButton)findViewById(R.id.Message_soundSwitch);
		Message_shockSwitch= (SwitchButton)findViewById(R.id.Message_shockSwitch);
		Clock_Switch= (SwitchButton)findViewById(R.id.Clock_Switch);
		Clock_shockSwitch= (SwitchButton)findViewById(R.id.Clock_shockSwitch);
		Message_linear=(LinearLayout)findViewById(R.id.Message_linear);
		Clock_linear=(LinearLayout)findViewById(R.id.Clock_linear);
		Clock_belldis=(TextView)findViewById(R.id.Clock_belldis);
		Clock_ReodeTime=(TextView)findViewById(R.id.Clock_ReodeTime);
		Clock_belldis.setText(ConfigInfo.getBellText(this));
		Clock_ReodeTime.setText(ConfigInfo.getRemindText(this));
		findViewById(R.id.Clock_remindreal).setOnClickListener(this);
		findViewById(R.id.Clock_soundreal).setOnClickListener(this);
		switchinit();
	}
	
	/**
	 * Each switch is seeded with setChecked before its listener is attached, so the listeners
	 * react only to later toggles.
	 */
	private void switchinit() {
		Message_Switch.setChecked(ConfigInfo.getBoolMessage(this));
		if(!ConfigInfo.getBoolMessage(this)){
			Message_linear.setVisibility(View.GONE);
		}
		Message_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(SetActivity.this);
				if(isChecked){
					Message_linear.setVisibility(View.VISIBLE);
					editor.putBoolean("notifition_message", true);
					editor.commit();
				}else{
					Message_linear.setVisibility(View.GONE);
					editor.putBoolean("notifition_message", false);
					editor.commit();
				}
			}
		});
		Clock_Switch.setChecked(ConfigInfo.getBoolClock(this));
		if(!ConfigInfo.getBoolClock(this)){
			Clock_linear.setVisibility(View.GONE);
		}
		Clock_Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(SetActivity.this);
				if(isChecked){
					Clock_linear.setVisibility(View.VISIBLE);
					editor.putBoolean("notifition_clock", true);
					editor.commit();
				}else{
					Clock_linear.setVisibility(View.GONE);
					editor.putBoolean("notifition_clock", false);
					editor.commit();
				}
			}
		});
		Message_soundSwitch.setChecked(ConfigInfo.getBoolMessageBell(this));
		Message_soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(SetActivity.this);
				if(isChecked){
					editor.putBoolean("notifition_messagebell", true);
					editor.commit();
				}else{
					editor.putBoolean("notifition_messagebell", false);
					editor.commit();
				}
			}
		});
		Message_shockSwitch.setChecked(ConfigInfo.getBoolBellShack(this));
		Message_shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(SetActivity.this);
				final Vibrator mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
				if(isChecked){
					// With repeat index 0 the pattern loops from its start: wait 100 ms, vibrate
					// 100 ms, wait 100 ms, vibrate 1000 ms. One 1300 ms cycle plus part of a
					// second one runs before the delayed cancel at 2000 ms.
					mVibrator.vibrate(new long[]{100, 100, 100, 1000}, 0); //震动效果
					editor.putBoolean("notifition_bellshack", true);
					editor.commit();
					// The 2 s preview is stopped by a delayed cancel, so the UI thread is not held.
					buttonView.postDelayed(new Runnable() { public void run() { mVibrator.cancel(); } }, 2000);
				}else{
					// Turning the switch off also cancels any preview still running.
					mVibrator.cancel(); 
					editor.putBoolean("notifition_bellshack", false);
					editor.commit();
				}
			}
		});
		Clock_shockSwitch.setChecked(ConfigInfo.getBoolShack(this));
		Clock_shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ConfigInfo.getEditor(SetActivity.this);
				final Vibrator mVibrator = (Vibrator)getApplication().getSystemService(Service.VIBRATOR_SERVICE); 
				if(isChecked){
					// Same looping preview and delayed cancel as the message vibration switch, but
					// stored under its own key.
					mVibrator.vibrate(new long[]{100, 100, 100, 1000}, 0); 
					editor.putBoolean("notifition_shack", true);
					editor.commit();
					buttonView.postDelayed(new Runnable() { public void run() { mVibrator.cancel(); } }, 2000);
				}else{
					mVibrator.cancel(); 
					editor.putBoolean("notifition_shack", false);
					editor.commit();
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Clock_remindreal:
			// The saved text decides which option is marked, and 10 is checked before 15. A text
			// containing 10 marks the third image, one containing 15 marks the second, and
			// anything else marks the first, so 最后20分钟 marks the first.
			String str = ConfigInfo.getRemindText(this);
			if(choseDig == null){
				choseDig = new ChooseDialog(this);
				choseDig.setCanceledOnTouchOutside(false);
				choseDig.show();
				if(str.indexOf("10") != -1){
					ImageView im3 = (ImageView)choseDig.findViewById(R.id.chose_img3);
					im3.setImageResource(R.drawable.select_chose);
				}else if(str.indexOf("15") != -1){
					ImageView im2 = (ImageView)choseDig.findViewById(R.id.chose_img2);
					im2.setImageResource(R.drawable.select_chose);
				}else{
					ImageView im1 = (ImageView)choseDig.findViewById(R.id.chose_img1);
					im1.setImageResource(R.drawable.select_chose);
				}
				// Option taps come back to this onClick as chose_one, chose_two, chose_three or
				// chose_dis.
				choseDig.setButtonOnClickListener(this);
			}
			break;
		case R.id.Clock_soundreal:
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			// The saved URI string is trimmed before parsing and passed as the existing URI, so
			// the picker opens with that tone preselected.
			myUri = Uri.parse(ConfigInfo.getSysNati(this).trim());
			if (myUri != null)
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, myUri);
			startActivityForResult(intent, 0);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.chose_dis:
			choseDig.dismiss();choseDig = null;
			break;
		// chose_one, chose_two and chose_three store 20, 15 and 10 minutes respectively, matching
		// the image order used when marking the current choice.
		case R.id.chose_one:
			setRemindTime("最后20分钟");
			choseDig.setBackGround(R.id.chose_one);
			choseDig.dismiss();choseDig = null;
			break;
		case R.id.chose_three:
			setRemindTime("最后10分钟");
			choseDig.setBackGround(R.id.chose_three);
			choseDig.dismiss();choseDig = null;
			break;
		case R.id.chose_two:
			setRemindTime("最后15分钟");
			choseDig.setBackGround(R.id.chose_two);
			choseDig.dismiss();choseDig = null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Persists the label text itself, not a number, under notifition_remindtime and shows it; the
	 * marking logic in onClick reads this same text back.
	 */
	private void setRemindTime(String str){
		SharedPreferences.Editor editor = ConfigInfo.getEditor(this);
		editor.putString("notifition_remindtime",str);
		editor.commit();
		Clock_ReodeTime.setText(str);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked tone becomes the system default notification sound. Its title is stored under
		// notifition_bell for display and its URI string under systembell. Any failure is caught
		// and printed, leaving the old label in place.
		if (resultCode == RESULT_OK) {
			try {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					RingtoneManager.setActualDefaultRingtoneUri(this,RingtoneManager.TYPE_NOTIFICATION, uri);
					myUri = uri;
					Ringtone rt = RingtoneManager.getRingtone(this, uri);
					String strRingtone = rt.getTitle(this);
					SharedPreferences.Editor editor = ConfigInfo.getEditor(this);
					editor.putString("notifition_bell",strRingtone);
					editor.commit();
					editor.putString("systembell",myUri+"");
					editor.commit();
					Clock_belldis.setText(strRingtone);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
