/*
 * First step of recovering the payment password. It asks the server to send a verification code by
 * SMS, counts down before a resend is allowed, and checks the typed code against the returned one
 * before it opens FindTwoStepActivity. Server replies and timer ticks both reach the same handler,
 * told apart by msg.what. The decrypted code stays in the code field until Next is pressed. When
 * the launching intent carries a non-empty bank card extra, the card field is shown and its number
 * goes out with the request.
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

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResFindVeri;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class FindPayPdActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView findpwd_text;
	private Button find_code_btn;
	private EditText find_code;
	private Button find_nextbtn;
	/**
	 * Compared with the typed code when Next is pressed; it is replaced by the decrypted server
	 * code once a request succeeds.
	 */
	private String code = "***";
	/**
	 * Countdown shown on the resend button: startTimeTask resets it to 60 and each tick takes one
	 * off.
	 */
	private int seconds = 60;
	private Timer timer;
	/**
	 * msg.what posted by each timer tick.
	 */
	private final int Get_Code_Counts = 0;
	private ClearEditText find_bank;
	private SettingPreferences sf = null;
	/**
	 * Bank card extra from the launching intent; when it is empty the card field is hidden and no
	 * card number is sent.
	 */
	private String bankcode ="";
	private ResultHandler handler = new ResultHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				// arg1 0 is the tag requestVerification passes to HttpResponseHandler, so only
				// replies to that request reach this branch.
				if (msg.arg1 == 0) {
					// The countdown starts only after a successful reply, so a failed request
					// leaves the button clickable.
					startTimeTask();
					ResFindVeri res = (ResFindVeri) msg.obj;
					// The server sends the code DES-encrypted; it is decrypted here and kept for
					// the comparison in onClick.
					code = MathsUtil.DESDecryptString(res.data.chekcode);
					ConfigInfo.ShowMessAge(FindPayPdActivity.this,
							"已向您注册的手机上发送了验证码,请注意查收");

				}
			} else if (msg.what == Get_Code_Counts) {
				// countdown tick sent by the timer every second
				if (seconds > 0) {
					// The first tick comes at delay 0, so the button shows 60 and counts down to
					// 1; the 61st tick finds seconds at 0 and restores the button.
					find_code_btn.setText(seconds + "秒后重新发送");
					find_code_btn
							.setBackgroundResource(R.drawable.login_btn_press);
					// While the countdown runs, clicks are blocked, so no second request can
					// start.
					find_code_btn.setClickable(false);
					seconds--;
				} else {
					find_code_btn
							.setBackgroundResource(R.drawable.login_btn);
					// Cancelling stops further ticks; a later successful reply creates a new Timer
					// in startTimeTask.
					timer.cancel();
					find_code_btn.setClickable(true);
					find_code_btn.setText("重新获取");
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_paypd_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		sf = new SettingPreferences(this);
	}

	private void initView() {
		bankcode = getIntent().getStringExtra("bankcard");
		((TextView) findViewById(R.id.head_title)).setText("找回支付密码");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		find_nextbtn = (Button) findViewById(R.id.find_nextbtn);
		findpwd_text = (TextView)findViewById(R.id.findpwd_text);
		find_code_btn = (Button) findViewById(R.id.find_code_btn);
		find_code_btn.setOnClickListener(this);
		find_nextbtn.setOnClickListener(this);
		// Next stays disabled until the code field holds exactly six characters.
		find_nextbtn.setEnabled(false);
		find_bank = (ClearEditText) findViewById(R.id.find_bank);
		find_bank.showType = true;
		find_code = (EditText) findViewById(R.id.find_code);
		find_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Length is checked on the untrimmed text, while onClick compares the trimmed
				// text.
				if (find_code.getText().toString().length() == 6) {
					find_nextbtn.setBackgroundResource(R.drawable.login_btn_selector);
					find_nextbtn.setEnabled(true);
				} else {
					find_nextbtn.setBackgroundResource(R.drawable.login_btn_press);
					find_nextbtn.setEnabled(false);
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
		// With an empty extra the card field is hidden and onClick sends an empty bankno.
		if(bankcode.equals("")){
			find_bank.setVisibility(View.GONE);
			findpwd_text.setText("系统会以短信的方式将验证码发送至注册手机上");
		}else{
			findpwd_text.setText("请填写您绑定的银行卡号以重新设置支付密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			FindPayPdActivity.this.finish();
			break;
		case R.id.find_code_btn:
			if(bankcode.equals("")){
				// The saved park number is sent as parkuserid.
				requestVerification(new SettingPreferences(this).getParkNo(),"");
			}else{
				// Spaces are removed from the card number before it goes into the URL.
				requestVerification(new SettingPreferences(this).getParkNo(),deleterTrim(find_bank.getText().toString()));
			}
			break;
		case R.id.find_nextbtn:
			// The check is local, against the code stored from the last successful reply; pressing
			// Next makes no server call.
			if (!code.equals(find_code.getText().toString().trim())) {
				Spanned html = Html
						.fromHtml("<font color='black'>验证码不正确,请重新输入!</font>");
				find_code.setError(html);
			} else {
				// This screen finishes, so Back from the next step does not return to code entry.
				startActivity(new Intent(this, FindTwoStepActivity.class));
				FindPayPdActivity.this.finish();
			}
			break;
		}
	}
	/**
	 * Removes every space character and keeps other whitespace; for example "6222 0000 1111"
	 * becomes "622200001111".
	 */
	private String deleterTrim(String edit){
		String Str = "";
		for(int i = 0; i < edit.length(); i++){
			if(!edit.substring(i,i + 1).equals(" ")){
				Str = Str + edit.substring(i, i + 1);
			}
		}
		return Str;
	}

	private void startTimeTask() {
		// Any running timer is cancelled first, so two timers never decrement the shared seconds
		// counter at once.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		seconds = 60;
		timer = new Timer();
		// The TimerTask runs on the timer's own thread, so it only posts a message and the handler
		// makes the view changes.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(Get_Code_Counts);
			}
		}, 0, 1000);
	}

	private void requestVerification(String parkuserid,String bankNum) {
		// Both values are joined into the query string unchanged.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=querypaypwd&parkuserid=" + parkuserid + "&bankno=" + bankNum;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,
				0, new ResFindVeri()));
	}
}
