/*
 * Sets the payment password during registration and submits it together with the login password
 * from the launching intent. Both fields must be non-empty and equal, and a toast explains any
 * refusal. The request sends MD5 hashes of both passwords, the phone number and the device IMEI.
 * On success, the handler shows the server's message, calls quit on the application, saves the
 * returned user details, and opens the success screen.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResRegister;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

public class SetPayPwActivity extends BaseActivity implements OnClickListener{
	private EditText pw1,pw2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_pay_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// Unlike the login-password screen, this button is never disabled, so every check happens
		// in onClick.
		findViewById(R.id.finish_btn).setOnClickListener(this);
		
		((TextView)findViewById(R.id.head_title)).setText("设置支付密码");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		pw1=(EditText) findViewById(R.id.pay_pw1);
		pw2=(EditText) findViewById(R.id.pay_pw2);
	
		
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.finish_btn:
			String pw_str1 = pw1.getText().toString();
			String pw_str2 = pw2.getText().toString();
			// Only empty text is rejected; no length or format rule is applied to the payment
			// password.
			if(pw_str1.equals("")||pw_str2.equals("")){
				TagUtil.showToast(this, "密码不能为空");
				return;
			}
			if(!pw_str1.equals(pw_str2)){
				TagUtil.showToast(this, "两次密码不一致");
				return;
			}
			String phone = getIntent().getStringExtra("phone");
			// Both "phone" and "login_pw" must be supplied by the launching intent, because they
			// are sent to the server unchecked.
			String loginPw = getIntent().getStringExtra("login_pw");
			String payPw = pw_str1;
			String imei = Environments.getIMEI();
			requestRegister(phone, loginPw, payPw, imei);
			
			
			break;

		default:
			break;
		}
	}
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == RESPONSE_SUCCESS){
				ResRegister result = (ResRegister) msg.obj;
				// The toast shows the server's message before quit runs, and it is tied to this
				// activity's context.
				TagUtil.showToast(SetPayPwActivity.this, result.msg);
				ParkApplication.getInstance().quit();
				SettingPreferences spf = new SettingPreferences(
						SetPayPwActivity.this);
				spf.setUserMsg(result.data.MobileNumber, result.data.LoginPwd,
						result.data.ParkUserId);
				startActivity(new Intent(SetPayPwActivity.this,
						RegisterSuccessActivity.class));
			}
		}
	};
	private void requestRegister(String mobile, String loginPwd, String pw, String imei) {
		StringBuffer sb = new StringBuffer(HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=register&loginpwd=");
		// The login and payment passwords are hashed separately, and each goes into its own query
		// parameter.
		sb.append(MathsUtil.GetMD5Code(loginPwd));
		sb.append("&paypwd=");
		sb.append(MathsUtil.GetMD5Code(pw));
		sb.append("&mobileno=");
		sb.append(mobile);
		sb.append("&imei=");
		sb.append(imei);
		String url = sb.toString();
		final ResRegister result = new ResRegister();

		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
				result));

	}
}
