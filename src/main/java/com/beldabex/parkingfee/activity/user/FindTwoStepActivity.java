/*
 * Second step of payment password recovery. The new six-character password is typed twice; once
 * both entries match, its MD5 hash goes to the server's reset method together with the saved park
 * number. On a reply tagged 1 the screen shows the server's message and moves on to
 * Find_ResultActivity.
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
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;

public class FindTwoStepActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText FindPwd1, FindPwd2;
	private Button findBtn;
	/**
	 * Created in onCreate after initView and read only when the reset button is pressed.
	 */
	SettingPreferences sf = null;

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				// arg1 1 matches the tag requestFindPWD gives to HttpResponseHandler.
				if (msg.arg1 == 1) {
					ResVerification res = (ResVerification) msg.obj;
					// res.msg is the server's own text, shown unchanged.
					Toast.makeText(FindTwoStepActivity.this, res.msg,
							Toast.LENGTH_LONG).show();
					startActivity(new Intent(FindTwoStepActivity.this,
							Find_ResultActivity.class));
					FindTwoStepActivity.this.finish();
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_twostep_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		sf = new SettingPreferences(this);
	}
	private void initView(){
		((TextView)findViewById(R.id.head_title)).setText("找回支付密码");
		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findBtn = (Button)findViewById(R.id.findtwostep_btn);
		findBtn.setOnClickListener(this);
		// The reset button starts disabled; the two watchers below switch it on and off.
		findBtn.setEnabled(false);
		FindPwd1 = (EditText)findViewById(R.id.find_pwd1);
		FindPwd2 = (EditText)findViewById(R.id.find_pwd2);	
		FindPwd1.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An edit to the first field enables the button only when both fields hold six
				// characters.
				if(FindPwd2.getText().toString().length() == 6 && FindPwd1.getText().toString().length() == 6){
					findBtn.setBackgroundResource(R.drawable.login_btn_selector);
					findBtn.setEnabled(true);
				}else{
					findBtn.setBackgroundResource(R.drawable.login_btn_press);
					findBtn.setEnabled(false);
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
		FindPwd2.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An edit to the second field checks only that field's length, so the button
				// follows whichever field changed last.
				if(FindPwd2.getText().toString().length() == 6){
					findBtn.setBackgroundResource(R.drawable.login_btn_selector);
					findBtn.setEnabled(true);
				}else{
					findBtn.setBackgroundResource(R.drawable.login_btn_press);
					findBtn.setEnabled(false);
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
		switch(v.getId()){
		case R.id.back_btn:
			FindTwoStepActivity.this.finish();
			break;
		case R.id.findtwostep_btn:
			// On a mismatch both fields are cleared; each setText fires the watchers and leaves
			// the button disabled.
			if(!FindPwd2.getText().toString().equals(FindPwd1.getText().toString())){
				Spanned html = Html.fromHtml("<font color='black'>两次输入的密码不相同</font>");
				FindPwd2.setError(html);
				FindPwd1.setText("");
				FindPwd2.setText("");
			}else{
				// The two entries are equal here, so the second one is sent.
				requestFindPWD(FindPwd2.getText().toString(), sf.getParkNo());
			}
		break;
		}
	}
	private void requestFindPWD(String paypwd,String parkuserid){
		// MathsUtil hashes the password with MD5 before it is added to the query string.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=resetpaypwd&parkuserid=" 
			+ parkuserid
			+"&paypwd=" + MathsUtil.GetMD5Code(paypwd);
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,1, new ResVerification()));
	}
}
