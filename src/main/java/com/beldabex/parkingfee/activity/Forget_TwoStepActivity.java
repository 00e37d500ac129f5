/*
 * Second step of password recovery. It takes the phone from the "phonenun" extra and checks that
 * the new password has at least six characters and passes MathsUtil.isValidPassword. It then sends
 * the phone with the MD5 of the password as a reset request tagged 1. Any response re-enables the
 * button, and only success with tag 1 opens Forget_ResultActivity.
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

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;

public class Forget_TwoStepActivity extends BaseActivity implements
		View.OnClickListener {
	private String phoneNumber = null;
	private EditText fgtwo_pw;
	private Button fgtwo_nextbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_twostep_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("忘记登录密码");
		// Uses the key the first step sends under; without that extra the value is null.
		phoneNumber = getIntent().getStringExtra("phonenun");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		fgtwo_nextbtn = (Button) findViewById(R.id.fgtwo_nextbtn);
		fgtwo_nextbtn.setOnClickListener(this);
		fgtwo_nextbtn.setEnabled(false);
		fgtwo_pw = (EditText) findViewById(R.id.fgtwo_phone);
		fgtwo_pw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enables at six or more characters, so the length check in onClick rarely fires.
				if (fgtwo_pw.getText().toString().length() >= 6) {
					fgtwo_nextbtn
							.setBackgroundResource(R.drawable.login_btn_selector);
					fgtwo_nextbtn.setEnabled(true);
				} else {
					fgtwo_nextbtn
							.setBackgroundResource(R.drawable.login_btn_press);
					fgtwo_nextbtn.setEnabled(false);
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
		case R.id.fgtwo_nextbtn:
			// The length is checked before the format rule, so a short password gets the length
			// message.
			if (fgtwo_pw.getText().toString().length() < 6) {
				Spanned html = Html
						.fromHtml("<font color='black'>登录密码必须超过六位数</font>");
				fgtwo_pw.setError(html);
			} else if (!MathsUtil.isValidPassword(fgtwo_pw.getText().toString())) {
				Spanned html = Html
						.fromHtml("<font color='black'>您输入的密码格式错误！</font>");
				fgtwo_pw.setError(html);
			} else {
				// Disabling blocks duplicate submissions until the handler re-enables the button
				// on any response.
				fgtwo_nextbtn.setEnabled(false);
				requestResetLoginPwd(phoneNumber, fgtwo_pw.getText().toString());
			}
			break;
		}
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabling comes first so a failed reset lets the user try again.
			fgtwo_nextbtn.setEnabled(true);
			if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 1) {
				startActivity(new Intent(getApplicationContext(),
						Forget_ResultActivity.class));

			}
		}
	};

	private void requestResetLoginPwd(String mobileno, String loginpwd) {

		// The password is sent as the result of MathsUtil.GetMD5Code, not as typed.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=resetloginpwd&mobileno="
				+ mobileno + "&loginpwd=" + MathsUtil.GetMD5Code(loginpwd);
		RequstClient
				.get(this, url, new HttpResponseHandler(Forget_TwoStepActivity.this, handler,
						1, new ResVerification()));

	}

}
