/*
 * Shows a bank service screen with one bank entry and, on tap, asks the server whether the user
 * has a bound card before moving on. The activity registers itself in both the general and the
 * payment activity lists of ParkApplication. The reply opens BingBankActivity when no card is
 * bound, or CCBRechargeActivity with the card number otherwise.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResPayBind;

/**
 * 银行服务界面
 */
public class BankRechargeActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_bank_layout);
		ParkApplication.getInstance().addActivity(this);
		// 添加支付Activity队列
		ParkApplication.getInstance().addPayActivity(this);
		initView();
	}
	
	private void initView(){
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("银行服务");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.bank_ccb).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bank_ccb:
			SettingPreferences sf = new SettingPreferences(this);
			// The user's parkNo and bank type "01" go into the haspaypwdandbank query, and the
			// reply arrives in handler.
			requestPayBind(sf.getParkNo(), "01");
			break;
		}
	}
	
	private void requestPayBind(String parkuserid,String banktype){
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=member"
				+ "&method=haspaypwdandbank&parkuserid="
				+ parkuserid + "&banktype=" + banktype;
		RequstClient.get(BankRechargeActivity.this, url,new HttpResponseHandler(
				BankRechargeActivity.this, handler, 0, new ResPayBind()));
	}
	
	private ResultHandler handler = new ResultHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only a successful reply is acted on.
			if (msg.what == RESPONSE_SUCCESS) {
				ResPayBind res = (ResPayBind)msg.obj;
				// Either the server's no-card message or an empty BankCard leads to binding;
				// res.data is only read when the message differs, so it must be non-null in that
				// case.
				if(res.msg.equals("没有绑定银行卡") || res.data.BankCard.equals("")){
					ConfigInfo.ShowMessAge(BankRechargeActivity.this, "当前没有绑定银行卡,请先绑定");
					Intent intent = new Intent(BankRechargeActivity.this,BingBankActivity.class);
					// Passes on this activity's own "regiest" extra, or 1 when it was not
					// supplied.
					intent.putExtra("regiest", getIntent().getIntExtra("regiest", 1));
					startActivity(intent);
				}else{
					Intent intent = new Intent(BankRechargeActivity.this,CCBRechargeActivity.class);
					// The card number goes to the recharge screen under the key "bankNUN".
					intent.putExtra("bankNUN", res.data.BankCard);
					startActivity(intent);
				}
			}
		};
	};
}
