/*
 * Confirmation screen shown after a successful password change. Both its button and the back key
 * clear the saved password in SettingPreferences, call quit on the application instance and start
 * LoginActivity, so the user has to sign in again.
 */
package com.beldabex.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.LoginActivity;
import com.beldabex.parkingfee.db.SettingPreferences;

public class ChangeLogin_ResultActivity extends BaseActivity implements View.OnClickListener {
	private Button fgresult_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_result_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("修改登录密码");
		fgresult_btn = (Button) findViewById(R.id.fgresult_btn);
		fgresult_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fgresult_btn:
			SettingPreferences sf = new SettingPreferences(
					ChangeLogin_ResultActivity.this);
			sf.setPassword("");
			ParkApplication.getInstance().quit();
			startActivity(new Intent(this,LoginActivity.class));
			break;
		}
	}

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key runs the same three steps as the button, but the event is still handed to
		 // super afterwards, which keeps the default back handling as well.
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			 SettingPreferences sf = new SettingPreferences(
						ChangeLogin_ResultActivity.this);
				sf.setPassword("");
				ParkApplication.getInstance().quit();
				startActivity(new Intent(this,LoginActivity.class));
		 }
		return super.onKeyDown(keyCode, event);
	}
}
