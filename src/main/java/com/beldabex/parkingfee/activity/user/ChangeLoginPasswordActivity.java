package com.beldabex.parkingfee.activity.user;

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
import com.beldabex.parkingfee.util.MathsUtil;

public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText PayChange;
	private EditText PayNew;
	private EditText PayNewNext;
	private Button PayChangeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ParkApplication.getInstance().addActivity(this);
		setContentView(R.layout.change_loginpw_layout);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("修改登录密码");
		Button back = (Button) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		PayChange = (EditText) findViewById(R.id.pay_change);
		PayNew = (EditText) findViewById(R.id.pay_new);
		PayNewNext = (EditText) findViewById(R.id.pay_new2);
		PayChangeButton = (Button) findViewById(R.id.change_finish_btn);
		PayChangeButton.setOnClickListener(this);
		
		// The finish button stays disabled until all three fields are filled
		PayChangeButton.setBackgroundResource(R.drawable.login_btn_press);
		PayChangeButton.setClickable(false);
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(!PayChange.getText().toString().equals("")&&!PayNew.getText().toString().equals("")&&!PayNewNext.getText().toString().equals("")){
					PayChangeButton.setBackgroundResource(R.drawable.login_btn_selector);
					PayChangeButton.setClickable(true);
				}else{
					PayChangeButton.setBackgroundResource(R.drawable.login_btn_press);
					PayChangeButton.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		PayChange.addTextChangedListener(watcher);
		PayNew.addTextChangedListener(watcher);
		PayNewNext.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.change_finish_btn:
			if (PayChange.getText().toString().equals("")) {
				PayChange.setError(Html
						.fromHtml("<font color='black'>请输入账号</font>"));
			} else if (PayNew.getText().toString().equals("")) {
				PayNew.setError(Html
						.fromHtml("<font color='black'>请输入密码</font>"));
			} else if (PayNewNext.getText().toString().equals("")) {
				PayNewNext.setError(Html
						.fromHtml("<font color='black'>请输入密码</font>"));
			} else if (!PayNew.getText().toString().trim()
					.equals(PayNewNext.getText().toString().trim())) {
				PayNewNext.setError(Html
						.fromHtml("<font color='black'>两次输入的新密码不匹配</font>"));
			} else if (PayNew.getText().toString().length() < 6) {
				Spanned html = Html
						.fromHtml("<font color='black'>登录密码必须超过六位数</font>");
				PayNewNext.setText("");
				PayNew.setText("");
				PayNewNext.setError(html);
			} else if (!MathsUtil.isValidPassword(PayNew.getText().toString()
					.trim())) {
				Spanned html = Html
						.fromHtml("<font color='black'>您输入的密码格式错误！</font>");
				PayNewNext.setText("");
				PayNew.setText("");
				PayNewNext.setError(html);
			} else {
				SettingPreferences sf = new SettingPreferences(
						ChangeLoginPasswordActivity.this);
				UpdatePassword(PayChange.getText().toString().trim(), PayNew
						.getText().toString().trim(), sf.getParkNo());

			}
			break;
		}
	}

	private void UpdatePassword(String payChange, String payNew,
			String parkuserid) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=updateloginpwd"
				+ "&oldpwd=" + MathsUtil.GetMD5Code(payChange) + "&newpwd="
				+ MathsUtil.GetMD5Code(payNew) + "&parkuserid=" + parkuserid;
		RequstClient.get(this, url, new HttpResponseHandler(
		ChangeLoginPasswordActivity.this, handler, 0,
				new ResLogin()));
	}

	private ResultHandler handler = new ResultHandler(null) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				ResLogin obj = (ResLogin) msg.obj;
				
				startActivity(new Intent(ChangeLoginPasswordActivity.this,
						ChangeLogin_ResultActivity.class));
				finish();
			} else if (msg.what == RESPONSE_FAIL) {

				ResLogin res = (ResLogin) msg.obj;
				if(res.msg.indexOf("密码不正确")!=-1){
					PayChange.setText("");
					PayChange.requestFocus();
					Spanned html = Html.fromHtml("<font color='black'>密码不正确</font>");
					PayChange.setError(html);
				}else{
					Toast.makeText(ChangeLoginPasswordActivity.this, res.msg,
							Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};

}
