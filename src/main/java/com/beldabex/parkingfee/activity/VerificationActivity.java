/*
 * Checks an SMS code for a phone number during registration before moving on to
 * SetLoginPwActivity. The phone number and an initial code arrive as intent extras, and the
 * 60-second resend countdown starts as soon as the view is built. The resend button requests a new
 * code and restarts the countdown at once. A successful response replaces the stored code with its
 * decrypted safecode. Submit is enabled only for 6-character input, and a match opens
 * SetLoginPwActivity with the phone number.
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
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

import java.util.Timer;
import java.util.TimerTask;

public class VerificationActivity extends BaseActivity implements View.OnClickListener {
	private Button nextBtn, codeBtn;
	private EditText codeTx;
	private Timer timer;
	private int seconds = 60;
	private final int Get_Code_Counts = 0;
	/**
	 * code is overwritten by the "code" extra in initView and later by each decrypted response.
	 */
	private String phoneNumber, code = "***";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification_page);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		this.codeBtn = (Button) this.findViewById(R.id.code_btn);
		this.codeBtn.setOnClickListener(this);
		this.nextBtn = (Button) this.findViewById(R.id.next_btn1);
		this.nextBtn.setOnClickListener(this);
		this.nextBtn.setEnabled(false);
		((TextView) this.findViewById(R.id.head_title)).setText("注册");
		TextView phone = (TextView) this.findViewById(R.id.phone_text);
		phoneNumber = this.getIntent().getStringExtra("phone");// 获取上诉界面获取的手机号
		phone.setText(phoneNumber);
		Button backBtn = (Button) this.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		this.codeTx = (EditText) this.findViewById(R.id.code_tx);
		backBtn.setOnClickListener(this);
		// 获取短信验证码时启动倒数60秒
		startTimeTask();
		// If the extra is absent, code becomes null and equals(null) returns false, so no entry
		// matches until a response arrives.
		code = this.getIntent().getStringExtra("code");
		codeTx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly 6 characters enable submit; any other length disables it and switches it
				// to the pressed background.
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
			this.finish();
			break;
		case R.id.code_btn:
			requestVerification(phoneNumber);
			// The countdown restarts at once with the request, not on its response; startTimeTask
			// cancels the running timer first.
			startTimeTask();
			break;
		case R.id.next_btn1:
			if (this.codeTx.getText().toString().equals(code)) {
				Intent intent = new Intent(this, SetLoginPwActivity.class);
				// The phone number is passed on so the next screen can set the password for it.
				intent.putExtra("phone", phoneNumber);
				this.startActivity(intent);
			} else {// 提示用户重新输入
				TagUtil.showToast(this, "您输入的验证码不正确,请重新输入!");
			}
			break;
		}
	}

	// 启动定时器，完成倒数
	private void startTimeTask() {
		// Cancelling the old timer prevents two tickers from each decrementing seconds once per
		// second.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		seconds = 60;
		timer = new Timer();
		// The first tick comes at once and shows 60. seconds reaches 0 after 60 ticks, and the
		// 61st tick, about 60 seconds in, restores the button.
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
				+ mobileno + "&msgtype=Login_CheckCode";
		RequstClient.get(this, FIND_CHECKCODE_VALUE,
				new HttpResponseHandler(this, handler, 0, new ResVerification()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every successful response is cast to ResVerification, since this screen sends only
			// verification requests.
			if (msg.what == RESPONSE_SUCCESS) {
				ResVerification res = (ResVerification) msg.obj;
				code = MathsUtil.DESDecryptString(res.data.safecode);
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
