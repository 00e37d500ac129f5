/*
 * Binds a bank card in two steps: first a verification code is requested for a card and phone
 * number, then the bind request is sent. Clicking the code button checks the phone format and
 * sends the card and phone with spaces removed. The response stores the decrypted code and the
 * exact card and phone it was issued for, then starts a 60-second resend countdown. The bind
 * button only becomes enabled when six characters are typed. It then checks that the typed code
 * and the current card and phone match the stored ones before sending the bind request. One
 * handler receives both responses and the timer ticks, told apart by arg1 and what.
 */
package com.beldabex.parkingfee.activity.service;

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
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.ClearEditText;
import com.beldabex.parkingfee.view.PayPwDialog;

import java.util.Timer;
import java.util.TimerTask;

public class BingBankActivity extends BaseActivity implements View.OnClickListener{
	private TextView tx;
	/**
	 * Replaced by the decrypted code from each successful verification response. The bind step
	 * compares the typed code against it.
	 */
	private String code = "***";
	private Button Bind_bank_btn;
	private Button codeBtn;
	private Timer timer;
	/**
	 * Remaining countdown steps. startTimeTask resets it to 60, and each timer tick decrements it
	 * once.
	 */
	private int seconds = 60;
	private PayPwDialog dialog = null;
	private EditText PWDText;
	private Button PWT_Btn;
	private EditText bind_code;
	private ClearEditText bind_phone;
	private ClearEditText bind_banknun;
	/**
	 * Message code posted by every timer tick. The handler tests it only after both success
	 * branches.
	 */
	private final int Get_Code_Counts = 0;
	private String phoneNumber;
	private SettingPreferences sf = null;
	/**
	 * StrBank and Strphone hold the card and phone, spaces removed, captured when a code arrives.
	 * Binding is refused unless the current input equals both.
	 */
	private String StrBank = "@$#%";
	private String Strphone = "***";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_layout);
		ParkApplication.getInstance().addActivity(this);
		ParkApplication.getInstance().addPayActivity(this);
		initView();
		sf = new SettingPreferences(BingBankActivity.this);
	}
	
	private void initView(){
		TextView title = (TextView)findViewById(R.id.head_title);
		title.setText("绑定银行卡");
		Button back_btn = (Button)findViewById(R.id.back_btn);
		findViewById(R.id.Bind_bank_btn).setOnClickListener(this);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		Bind_bank_btn = (Button)findViewById(R.id.Bind_bank_btn);
		codeBtn = (Button)findViewById(R.id.bind_code_btn);
		codeBtn.setOnClickListener(this);
		Bind_bank_btn.setOnClickListener(this);
		// The button stays disabled until the code field holds exactly six characters, as enforced
		// by the watcher below.
		Bind_bank_btn.setEnabled(false);
		bind_banknun = (ClearEditText)findViewById(R.id.bind_banknun);
		bind_banknun.showType = true;
		bind_phone = (ClearEditText)findViewById(R.id.bind_phone);
		bind_phone.showType = true;
		bind_phone.showMobileType = true;
		bind_code = (EditText)findViewById(R.id.bind_code);
		bind_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The whole field is re-checked after every edit, so typing, pasting or deleting
				// all toggle the button. Exactly 6 characters enable it, and any other length
				// disables it.
				if (bind_code.getText().toString().length() == 6) {
					Bind_bank_btn.setBackgroundResource(R.drawable.login_btn_selector);
					Bind_bank_btn.setEnabled(true);
				}  else {
					Bind_bank_btn.setBackgroundResource(R.drawable.login_btn_press);
					Bind_bank_btn.setEnabled(false);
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
		case R.id.bind_code_btn:
			// Length 13 counts the text as shown, spaces included, because deleterTrim strips them
			// only afterwards. For example, 138 0013 8000 is 13 characters starting with 1, so it
			// passes and is sent as 13800138000.
			if (bind_phone.getText().toString().length() == 13 && bind_phone.getText().toString().substring(0, 1).equals("1")) {
				if (bind_banknun.getText().toString().equals("")) {
					Spanned ss = Html.fromHtml("<font color='black'>请输入银行卡信息</font>");
					bind_banknun.setError(ss);
					return;
				}
				requestVerification(deleterTrim(bind_phone.getText().toString()), 
						deleterTrim(bind_banknun.getText().toString()));
			} else {
				Spanned ss = Html.fromHtml("<font color='black'>手机号码格式错误</font>");
				bind_phone.setError(ss);
			}
			break;
		case R.id.Bind_bank_btn:
			if (bind_banknun.getText().toString().equals("")) {
				Spanned ss = Html.fromHtml("<font color='black'>请输入银行卡信息</font>");
				bind_banknun.setError(ss);
				return;
			}
			// The checks run in order: card present, phone format, matching code, then card and
			// phone unchanged since the code was issued. The first failure stops the bind.
			if (bind_phone.getText().toString().length() == 13 && bind_phone.getText().toString().substring(0, 1).equals("1")) {
				if (!code.equals(bind_code.getText().toString())) {
					Spanned ss = Html.fromHtml("<font color='black'>验证码不正确，请重新输入！</font>");
					bind_code.setError(ss);
					return;
				}
				// card and phone must match the ones the code was requested for
				if (!StrBank.equals(deleterTrim(bind_banknun.getText().toString())) || !Strphone.equals(deleterTrim(bind_phone.getText().toString()))) {
					ConfigInfo.ShowMessAge(BingBankActivity.this, "您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改");
					return;
				}
				// The bind uses the stored park user number and a fixed bank type of 01. Its
				// response comes back tagged with request id 1.
				requestBindbank(deleterTrim(bind_phone.getText().toString()), sf.getParkNo(),
						deleterTrim(bind_banknun.getText().toString()), "01");
			} else {
				Spanned ss = Html.fromHtml("<font color='black'>手机号码格式错误</font>");
				bind_phone.setError(ss);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Removes every space character one character at a time, while other whitespace is kept. For
	 * example, "6222 0200 1234" gives "622202001234", and an empty string gives an empty string.
	 */
	private String deleterTrim(String edit){
		String Str = "";
		for (int i = 0; i < edit.length(); i++) {
			if (!edit.substring(i, i + 1).equals(" ")) {
				Str += edit.substring(i, i + 1);
			} 
		}
		return Str;
	}
	
	private void startTimeTask() {

		// Cancels any running countdown first, so requesting a second code does not leave two
		// timers decrementing seconds.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		seconds = 60;

		timer = new Timer();

		// Ticks start at once and repeat every 1000 ms on the timer thread. They only post a
		// message, so the button is changed on the handler's thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(Get_Code_Counts);
			}
		}, 0, 1000);
	}
	
	private void requestVerification(String mobile, String bankNum) {

		String capture_url = HttpUrl.Server_Url + "/Index.aspx" + "?versontype="
				+ "1" + "&t=" + "member" + "&method="
				+ "checkmobileandbank" + "&mobileno=" + mobile + "&bankcode="
				+ bankNum;

		RequstClient.get(this, capture_url, new HttpResponseHandler(this,
				handler, 0, new ResVerification()));
	}
	
	private void requestBindbank(String bankphone, String parkuserid, String bankcode, String banktype) {

		String capture_url = HttpUrl.Server_Url + "/Index.aspx" + "?versontype="
				+ "1" + "&t=" + "member" + "&method="
				+ "bindbank" + "&parkuserid=" + parkuserid + "&bankcard="+ bankcode 
				+ "&bankphone="+ bankphone + "&banktype="+ banktype +"&status=1";

		RequstClient.get(this, capture_url, new HttpResponseHandler(this,
				handler, 1, new ResVerification()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// arg1 is the request id given to HttpResponseHandler: 0 for the verification request,
			// 1 for the bind.
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
				ResVerification res = (ResVerification)msg.obj;
				code = MathsUtil.DESDecryptString(res.data.safecode);
				// The phone and card are captured when the code arrives, so edits made after this
				// point fail the match check at bind time.
				Strphone = deleterTrim(bind_phone.getText().toString());
				StrBank = deleterTrim(bind_banknun.getText().toString());
				startTimeTask();
			} else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
				// A status extra of 1 means the screen only needs to confirm and close. Otherwise
				// the flow continues to CCBRechargeActivity with the bound card number.
				if (getIntent().getIntExtra("status", 0) == 1) {
					Toast.makeText(BingBankActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					ResVerification res = (ResVerification)msg.obj;
					Toast.makeText(BingBankActivity.this, res.msg, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(), CCBRechargeActivity.class);
					intent.putExtra("bankNUN", deleterTrim(bind_banknun.getText().toString()));
					// The regiest extra is passed on unchanged, defaulting to 1 when this screen
					// was started without it.
					intent.putExtra("regiest", getIntent().getIntExtra("regiest", 1));
					startActivity(intent);
					finish();
				}
			} else if (msg.what == Get_Code_Counts) {
				// The first tick shows 60. After the 60th tick seconds is 0, so the 61st tick,
				// about 60 seconds after the code arrived, cancels the timer and restores the
				// button.
				if (seconds > 0) {
					codeBtn.setText(seconds + "秒后重新发送");
					codeBtn.setBackgroundResource(R.drawable.login_btn_press);
					codeBtn.setClickable(false);
					seconds--;
				} else {
					codeBtn.setBackgroundResource(R.drawable.login_btn);
					timer.cancel();
					codeBtn.setClickable(true);
					codeBtn.setText("重新获取");
				}
			}
		}
	};
}
