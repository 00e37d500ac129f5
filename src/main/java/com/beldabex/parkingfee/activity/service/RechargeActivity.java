/*
 * Offers recharge choices and sends users without a payment password through setting one. onCreate
 * fires two requests, one for recharge limits and one for whether a payment password exists. Their
 * replies reach the shared handler, which tells them apart by msg.arg1 and updates payType and the
 * static limits. Tapping the scatter entry then acts on payType. The password dialog collects two
 * six-digit entries through a TextWatcher, and ok_btn compares them before sending the new
 * password to the server.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResLimitRecharge;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.http.mode.ResPayBind;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 充值页面
	 */
	private static final int NO_PAY = 1;// 未设置支付密码
	private static final int YES_PAY = 2;// 已设置支付密码
	private static final int TIME_OUT = 0;// 超时

	public static final int REGISTER_PAGE_ICOME = 0;// 注册页面
	public static final int OTHER_ICOME = 1;// 其他页面入口

	/**
	 * Public static, so the values outlive any single instance and can be read from outside this
	 * class. The defaults stay in force until a limits reply with usable values arrives in the
	 * handler.
	 */
	public static double MAX_RECHARGE = 5000;// 单笔限额
	public static double MIN_RECHARGE = 5;// 最低限额
	public static double TOTAL_RECHARGE = 5000;// 总量限制

	/**
	 * Static, so onCreate overwrites it from the "icome_type" extra each time, defaulting to
	 * OTHER_ICOME. Every exit path checks it to decide whether to reopen MainActivity with status
	 * 1.
	 */
	public static int ICOME_TYPE = OTHER_ICOME;// 来到充值页面类型(其他页面进入，注册页面进入)
	private PayPwDialog dialog = null;// 设置以及修改支付密码对话框
	private TextView tx;// 显示提示文字TextView
	private String pwdStr1 = "";// 第一次输入密码
	private String pwdStr2 = "";// 第二次输入密码
	private EditText PWDText;// 输入密码EditText
	private Button PWT_Btn;// 确认按钮

	private PromptDialog promptdialog = null;// 跳转对话框
	/**
	 * Only the handler changes this, so it stays TIME_OUT until a successful password-check reply
	 * arrives. A failed or slow request therefore makes the scatter entry show the timeout dialog.
	 */
	private int payType = TIME_OUT;// 判断是否已设置支付密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_layout);
		// 将activity添加到应用的Activity列表中
		ParkApplication.getInstance().addPayActivity(this);
		ParkApplication.getInstance().addActivity(this);

		ICOME_TYPE = getIntent().getIntExtra("icome_type", OTHER_ICOME);
		initView();
		// Both requests are in flight together and may answer in either order. Each carries its
		// own arg1 code, so the handler does not depend on which returns first.
		getLimitRecharge();
		// 判断是否有支付密码及绑定银行
		paswordJudge(new SettingPreferences(this).getParkNo(), "00");
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("充值");

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);

		findViewById(R.id.ccb_recharge).setOnClickListener(this);
		findViewById(R.id.sangfa).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("status", 1);
				startActivity(intent);
			}
			// finish runs before super.onKeyDown, so the back key closes this screen even when the
			// superclass would only pop it.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("status", 1);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.ccb_recharge:// 银行充值
			Toast.makeText(RechargeActivity.this, "银行充值暂未开通!",
					Toast.LENGTH_SHORT).show();
			break;
		case R.id.sangfa:// 散发充值
			// NO_PAY reuses a single prompt. The null check stops a second prompt from stacking,
			// and both prompt buttons reset the field to null so a later tap can show it again.
			switch (payType) {
			case TIME_OUT:
				showTimeoutDialog();
				break;
			case NO_PAY:
				if (promptdialog == null) {

					promptdialog = new PromptDialog(this);
					promptdialog.setCanceledOnTouchOutside(false);
					promptdialog.show();
					promptdialog.setProgressMsg("您没有支付密码,是否设置"
							+ "\n" + "支付密码?");
					promptdialog.setButtonOnClickListener(this);
				}
				break;
			case YES_PAY:
				startActivity(new Intent(this, ThridRechargeActivity.class));
				break;
			}
			break;
		case R.id.ok_btn:// 对话框确认点击
			// ok_btn is enabled only after the watcher has filled pwdStr2. On a mismatch, both
			// entries are cleared and the button is disabled, which returns the watcher to waiting
			// for the first entry.
			if (!pwdStr1.equals(pwdStr2)) {
				Spanned html = Html
						.fromHtml("<font color='black'>两次输入的支付密码不同，请重新设置</font>");
				PWDText.setError(html);
				PWDText.setText("");
				pwdStr1 = "";
				pwdStr2 = "";
				PWT_Btn.setEnabled(false);
				PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
				tx.setText("请设置支付密码");
			} else {
				
				// The entries match here, so pwdStr1 is sent. The server's answer comes back to
				// the handler with arg1 0, which switches payType to YES_PAY.
				UpdateModifyPassword(pwdStr1, new SettingPreferences(this)
						.getParkNo());
				dialog.dismiss();
			}
			break;
		case R.id.prompt_cal://对话框取消点击
			promptdialog.dismiss();
			promptdialog = null;
			
			if (ICOME_TYPE == REGISTER_PAGE_ICOME) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("status", 1);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.prompt_sub: //对话框确认点击
			promptdialog.dismiss();
			promptdialog = null;
			setPayPassword();
			break;
		}
	}

	/*
	 * 设置支付密码对话框
	 */
	private void setPayPassword() {
		// Each call builds a fresh dialog and clears both stored entries, so a reopened dialog
		// starts at the first-entry step.
		dialog = null;
		pwdStr1 = "";
		pwdStr2 = "";
		dialog = new PayPwDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.settextview();
		dialog.setButtonOnClickListener(this);

		// 初始化对话框控件
		tx = (TextView) dialog
				.findViewById(R.id.pro_tx);
		tx.setText("请设置支付密码");

		PWT_Btn = (Button) dialog.findViewById(R.id.ok_btn);
		PWT_Btn.setText("确认");
		PWT_Btn.setEnabled(false);
		PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);

		PWDText = (EditText) dialog.findViewById(R.id.pw_tx);

		// 先后两次输入6位密码，第二次输入完成后才可确认
		PWDText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, typing 123456 stores "123456" in pwdStr1 and clears the field. The
				// clear fires this callback again with length 0, which matches neither branch.
				// Typing 654321 then fills pwdStr2 and enables confirm. Once both entries are
				// non-empty, further typing changes neither.
				if (pwdStr1.equals("") && PWDText.getText().toString().length() == 6) {
					pwdStr1 = PWDText.getText().toString();
					
					PWDText.setText("");
					tx.setText("请再次输入支付密码");
				} else if (pwdStr2.equals("")
						&& PWDText.getText().toString().length() == 6) {
					pwdStr2 = PWDText.getText().toString();
					
					PWT_Btn.setEnabled(true);
					PWT_Btn.setBackgroundResource(R.drawable.login_btn_selector);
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

	private ResultHandler handler = new ResultHandler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {//充值页面

				// arg1 echoes the code each request method passes to HttpResponseHandler: 1 is the
				// password check, 0 is setting the password, 2 is the limits.
				if (msg.arg1 == 1) {//判断是否有支付密码
					@SuppressWarnings("unchecked")
					ResPayBind res = (ResPayBind) msg.obj;
					// A null or empty PayPwd opens the set-password dialog right away, without the
					// NO_PAY prompt. The prompt appears only if the user later taps the scatter
					// entry.
					if (res.data.PayPwd == null || res.data.PayPwd.equals("")) {//无支付密码
						setPayPassword();
						payType = NO_PAY;
					} else {//有支付密码
						payType = YES_PAY;
					}
				} else if (msg.arg1 == 0) {//设置密码成功
					ConfigInfo.ShowMessAge(RechargeActivity.this, "支付密码设置成功");
					payType = YES_PAY;
				} else if (msg.arg1 == 2) {//充值限制
					@SuppressWarnings("unchecked")
					ResLimitRecharge res = (ResLimitRecharge) msg.obj;
					// A server limit replaces the default only if it passes its check. For
					// example, SingleMaxPrice "0" keeps 5000, while SingleMinPrice "0" sets
					// MIN_RECHARGE to 0, because the minimum accepts zero and the others must be
					// positive.
					if (Double.parseDouble(res.data.SingleMaxPrice) > 0) {
						MAX_RECHARGE = Double
								.parseDouble(res.data.SingleMaxPrice);
					}
					if (Double.parseDouble(res.data.SingleMinPrice) >= 0) {
						MIN_RECHARGE = Double
								.parseDouble(res.data.SingleMinPrice);
					}
					if (Double.parseDouble(res.data.TotalMaxPrice) > 0) {
						TOTAL_RECHARGE = Double
								.parseDouble(res.data.TotalMaxPrice);
					}
				}
			} 
		};
	};

	/*
	 * 判断是否有支付密码及绑定银行
	 */
	private void paswordJudge(String parkuserid, String banktype) {
		// The query is plain concatenation. onCreate supplies the park number from
		// SettingPreferences and bank type "00".
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid="
				+ parkuserid + "&banktype=" + banktype;
		/*
		 * 判断是否设置支付密码
		 */
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,
				1, new ResPayBind()));
	}

	/*
	 * 修改支付密码
	 */
	private void UpdateModifyPassword(String payNew, String parkuserid) {
		// oldpwd is left empty and the new password goes through MathsUtil.GetMD5Code before being
		// placed in the URL.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=updatepaypwd&oldpwd=&newpwd="
				+ MathsUtil.GetMD5Code(payNew) + "&parkuserid=" + parkuserid;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler,
				0, new ResLogin()));
	}

	/*
	 * 获取充值限制
	 */
	private void getLimitRecharge() {
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getrechargelimit";
		// Unlike the other two requests, this one passes null rather than the activity as the
		// handler's first argument.
		RequstClient.get(this, url, new HttpResponseHandler(null, handler,
				2, new ResLimitRecharge()));
	}
	private void showTimeoutDialog() {
		// This local dialog shadows the promptdialog field. It is therefore outside the field's
		// null check and outside the prompt_cal and prompt_sub cases in onClick, and its own
		// listener dismisses it and closes the activity.
		final PromptDialog promptdialog  = new PromptDialog(RechargeActivity.this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				RechargeActivity.this.finish();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogSub = (Button) promptdialog.findViewById(R.id.prompt_sub);
		dialogSub.setBackgroundResource(R.drawable.login_btn_selector);
		// With cancel hidden, confirm is the only way out of this dialog, and it closes the
		// activity.
		dialogCal.setVisibility(View.GONE);
		TextView  textView= (TextView) promptdialog.findViewById(R.id.prompt_text);
		textView.setText("请求超时,请稍候再试!");
	}
}
