/*
 * Lets the user top up their account from a bank card whose number comes in on the launching
 * Intent. The user types an amount or picks a preset, and it is checked against RechargeActivity's
 * per-top-up limits and overall balance cap. A PayPwDialog then asks for a six-digit payment
 * password, which is MD5-hashed into a GET request whose reply comes back through the
 * ResultHandler field as request 1. Success opens RechargeResultActivity with the amount and new
 * balance; a failure carrying a wrong-attempt count shows a dialog of tries left out of 10. The
 * screen buttons and the buttons of both dialogs all go through the one onClick dispatcher.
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

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResRecharge;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

public class CCBRechargeActivity extends BaseActivity implements
		View.OnClickListener {
	private Button money_btn;
	private PayPwDialog dialog = null;
	private EditText getMoneyRecharge;
	private SettingPreferences sf = null;
	private String banknun;
	private CustomDialog customDialog = null;
	/**
	 * Receives the recharge reply; arg1 carries the request id 1 given to HttpResponseHandler in
	 * requestRechange, and only that id is acted on.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TagUtil.showLogDebug("msg.what=" + msg.what);
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
				ResRecharge resMoney = (ResRecharge) msg.obj;
				Intent intent = new Intent(CCBRechargeActivity.this,
						RechargeResultActivity.class);
				// The amount is read again from the input field when the reply arrives, not taken
				// from the reply.
				intent.putExtra("money", getMoneyRecharge.getText().toString());
				intent.putExtra("total", resMoney.data.OveragePrice);
				startActivity(intent);
			} else if (msg.what == RESPONSE_FAIL
					&& msg.arg1 == 1) {
				ResRecharge res = (ResRecharge) msg.obj;

				// A failure reply without IllegalTimes shows no dialog here.
				if (res.data.IllegalTimes != null) {
					customDialog = new CustomDialog(CCBRechargeActivity.this);
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.show();
					Button dialogCal = (Button) customDialog
							.findViewById(R.id.prompt_cal);
					Button dialogbut = (Button) customDialog
							.findViewById(R.id.prompt_sub);
					customDialog.setProgressIMG(R.drawable.wrong_icon);
					dialogCal.setText("取消");
					dialogbut.setText("找回密码");
					// Both dialog buttons route to this activity's onClick, where prompt_sub and
					// prompt_cal are handled by dismissing customDialog.
					customDialog.setButton2OnClickListener(CCBRechargeActivity.this);
					customDialog.setButton1OnClickListener(CCBRechargeActivity.this);
					// IllegalTimes is the count of wrong attempts: 3 gives 10 - 3 = 7 tries left,
					// while 10 or more shows the locked message, hides the recovery button and
					// relabels the cancel button as confirm.
					int count= Integer.parseInt(res.data.IllegalTimes);
					if (count<10) {
						customDialog.setProgressMsg("支付密码不正确，您还有"+(10-count)+"次输入机会！");
						
					}else {
						customDialog.setProgressMsg("您的支付密码已被锁定,无法支付");
						dialogbut.setVisibility(View.GONE);
						dialogCal.setText("确定");
					}
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ccb_recharge_layout);
		ParkApplication.getInstance().addActivity(this);
		ParkApplication.getInstance().addPayActivity(this);
		initView();
		// sf is only read from onClick, which cannot run before onCreate returns.
		sf = new SettingPreferences(this);
	}

	private void initView() {
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("建行充值");
		// The card number extra must be present and at least four characters long, or the
		// substring calls below throw.
		banknun = getIntent().getStringExtra("bankNUN");
		// show only the first and last four digits of the card number
		String showbank = banknun.substring(0, 4)
				+ "****"
				+ banknun.substring(banknun.length() - 4,
						banknun.length());

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.ccb_showBank);
		tv.setText(showbank);
		getMoneyRecharge = (EditText) findViewById(R.id.money_rechargeEdit);
		money_btn = (Button) findViewById(R.id.money_bank_btn);
		money_btn.setOnClickListener(this);
		// The submit button starts disabled and is switched on or off by the text watcher below as
		// the field fills or empties.
		money_btn.setEnabled(false);

		findViewById(R.id.getmoney_50).setOnClickListener(this);
		findViewById(R.id.getmoney_100).setOnClickListener(this);
		findViewById(R.id.getmoney_200).setOnClickListener(this);
		findViewById(R.id.getmoney_500).setOnClickListener(this);

		getMoneyRecharge.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (getMoneyRecharge.getText().toString().length() > 0) {
					money_btn.setEnabled(true);
					money_btn
							.setBackgroundResource(R.drawable.login_btn_selector);
					// Moves the cursor to the end, which matters when a preset button replaces the
					// whole text with setText.
					getMoneyRecharge.setSelection(getMoneyRecharge.getText()
							.toString().length());
				} else {
					money_btn.setEnabled(false);
					money_btn.setBackgroundResource(R.drawable.login_btn_press);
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
		case R.id.getmoney_50:
			// setText fires the watcher, so choosing a preset also enables the submit button.
			getMoneyRecharge.setText("50");
			break;
		case R.id.getmoney_100:
			getMoneyRecharge.setText("100");
			break;
		case R.id.getmoney_200:
			getMoneyRecharge.setText("200");
			break;
		case R.id.getmoney_500:
			getMoneyRecharge.setText("500");
			break;
		case R.id.prompt_sub://找回密码
			Intent intent = new Intent(this, AccountSecurityActivity.class);
			startActivity(intent);
			customDialog.dismiss();
			break;
		case R.id.prompt_cal:
			customDialog.dismiss();
			break;
		case R.id.ok_btn:
			// dialog is assigned in the money_bank_btn branch, which makes this activity the
			// PayPwDialog's button listener.
			EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
			String str = editTx.getText().toString();
			// Exactly six characters are required; their content is not checked for digits.
			if (str.equals("") || (str.length() != 6)) {
				Spanned html = Html
						.fromHtml("<font color='black'>请输入六位数密码</font>");
				editTx.setError(html);
				return;
			}
			// The password dialog is dismissed only after the request is sent, so on a bad length
			// it stays open showing the error.
			requestRechange(str, sf.getParkNo(), banknun,
					getMoneyRecharge.getText().toString());
			dialog.dismiss();
			break;
		case R.id.money_bank_btn:
			String money = getMoneyRecharge.getText().toString();
			// Checks run in order (empty, zero, below MIN_RECHARGE, above MAX_RECHARGE), and each
			// one marks the field with an error and stops.
			if (money.equals("")) {
				Spanned html = Html
						.fromHtml("<font color='black'>请输入充值金额</font>");
				getMoneyRecharge.setError(html);
				return;
			} else if (Double.parseDouble(money) == 0) {
				Spanned html = Html
						.fromHtml("<font color='black'>请输入充值金额</font>");
				getMoneyRecharge.setError(html);
				return;
			}else if(Double.parseDouble(money)<RechargeActivity.MIN_RECHARGE){
				Spanned html = Html
						.fromHtml("<font color='black'>充值金额不得少于"+(int)RechargeActivity.MIN_RECHARGE+"元!</font>");
				getMoneyRecharge.setError(html);
				return;
			}else if(Double.parseDouble(money)>RechargeActivity.MAX_RECHARGE){
				Spanned html = Html
						.fromHtml("<font color='black'>充值金额不得超过"+(int)RechargeActivity.MAX_RECHARGE+"元!</font>");
				getMoneyRecharge.setError(html);
				return;
			}

			// The cap applies to the balance after the top-up: if the cap were 1000, a current
			// balance of 900 plus 200 typed gives 1100 and the top-up is refused.
			if ((MainActivity.returnUserMoney()+Double.valueOf(money))>RechargeActivity.TOTAL_RECHARGE) {
				showDialog("您充值的账户余额已超过"+(int)RechargeActivity.TOTAL_RECHARGE+"元，请确认");
				return;
			}
			// A new PayPwDialog is made on each press; its OK button comes back into onClick as
			// ok_btn.
			dialog = new PayPwDialog(this);
			dialog.show();
			dialog.setButtonOnClickListener(this);
			break;
		default:
			break;
		}
	}

	private void requestRechange(String paypwd, String parkuserid,
			String bankcode, String price) {
		// The password is sent only as its MD5 hash; the other values are joined into the query
		// string without URL-encoding.
		String Url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
				+ "&t=member"
				+ "&method=recharge&parkuserid=" + parkuserid + "&bankcode="
				+ bankcode + "&price=" + price + "&paypwd="
				+ MathsUtil.GetMD5Code(paypwd);
		// Request id 1 here must match the arg1 check in handler.
		RequstClient.get(this, Url, new HttpResponseHandler(this, handler,
				1,
				new ResRecharge()));
	}

	/**
	 * Builds a notice with one button: cancel is hidden and the confirm button just closes the
	 * dialog.
	 */
	private void showDialog(String str) {
		PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();

		promptdialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(str);

	}
	
	
}
