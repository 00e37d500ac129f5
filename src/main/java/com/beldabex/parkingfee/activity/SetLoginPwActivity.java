/*
 * Sets the login password during registration and submits the registration. The next button is
 * enabled once the first field holds at least six characters. On tap, the password must pass
 * MathsUtil.isValidPassword and match the second field before anything is sent. The request
 * carries an MD5 of the password, the phone from the launching intent and the device IMEI. On
 * success, the handler calls quit on the application, saves the server-returned user details, and
 * opens the success screen.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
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

public class SetLoginPwActivity extends BaseActivity implements OnClickListener{
	private EditText pw1,pw2;
	private Button next_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_login_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}
	

	private void initView() {
		next_btn=(Button) findViewById(R.id.next_btn2);
		next_btn.setOnClickListener(this);
		next_btn.setEnabled(false);
		
		((TextView)findViewById(R.id.head_title)).setText("注册");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		
		pw1=(EditText) findViewById(R.id.login_pw1);
		pw2=(EditText) findViewById(R.id.login_pw2);
		// Only the first field is watched, so an empty or different second field still enables the
		// button; the match is checked on tap instead.
		pw1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pw1.getText().length() >= 6) {
					next_btn.setBackgroundResource(R.drawable.login_btn_selector);
					next_btn.setEnabled(true);
				}else{
					next_btn.setBackgroundResource( R.drawable.login_btn_press);
					next_btn.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.next_btn2:
			String pw_str1 = pw1.getText().toString();
			String pw_str2 = pw2.getText().toString();
			// The format check comes before the match check, so the error marks the first field;
			// both failures return without sending a request.
			if(!MathsUtil.isValidPassword(pw_str1)){
				Spanned msg = Html.fromHtml("<font color='black'>您输入的密码格式错误!</font>");
				pw1.setError(msg);
				return;
			}
			if(!pw_str1.equals(pw_str2)){
				Spanned msg = Html.fromHtml("<font color='black'>两次输入的密码不相同</font>");
				pw2.setError(msg);
				return;
			}
			// The phone number comes from the intent that launched this screen under the key
			// "phone".
			String phone = getIntent().getStringExtra("phone");
			String imei = Environments.getIMEI();
			requestRegister(phone, pw_str1, imei);
			break;

		default:
			break;
		}
	}
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Only success is handled here; other outcomes get nothing beyond what the base
			// handler does.
			super.handleMessage(msg);
			if(msg.what == RESPONSE_SUCCESS){
				ResRegister result = (ResRegister) msg.obj;
				// quit runs on the application object that each screen registers with in onCreate,
				// and it runs before the success screen starts. The saved phone, password and user
				// id are the ones the server returned, not the local input.
				ParkApplication.getInstance().quit();
				SettingPreferences spf = new SettingPreferences(
						SetLoginPwActivity.this);
				spf.setUserMsg(result.data.MobileNumber, result.data.LoginPwd,
						result.data.ParkUserId);
				startActivity(new Intent(SetLoginPwActivity.this,
						RegisterSuccessActivity.class));
			}
		}
	};
	private void requestRegister(String mobile, String pw, String imei) {
		StringBuffer sb = new StringBuffer(HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=register&loginpwd=");
		// Only the MD5 of the password goes into the URL; the phone number and IMEI are appended
		// as they are.
		sb.append(MathsUtil.GetMD5Code(pw));
		sb.append("&mobileno=");
		sb.append(mobile);
		sb.append("&imei=");
		sb.append(imei);
		String url = sb.toString();
		final ResRegister result = new ResRegister();

		// Tag 0 is the only request here, so the handler does not check arg1.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
				result));

	}
}
