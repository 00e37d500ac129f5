/*
 * Shows the "money" string passed by the launching intent on a result screen. Tapping success_btn
 * quits the registered pay activities and, when the recharge began from the register page, opens
 * MainActivity.
 */
package com.beldabex.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;

/**
 * 充值结果显示界面
 */
public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {
	private TextView pay_money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_result_layout);
		// Added to both the general and the pay-activity lists, so quitPayActivity covers this
		// screen too.
		ParkApplication.getInstance().addActivity(this);
		ParkApplication.getInstance().addPayActivity(this);
		initView();
	}
	
	private void initView(){
		((TextView)findViewById(R.id.head_title)).setText("结果详情");
		pay_money=(TextView)findViewById(R.id.pay_money);
		pay_money.setText(getIntent().getStringExtra("money"));
		
		findViewById(R.id.success_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.success_btn: 
			// quitPayActivity runs both before and after the conditional startActivity.
			ParkApplication.getInstance().quitPayActivity();
			if(RechargeActivity.ICOME_TYPE==RechargeActivity.REGISTER_PAGE_ICOME){
				Intent intent=new Intent(this,MainActivity.class);
				startActivity(intent);
			}
			ParkApplication.getInstance().quitPayActivity();
			break;

		default:
			break;
		}
	}
}
