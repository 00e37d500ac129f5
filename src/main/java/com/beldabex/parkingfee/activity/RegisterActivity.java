/*
 * Registration's first step: it takes a phone number and the user's agreement tick, asks the
 * server whether the number is already a member, and then requests a verification code. Two
 * listeners keep the submit button enabled only while the field holds 13 characters and the box is
 * ticked. Each request passes a tag to HttpResponseHandler, and the shared handler branches on
 * that tag and the result code to chain the requests. A success opens the code-entry screen with
 * the phone and the decrypted code. A number that is already registered opens a dialog offering to
 * log in instead.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.user.WebViewActivity;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.http.mode.ResUrl;
import com.beldabex.parkingfee.http.mode.ResVerification;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.ClearEditText;
import com.beldabex.parkingfee.view.PromptDialog;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	private ClearEditText phone;
	private Button commit;
	private CheckBox check;
	/**
	 * Stays null until a membership check fails; each failure builds a new dialog, and its two
	 * buttons are routed back to onClick.
	 */
	private PromptDialog promptdialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
		
	}

	private void initView() {
		commit = (Button) findViewById(R.id.get_code_btn);
		commit.setOnClickListener(this);
		// Starts disabled because the field is empty and the box is unticked; the two listeners
		// below are the only code that turns it on.
		commit.setEnabled(false);
		phone = (ClearEditText) findViewById(R.id.phone_tx);
		phone.showType = true;
		phone.showMobileType = true;
		check = (CheckBox) findViewById(R.id.save_check);
		((TextView)findViewById(R.id.head_title)).setText("注册");
		
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.register_text).setOnClickListener(this);

		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Mirrors the text watcher so that changing either the tick or the text
						// re-evaluates both conditions; the length counts the displayed text,
						// including any spaces the field inserts.
						if (isChecked&&phone.getText().length() == 13) {

							commit.setEnabled(true);
							commit.setBackgroundResource( R.drawable.login_btn_selector);

						} else {
							commit.setEnabled(false);
							commit.setBackgroundResource( R.drawable.login_btn_press);
						}
					}
				});
		phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (phone.getText().length() == 13 && check.isChecked()) {
					commit.setEnabled(true);
					commit.setBackgroundResource( R.drawable.login_btn_selector);
				} else {
					commit.setEnabled(false);
					commit.setBackgroundResource( R.drawable.login_btn_press);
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
		case R.id.get_code_btn:
			String str = phone.getText().toString();
			// The empty case must return here because substring(0, 1) on an empty string would
			// throw.
			if(str.equals("")){
				Spanned msg = Html
						.fromHtml("<font color='black'>请输入手机号</font>");
				phone.setError(msg);
				break;
			}
			String first = str.substring(0, 1);
			// Submission needs a leading "1" and the same 13-character length the listeners
			// require.
			if (first.equals("1") && str.length() == 13) {
				if (!check.isChecked()) {
					TagUtil.showToast(this, "请先确认已阅读协议");
					break;
				}
				// Blocks repeat taps while requests are in flight; the handler re-enables it on a
				// timeout, on a failed check, and on every reply to the code request.
				commit.setEnabled(false);
				requestMobile(deleterTrim(str));
			} else {
				Spanned msg = Html
						.fromHtml("<font color='black'>您输入的是一个无效的手机号码!</font>");
				phone.setError(msg);

			}
			break;
		case R.id.register_text:
			String url = "http://www.agreement.example/Home/UserAgreement";
			Intent i = new Intent(RegisterActivity.this, WebViewActivity.class);
			i.putExtra("title", "注册协议");
			i.putExtra("url", url);
			startActivity(i);
			break;
		// These two ids belong to the dialog buttons, which only exist after a failed check, so
		// promptdialog is set by then. The login screen receives the phone number with its spaces
		// removed.
		case R.id.prompt_sub:
			Intent intent = new Intent(this,LoginActivity.class);
			intent.putExtra("STATUS", 1);
			intent.putExtra("phonenumber", deleterTrim(phone.getText().toString()).trim());
			startActivity(intent);
			promptdialog.dismiss();
			finish();
			break;
		case R.id.prompt_cal:
			promptdialog.dismiss();
			break;
		default:
			break;
		}
	}

	// arg1 tells the request apart: 0 mobile check, 1 verification code, 2 agreement url
	private ResultHandler handler = new ResultHandler(null) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A failed check (tag 0) is handled by the dialog below, so the server message is
			// shown only for the other requests.
			if (msg.what == RESPONSE_FAIL
					&& msg.arg1 != 0) {
				ResBase result = (ResBase) msg.obj;
				TagUtil.showToast(result.msg);
			}
			if (msg.what == RESPONSE_TIME_OUT) {
				commit.setEnabled(true);
			}
			// A number that passes the check leads straight into the code request, so the button
			// stays disabled across both calls.
			if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 0) {
				requestVerification(deleterTrim(phone.getText().toString()));
			}else if (msg.what == RESPONSE_FAIL
					&& msg.arg1 == 0) {
				commit.setEnabled(true);
				promptdialog=new PromptDialog(RegisterActivity.this);
				promptdialog.setCanceledOnTouchOutside(false);
				promptdialog.show();
				promptdialog.setProgressMsg("该手机号码已被注册\n是否直接登录?");
				promptdialog.setButtonOnClickListener(RegisterActivity.this);
			}
			if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 1) {
				ResVerification result = (ResVerification) msg.obj;
				// The server sends the code encrypted; it is decrypted here and handed to the next
				// screen along with the phone number.
				String code = MathsUtil
						.DESDecryptString(result.data.safecode);
				Intent intent = new Intent(RegisterActivity.this,
						VerificationActivity.class);
				intent.putExtra("phone",
						deleterTrim(phone.getText().toString()));
				intent.putExtra("code", code);
				startActivity(intent);
			}
			// Runs for success, failure and timeout of the code request alike.
			if (msg.arg1 == 1) {
				commit.setEnabled(true);
			}
			if (msg.what == RESPONSE_SUCCESS
					&& msg.arg1 == 2) {
				// Tag 2 opens the agreement page at the address the server returns in parkrule.
				ResUrl result = (ResUrl) msg.obj;
				Intent i = new Intent(RegisterActivity.this,
						WebViewActivity.class);
				i.putExtra("title", "注册协议");
				i.putExtra("url", result.data.parkrule);
				startActivity(i);
			}
			

		}
	};
	// Strips the spaces the phone field inserts for display
	private String deleterTrim(String edit) {
		// Copies every character except a plain space, so "12 34" becomes "1234"; tabs and other
		// whitespace are kept.
		String Str = "";
		for (int i = 0; i < edit.length(); i++) {
			if (!edit.substring(i, i + 1).equals(" ")) {
				Str += edit.substring(i, i + 1);
			}
		}
		return Str;
	}
	private void requestHTML() {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=other&method=getconfigurl";
		final ResUrl result = new ResUrl();

		// Tag 2 comes back as msg.arg1, and the handler then reads the ResUrl passed here.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 2,
				result));

	}

	private void requestMobile(String mobileNun) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=checkmemberno&mobileno=" + mobileNun;
		final ResLogin result = new ResLogin();

		// Tag 0 marks the membership check. The stripped number goes into the query string as it
		// is.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
				result));

	}

	private void requestVerification(String mobileno) {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getsafecode&entype=01&mobileno=" + mobileno
				+ "&msgtype=Login_CheckCode";
		final ResVerification result = new ResVerification();

		// Tag 1 marks the code request, and the handler then reads a ResVerification.
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 1,
				result));

	}

}
