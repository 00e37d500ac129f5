/*
 * Result screen for changing the payment password. It reuses forget_result_layout under a
 * change-password title, and its one button closes it. It registers with ParkApplication and reads
 * nothing from its intent.
 */
package com.beldabex.parkingfee.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;

public class Modifilter_ResultActivity extends BaseActivity  implements View.OnClickListener{
	private Button fgresult_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_result_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView(){
		((TextView)findViewById(R.id.head_title)).setText("修改支付密码");
		fgresult_btn = (Button)findViewById(R.id.fgresult_btn);
		fgresult_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.fgresult_btn:
			// No result is set for the caller; finishing only removes this screen.
			Modifilter_ResultActivity.this.finish();
			break;
		}
	}

}
