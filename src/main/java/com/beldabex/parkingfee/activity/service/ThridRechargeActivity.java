/*
 * Shows the third-party payment choices and opens a recharge screen for the one tapped, telling it
 * which method through a "pay_type" extra. Two of the options go to WXpayActivity and two go to
 * RechargeAmountActivity. onCreate registers the screen in both of ParkApplication's activity
 * lists before the click handlers are set up.
 */
package com.beldabex.parkingfee.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.view.PromptDialog;

/**
 * 第三方支付
 */

public class ThridRechargeActivity extends BaseActivity implements View.OnClickListener{
	private PromptDialog promptdialog =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_thred_layout);
		// The screen is added to the payment activity list as well as the general one.
		ParkApplication.getInstance().addPayActivity(this);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView)findViewById(R.id.head_title)).setText("第三方支付");
		Button back_btn =(Button)findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.thrid_zhifubao).setOnClickListener(this);
		findViewById(R.id.weixinpayment).setOnClickListener(this);
		findViewById(R.id.thrid_caifutong).setOnClickListener(this);
		findViewById(R.id.arirecharge).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each payment option starts its target screen and leaves this one open, so going back
		// returns here.
		switch (v.getId()) {
		case R.id.thrid_caifutong:
			//财付通
			Intent intent = new Intent(ThridRechargeActivity.this,RechargeAmountActivity.class);
			// The pay_type constant belongs to the target activity class, so the sender and the
			// receiver use the same value.
			intent.putExtra("pay_type", RechargeAmountActivity.CAI_FU_TONG_PAY);
			startActivity(intent);
			break;
		case R.id.thrid_zhifubao:
			//支付宝
			Intent zIntent = new Intent(ThridRechargeActivity.this,WXpayActivity.class);
			zIntent.putExtra("pay_type", WXpayActivity.ZHI_FU_BAO);
			startActivity(zIntent);
			break;
			case R.id.weixinpayment:
				//微信支付
				Intent i = new Intent(ThridRechargeActivity.this,WXpayActivity.class);
				i.putExtra("pay_type", WXpayActivity.WEI_XIN_PAY);
				startActivity(i);
				break;
		case R.id.prompt_sub:
			promptdialog.dismiss();
			break;
		case R.id.arirecharge:
			// This option also goes to RechargeAmountActivity, with its own pay type.
			Intent it = new Intent(ThridRechargeActivity.this,RechargeAmountActivity.class);
			it.putExtra("pay_type", RechargeAmountActivity.YIN_SHEND_PAY);
			startActivity(it);
			break;
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
}
