/*
 * Lets a signed-in user change the login password. Three text fields feed a shared TextWatcher
 * that enables the finish button only when none of them is empty. onClick then checks the input in
 * a fixed order before sending a GET request with both passwords passed through
 * MathsUtil.GetMD5Code and the park number read from SettingPreferences. The reply reaches the
 * ResultHandler field, which opens ChangeLogin_ResultActivity on success or shows the server's
 * message on failure.
 */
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
	private EditText OldPassword;
	private EditText NewPassword;
	private EditText NewPasswordAgain;
	private Button FinishButton;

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
		OldPassword = (EditText) findViewById(R.id.pay_change);
		NewPassword = (EditText) findViewById(R.id.pay_new);
		NewPasswordAgain = (EditText) findViewById(R.id.pay_new2);
		FinishButton = (Button) findViewById(R.id.change_finish_btn);
		FinishButton.setOnClickListener(this);
		
		// The finish button stays disabled until all three fields are filled
		FinishButton.setBackgroundResource(R.drawable.login_btn_press);
		// The login_btn_press background marks the disabled state; background and clickability are
		// switched together in each place the button state changes.
		FinishButton.setClickable(false);
		// One watcher instance is shared by all three fields, so an edit in any field re-checks
		// all three, not just the one that changed.
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Emptiness is tested on the raw text, so a field holding only spaces counts as
				// filled here.
				if(!OldPassword.getText().toString().equals("")&&!NewPassword.getText().toString().equals("")&&!NewPasswordAgain.getText().toString().equals("")){
					FinishButton.setBackgroundResource(R.drawable.login_btn_selector);
					FinishButton.setClickable(true);
				}else{
					FinishButton.setBackgroundResource(R.drawable.login_btn_press);
					FinishButton.setClickable(false);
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
		OldPassword.addTextChangedListener(watcher);
		NewPassword.addTextChangedListener(watcher);
		NewPasswordAgain.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.change_finish_btn:
			// The checks run in order and only the first failing one shows an error; e.g. with all
			// fields filled but new passwords "abc123" and "abc124", the mismatch branch fires
			// before length or format are looked at.
			if (OldPassword.getText().toString().equals("")) {
				OldPassword.setError(Html
						.fromHtml("<font color='black'>请输入账号</font>"));
			} else if (NewPassword.getText().toString().equals("")) {
				NewPassword.setError(Html
						.fromHtml("<font color='black'>请输入密码</font>"));
			} else if (NewPasswordAgain.getText().toString().equals("")) {
				NewPasswordAgain.setError(Html
						.fromHtml("<font color='black'>请输入密码</font>"));
			} else if (!NewPassword.getText().toString().trim()
					.equals(NewPasswordAgain.getText().toString().trim())) {
				NewPasswordAgain.setError(Html
						.fromHtml("<font color='black'>两次输入的新密码不匹配</font>"));
			} else if (NewPassword.getText().toString().length() < 6) {
				Spanned html = Html
						.fromHtml("<font color='black'>登录密码必须超过六位数</font>");
				NewPasswordAgain.setText("");
				NewPassword.setText("");
				NewPasswordAgain.setError(html);
			} else if (!MathsUtil.isValidPassword(NewPassword.getText().toString()
					.trim())) {
				Spanned html = Html
						.fromHtml("<font color='black'>您输入的密码格式错误！</font>");
				NewPasswordAgain.setText("");
				NewPassword.setText("");
				NewPasswordAgain.setError(html);
			} else {
				// The park number stored in SettingPreferences becomes the parkuserid parameter of
				// the request.
				SettingPreferences sf = new SettingPreferences(
						ChangeLoginPasswordActivity.this);
				UpdatePassword(OldPassword.getText().toString().trim(), NewPassword
						.getText().toString().trim(), sf.getParkNo());

			}
			break;
		}
	}

	private void UpdatePassword(String oldPassword, String newPassword,
			String parkuserid) {
		// Both passwords are hashed before going into the query string, while the park number is
		// appended as is.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=updateloginpwd"
				+ "&oldpwd=" + MathsUtil.GetMD5Code(oldPassword) + "&newpwd="
				+ MathsUtil.GetMD5Code(newPassword) + "&parkuserid=" + parkuserid;
		// The third argument 0 tags this request; the handler below does not look at arg1.
		RequstClient.get(this, url, new HttpResponseHandler(
		ChangeLoginPasswordActivity.this, handler, 0,
				new ResLogin()));
	}

	/**
	 * Receives the outcome of UpdatePassword; on failure msg.obj is cast to ResLogin, the type of
	 * the object passed with the request.
	 */
	private ResultHandler handler = new ResultHandler(null) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				startActivity(new Intent(ChangeLoginPasswordActivity.this,
						ChangeLogin_ResultActivity.class));
				// finish closes the form once the change has succeeded, leaving only the result
				// screen.
				finish();
			} else if (msg.what == RESPONSE_FAIL) {

				ResLogin res = (ResLogin) msg.obj;
				// A failure whose message contains the server's wrong-password text is shown on
				// the old-password field, which is cleared and focused; any other failure message
				// goes to a toast.
				if(res.msg.indexOf("密码不正确")!=-1){
					OldPassword.setText("");
					OldPassword.requestFocus();
					Spanned html = Html.fromHtml("<font color='black'>密码不正确</font>");
					OldPassword.setError(html);
				}else{
					Toast.makeText(ChangeLoginPasswordActivity.this, res.msg,
							Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	};

}
