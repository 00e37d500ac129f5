/*
 * Shows one unpaid parking order, passed in as a string list, and lets the user pay it from the
 * wallet. Tapping the pay button first asks the server for the balance. That reply opens either a
 * recharge prompt or a password dialog, and confirming the password sends one of two payment
 * requests, chosen by element 10 of the list. Every reply comes back to the single ResultHandler,
 * which tells them apart by msg.arg1 matched against RECHARGE and PAY_FALL. The status field, set
 * in that handler, decides where the prompt's confirm button leads.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResBanaceQuil;
import com.beldabex.parkingfee.http.mode.ResRecharge;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;

import java.util.ArrayList;

/**
 * 类似欠费补缴界面详情
 */
public class BackPayDetailsActivity extends BaseActivity implements View.OnClickListener{
	
		private TextView backdeplace, backdecode, backdetime, backdeprice,
				backdetext, backdestop, backdesupe;
		private Button backdebtn;
		/**
		 * Order fields from the "backpaylist" extra, read by fixed index; elements 1 through 10
		 * are used, so the list needs at least 11 entries. Element 1 is sent as the order code and
		 * element 2 is the amount compared with the balance.
		 */
		private ArrayList<String> list;
		private SettingPreferences sf = null;
		private PayPwDialog dialog = null;
		/**
		 * Holds at most one open prompt: the handler builds a new one only while this is null, and
		 * both prompt buttons reset it to null after dismissing.
		 */
		private CustomDialog customDialog = null;
		/**
		 * 0 sends the prompt's confirm button to recharging and 1 sends it to account security; it
		 * is set just before each prompt is built.
		 */
		private int status = 0;
		
