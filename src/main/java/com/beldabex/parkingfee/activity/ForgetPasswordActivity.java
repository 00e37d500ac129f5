/*
 * First step of password recovery. The code button checks the phone format, disables itself and
 * asks the server whether the number is a member, using tag 1. In the handler, success with tag 1
 * reports the number as unregistered, while failure with tag 1 requests a verification code with
 * tag 0 and starts a 60-second countdown. Success with tag 0 decrypts the returned safecode into
 * the code field and locks the phone field. The next button, enabled only at six typed characters,
 * compares the typed code with it and passes the phone to Forget_TwoStepActivity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText forget_phone;
	private EditText forget_code;
	private Button forget_nextbtn;
	private Button codeBtn;
	private Timer timer;
	/**
	 * Holds the decrypted code from the last successful code request; the next button compares
	 * typed input against it.
	 */
	private String code = "***";
	/**
	 * Seconds left before the code can be requested again; startTimeTask resets it to 60.
	 */
	private int seconds = 60;
	private final int Get_Code_Counts = 0;
	SettingPreferences sf = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		sf = new SettingPreferences(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("忘记登录密码");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		forget_nextbtn = (Button) findViewById(R.id.forget_nextbtn);
		codeBtn = (Button) findViewById(R.id.forget_code_btn);
		codeBtn.setOnClickListener(this);
		forget_nextbtn.setOnClickListener(this);
		forget_nextbtn.setEnabled(false);

		forget_phone = (EditText) findViewById(R.id.forget_phone);
		forget_code = (EditText) findViewById(R.id.forget_code);
		forget_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The next button is enabled only at exactly six characters, so longer or shorter
				// input cannot submit.
				if (forget_code.getText().toString().length() == 6) {
					forget_nextbtn.setBackgroundResource(R.drawable.login_btn_selector);
					forget_nextbtn.setEnabled(true);
				} else {
					forget_nextbtn.setBackgroundResource(R.drawable.login_btn_press);
					forget_nextbtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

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
		case R.id.forget_nextbtn:
			// The phone must be 11 characters and start with "1"; the code button applies the same
			// check.
			if (forget_phone.getText().toString().length() != 11
					|| !forget_phone.getText().toString().substring(0, 1)
							.equals("1")) {
				Spanned html = Html
						.fromHtml("<font color='black'>手机号码格式错误</font>");
				forget_phone.setError(html);
			} else if (!code.equals(forget_code.getText().toString().trim())) {
				Spanned html = Html
						.fromHtml("<font color='black'>验证码不正确,请重新输入!</font>");
				forget_code.setError(html);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						Forget_TwoStepActivity.class);
				intent.putExtra("phonenun", forget_phone.getText().toString());
				startActivity(intent);
			}
			break;
		case R.id.forget_code_btn:
			if (forget_phone.getText().toString().length() != 11
					|| !forget_phone.getText().toString().substring(0, 1)
							.equals("1")) {
				Spanned html = Html
						.fromHtml("<font color='black'>手机号码格式错误</font>");
				forget_phone.setError(html);
			} else {
				// The button stays unclickable until a response reaches the handler, which
				// restores it.
				codeBtn.setBackgroundResource(R.drawable.login_btn_press);
				codeBtn.setClickable(false);
				requestMobile(forget_phone.getText().toString());
			}
			break;
		}
	}

	/**
	 * Cancels any earlier timer so only one countdown ticks. The new task fires at once and then
	 * every 1000 ms, posting Get_Code_Counts to the handler instead of touching views from the
	 * timer thread.
	 */
	private void startTimeTask() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		seconds = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Get_Code_Counts);
			}
		}, 0, 1000);
	}

	private ResultHandler handler = new ResultHandler(null) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, ticks included, first restores the button, so the tick branch must
			// disable it again while counting.
			codeBtn.setBackgroundResource(R.drawable.login_btn_selector);
			codeBtn.setClickable(true);
			if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 0) {
				ResVerification res = (ResVerification) msg.obj;
				code = MathsUtil
						.DESDecryptString(res.data.safecode);
				forget_phone.setFocusable(false);
				Toast.makeText(ForgetPasswordActivity.this,
						"系统成功将验证码发送到输入的手机号上,请注意查收",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 1) {
				Toast.makeText(ForgetPasswordActivity.this,
						"该手机号码尚未注册,无法找回密码",
						Toast.LENGTH_LONG).show();

			} else if ((msg.what == RESPONSE_FAIL) && msg.arg1 == 1) {
				requestVerification(forget_phone.getText().toString());
				startTimeTask();

			} else if (msg.what == Get_Code_Counts) {
				// Shows 60 down to 1 over successive ticks; when the count reaches 0, it cancels
				// the timer and offers a retry.
				if (seconds > 0) {
					codeBtn.setText(seconds + "秒后重新发送");
					codeBtn.setBackgroundResource(R.drawable.login_btn_press);
					codeBtn.setClickable(false);
					seconds--;

				} else {
					codeBtn.setBackgroundResource(R.drawable.search_nomalbtn);
					timer.cancel();
					codeBtn.setClickable(true);
					codeBtn.setText("重新获取");
				}
			}
		}
	};

	/**
	 * Tag 0 routes the response to the arg1 == 0 branch, which stores the code.
	 */
	private void requestVerification(String mobileno) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getsafecode&entype=01&mobileno="
				+ mobileno + "&msgtype=Find_LoginPWD";
		RequstClient.get(this, url, new HttpResponseHandler(ForgetPasswordActivity.this,handler,0, new ResVerification()));

	}

	/**
	 * Tag 1 routes the response to the member-check branches of the handler.
	 */
	private void requestMobile(String mobileNun) {

		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=checkmemberno&mobileno="+mobileNun;
		RequstClient.get(this, url, new HttpResponseHandler(ForgetPasswordActivity.this,handler,1, new ResLogin()));

	}
}
