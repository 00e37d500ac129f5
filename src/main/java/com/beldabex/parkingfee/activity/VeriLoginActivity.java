/*
 * Verifies a phone number by SMS code before saving login details. The phone number, display text,
 * password hash and park id arrive as intent extras, and onCreate requests a code straight away. A
 * successful response shows the phone text, starts a 60-second resend countdown and stores the
 * decrypted code. Submit is enabled only for 6-character input. A matching entry saves the user
 * through SettingPreferences, opens MainActivity, sends an update-mobile request and calls
 * ParkApplication.quit(). The timer thread only posts messages to handler, which updates the
 * button.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VeriLoginActivity extends BaseActivity implements View.OnClickListener {
	private Button nextBtn, codeBtn;
	private EditText codeTx;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown; startTimeTask resets it to 60.
	 */
	private int seconds = 60;
	/**
	 * Message what value used for timer ticks, told apart from responses in handler.
	 */
	private final int Get_Code_Counts = 0;
	private TextView phone;
	/**
	 * code holds "***" until a verification response replaces it; at 3 characters it cannot match
	 * any entry, since submit needs exactly 6.
	 */
	private String phoneNumber, code = "***", phoneNo = "", phonetext = "",
			pwMD5 = "", ParkId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_login);
		// Registers with ParkApplication, whose quit() is called after a successful verification.
		ParkApplication.getInstance().addActivity(this);
		phoneNo = getIntent().getStringExtra("phoneNo");
		phonetext = getIntent().getStringExtra("phonetext");
		pwMD5 = getIntent().getStringExtra("pwMD5");
		ParkId = getIntent().getStringExtra("ParkId");
		initView();
		requestVerification(phoneNo);
	}

	private void initView() {
		codeBtn = (Button) findViewById(R.id.veri_codebtn);
		codeBtn.setOnClickListener(this);
		nextBtn = (Button) findViewById(R.id.veri_subbtn);
		nextBtn.setOnClickListener(this);
		nextBtn.setEnabled(false);
		((TextView) findViewById(R.id.head_title)).setText("验证");
		phone = (TextView) findViewById(R.id.veri_logintext);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		codeTx = (EditText) findViewById(R.id.veri_code);
		backBtn.setOnClickListener(this);
		codeTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly 6 characters enable submit; 5 or 7 disable it and switch it to the
				// pressed background.
				if (codeTx.getText().length() == 6) {
					nextBtn.setEnabled(true);
					nextBtn.setBackgroundResource(R.drawable.login_btn_selector);
				} else {
					nextBtn.setEnabled(false);
					nextBtn.setBackgroundResource(R.drawable.login_btn_press);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
		case R.id.veri_codebtn:
			// Resend only sends the request; the countdown restarts when the success response
			// reaches handler, not here.
			requestVerification(phoneNo);
			break;
		case R.id.veri_subbtn:
			// 判断验证码是否正确
			if (codeTx.getText().toString().equals(code)) {
				// 保存用户
				SettingPreferences sp = new SettingPreferences(this);
				sp.setUserMsg(phoneNo, pwMD5, ParkId);
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				// Sent with a null context after MainActivity has started and before quit(); its
				// response carries arg 2, so handler does not read it as a code.
				requestMobileCode(ParkId);
				ParkApplication.getInstance().quit();
			} else {// 提示用户重新输入
				TagUtil.showToast(this, "您输入的验证码不正确,请重新输入!");
			}
			break;
		}
	}

	private void startTimeTask() {
		// Cancelling any earlier timer keeps a single ticker; two timers would each post a tick
		// per second and the count would drop by two each second.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		seconds = 60;
		timer = new Timer();
		// With delay 0 and period 1000 ms, the first tick shows 60 at once. After 60 ticks seconds
		// reaches 0, and the 61st tick, about 60 seconds in, re-enables the button.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Get_Code_Counts);
			}
		}, 0, 1000);
	}

	private void requestVerification(String mobileno) {
		// 获取短信验证码
		final String FIND_CHECKCODE_VALUE = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&"
				+ "method=getsafecode&entype=01&mobileno="
				+ mobileno + "&msgtype=Change_Mobile";
		RequstClient.get(this, FIND_CHECKCODE_VALUE,
				new HttpResponseHandler(this, handler, 1, new ResVerification()));
	}

	private void requestMobileCode(String parkuserid) {
		// 更新手机号
		final String FIND_MOBILECODE_VALUE = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&"
				+ "method=updatemobilecode"
				+ "&parkuserid=" + parkuserid;
		RequstClient.get(null, FIND_MOBILECODE_VALUE,
				new HttpResponseHandler(null, handler, 2, new ResLogin()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only arg1 1 is read as ResVerification: requestVerification passes 1 to its
			// HttpResponseHandler and requestMobileCode passes 2.
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
				phone.setText(phonetext);
				startTimeTask();
				ResVerification res = (ResVerification) msg.obj;
				// The decrypted safecode is what onClick compares with the entered text.
				code = MathsUtil
						.DESDecryptString(res.data.safecode);
			} else if (msg.what == Get_Code_Counts) {
				if (seconds > 0) {
					codeBtn.setText(seconds + "秒后重新发送");
					codeBtn.setBackgroundResource(R.drawable.login_btn_press);
					codeBtn.setClickable(false);
					seconds--;
				} else {
					codeBtn.setBackgroundResource(R.drawable.login_btn);
					// timer is non-null here because ticks come only from the timer created in
					// startTimeTask.
					timer.cancel();
					codeBtn.setClickable(true);
					codeBtn.setText("重新获取");
				}
			}
		}
	};
}