		/**
		 * Request codes given to HttpResponseHandler; handler reads them back from msg.arg1, 0 for
		 * both payment calls and 1 for the balance query.
		 */
		private static final int RECHARGE = 0;
		private static final int PAY_FALL = 1;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.backpay_details_layout);
			ParkApplication.getInstance().addActivity(this);
			// The extras and the list must both be present, since initView indexes the list at
			// once.
			list = getIntent().getExtras().getStringArrayList("backpaylist");
			initView();
			// initView does not read this; only the click handlers do, so creating it afterwards
			// is enough.
			sf = new SettingPreferences(this);
		}
		
		private void initView(){
			TextView title = (TextView)findViewById(R.id.head_title);
			title.setText("补缴欠费");
			Button back_btn = (Button) findViewById(R.id.back_btn);
			back_btn.setVisibility(View.VISIBLE);
			back_btn.setOnClickListener(this);
			
			backdeplace = (TextView)findViewById(R.id.backde_place);
			backdecode = (TextView)findViewById(R.id.backde_code);
			backdetime = (TextView)findViewById(R.id.backde_time);
			backdeprice = (TextView)findViewById(R.id.backde_price);
			backdetext = (TextView)findViewById(R.id.backde_text);
			backdestop = (TextView)findViewById(R.id.backdetail_stop);
			backdesupe = (TextView)findViewById(R.id.backdetail_supe);
			backdebtn = (Button)findViewById(R.id.backde_btn);
			
			backdetext.setOnClickListener(this);
			backdebtn.setOnClickListener(this);
			/**
			 * 停车时间
			 */
			String timer;
			// Both the date (element 4) and the time (element 5) must be non-empty; slashes in the
			// date become dashes and the formatted time is joined with another dash, otherwise "?"
			// is shown.
			if (!list.get(4).equals("") && !list.get(5).equals("")) {
				timer = list.get(4).replace("/", "-") + "-"+ MathsUtil.TimeFormatMin(list.get(5));
			} else {
				timer = "?";
			}
			String stoptime = "";
			String supetime = "";
			/**
			 * 停留时间与超停时间
			 */
			if (!list.get(8).equals("")) {
				// Element 8 is a minute count: 135 gives 2小时15分钟, while 45 stays 45分钟; an empty
				// element shows 未申请.
				int stop = Integer.parseInt(list.get(8));
				if (stop < 60) {
					stoptime = stop + "分钟";
				} else {
					int hour = stop / 60;
					int minute = stop % 60;
					stoptime = hour + "小时" + minute + "分钟";
				}
				
			} else {
				stoptime = "未申请";
			}
			
			// Overstay is element 9 minus element 8 when both are given, e.g. 150 - 60 = 90, shown
			// as 1小时30分钟; with only element 9 it is used as is, and with element 9 empty the text
			// is ?小时.
			if (!list.get(8).equals("") && !list.get(9).equals("")) {
				int stop = Integer.parseInt(list.get(9))- Integer.parseInt(list.get(8));
				if (stop < 60) {
					supetime = stop + "分钟";
				} else {
					int hour = stop / 60;
					int minute = stop % 60;
					supetime = hour + "小时" + minute + "分钟";
				}
			} else if (list.get(8).equals("") && !list.get(9).equals("")) {
				int stop = Integer.parseInt(list.get(9));
				if (stop < 60) {
					supetime = stop + "分钟";
				} else {
					int hour = stop / 60;
					int minute = stop % 60;
					supetime = hour + "小时" + minute + "分钟";
				}
			} else
				supetime = "?小时";
			// 停车地点
			backdeplace.setText(list.get(7) + "-" + list.get(6) + "("
					+ list.get(3) + ")");
			backdetime.setText(timer);
			backdecode.setText(list.get(1));
			// When element 10 is "out" the amount is shown as given; otherwise element 10 must
			// parse as a number and multiplies it, e.g. 5 and 2 give "10.0" before formatting.
			if(list.get(10).equals("out")){
				backdeprice.setText(MathsUtil.formatMoneyData(list.get(2)));
				}else{
					backdeprice.setText(MathsUtil.formatMoneyData((Double.parseDouble(list.get(2))*Double.parseDouble(list.get(10)))+""));
				}
			backdestop.setText(stoptime);
			backdesupe.setText(supetime);
		}
		
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
			case R.id.backde_btn:
				// Payment starts with a balance query; the password dialog only opens from that
				// reply.
				String parkNo = sf.getParkNo();
				requestOver(parkNo);
				break;
			// Confirm button of the password dialog, which exists only after a balance reply with
			// enough funds.
			case R.id.ok_btn:
				//提交
				EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
				String pwd = editTx.getText().toString();
				// An empty password marks the field with an error and returns before dismissing,
				// so the dialog stays open for another try.
				if (pwd.equals("")) {
					Spanned html = Html
							.fromHtml("<font color='black'>请输入密码</font>");
					editTx.setError(html);
					return;
				}
				// 钱包账户
				SettingPreferences sf = new SettingPreferences(this);
				
				// 提交欠费
				if (list.get(10).equals("out")) {
					// Element 10 equal to "out" selects the noapplyarrearspay method, any other
					// value the arrearspay method; both send element 1 as the order code.
					requestOutTime(sf.getParkNo(), list.get(1), pwd);
				} else {
					requestBackPay(sf.getParkNo(), list.get(1), pwd);
				}
				// Dismissed right after sending, before any reply; a wrong password reply opens a
				// separate prompt.
				dialog.dismiss();
				break;
			case R.id.prompt_cal:
				// Reset so the handler can open a new prompt on a later reply.
				customDialog.dismiss();
				customDialog = null;
				break;
			case R.id.prompt_sub:
				// status 0 was set by the low-balance prompt, 1 by the wrong-password prompt.
				if(this.status == 0){
					Intent intent = new Intent(BackPayDetailsActivity.this,RechargeActivity.class);
					startActivity(intent);
				}else{
					startActivity(new Intent(BackPayDetailsActivity.this,AccountSecurityActivity.class));
				}
				customDialog.dismiss();
				customDialog = null;
				break;
			}
		}
		
		
		/**
		 * 线上补缴
		 */
		private void requestBackPay(String parkuserid,String ordercode,String paypwd){
			// The password goes out only as MathsUtil.GetMD5Code of what was typed; the reply is
			// parsed as ResRecharge under code RECHARGE.
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
					+ "&t=transaction"
					+ "&method=arrearspay&parkuserid="+parkuserid+"&ordercode="+ordercode+"&paypwd="+MathsUtil.GetMD5Code(paypwd);
			RequstClient.get(BackPayDetailsActivity.this, url, new HttpResponseHandler(BackPayDetailsActivity.this, handler, RECHARGE, new ResRecharge()));
		}
		
		/**
		 * 类似欠费 
		 */
		private void requestOutTime(String parkuserid,String ordercode,String paypwd){
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
					+ "&t=transaction"
					+ "&method=noapplyarrearspay&parkuserid="+parkuserid+"&ordercode="+ordercode+"&paypwd="+MathsUtil.GetMD5Code(paypwd);
			RequstClient.get(BackPayDetailsActivity.this, url, new HttpResponseHandler(BackPayDetailsActivity.this, handler, RECHARGE, new ResRecharge()));
		}
		
	
		/**
		 * Balance query for the user, parsed as ResBanaceQuil under code PAY_FALL, so its reply
		 * lands in the arg1 == 1 branches.
		 */
		private void requestOver(String parkuserid){
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
					+ "&t=member"
					+ "&method=balanceinquiry&parkuserid="+parkuserid;
			RequstClient.get(BackPayDetailsActivity.this, url, new HttpResponseHandler(BackPayDetailsActivity.this, handler, PAY_FALL, new ResBanaceQuil()));
		}
	
		private ResultHandler handler = new ResultHandler(null) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Payment accepted: show the server message and close the screen.
				if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
					ResRecharge res = (ResRecharge)msg.obj;
					Toast.makeText(BackPayDetailsActivity.this, res.msg, Toast.LENGTH_SHORT).show();
					/**
					 * 支付成功
					 */
					finish();
					
				} else if (msg.what == RESPONSE_FAIL && msg.arg1 == 0) {
					ResRecharge res = (ResRecharge)msg.obj;
					// A non-null IllegalTimes marks a password failure; any other failure only
					// shows the server message.
					if (res.data.IllegalTimes != null){
						/***
						 * 支付密码错误或已锁定
						 */
						status = 1;
						if (customDialog == null) {
							customDialog = new CustomDialog(BackPayDetailsActivity.this);
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.show();
							Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
							Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
							customDialog.setProgressIMG(R.drawable.wrong_icon);
		
							dialogCal.setText("取消");
							dialogbut.setText("找回密码");
							
							customDialog.setButton2OnClickListener(BackPayDetailsActivity.this);
							customDialog.setButton1OnClickListener(BackPayDetailsActivity.this);
							
							// IllegalTimes counts failed tries against a limit of 10, e.g. 7
							// leaves 3 chances; at 10 or more the retrieve button is hidden and
							// the cancel button, relabelled 确定, is the only way out.
							int count = Integer.parseInt(res.data.IllegalTimes);
							if(count < 10){
								customDialog.setProgressMsg("支付密码不正确，您还有"+ (10 - count) + "次输入机会！");
							}else{
								customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
								dialogbut.setVisibility(View.GONE);
								dialogCal.setText("确定");
							}
						}
					}else{
						Toast.makeText(BackPayDetailsActivity.this, res.msg, Toast.LENGTH_SHORT).show();
					}
				}else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
					ResBanaceQuil res = (ResBanaceQuil)msg.obj;
					// A missing price counts as 0, but the prompt below also needs a non-null
					// price, so a null price with amount 20 opens neither dialog.
					double temp = ((ResBanaceQuil) res.data).price == null ? 0 : Double.parseDouble(((ResBanaceQuil) res.data).price);
					// Compares the balance with element 2 as given: balance 15 against "20" opens
					// the recharge prompt, while balance 20 opens the password dialog.
					if(temp < Double.parseDouble(list.get(2))){
						status = 0;
						if (((ResBanaceQuil) res.data).price != null && customDialog == null) {
							customDialog = new CustomDialog(BackPayDetailsActivity.this);
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.show();
							customDialog.setProgressIMG(R.drawable.doubt);
							customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
							Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
							Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
							dialogCal.setText("稍后再说");
							dialogbut.setText("立即充值");
							customDialog.setButton2OnClickListener(BackPayDetailsActivity.this);
							customDialog.setButton1OnClickListener(BackPayDetailsActivity.this);
						}
					}
					else{
						// A new password dialog is built for each sufficient balance reply; its
						// button is wired back to onClick.
						dialog = new PayPwDialog(BackPayDetailsActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setButtonOnClickListener(BackPayDetailsActivity.this);
					}
				}else if (msg.what == RESPONSE_FAIL && msg.arg1 == 1) {

				}
			}
		};
	
	
		
}
