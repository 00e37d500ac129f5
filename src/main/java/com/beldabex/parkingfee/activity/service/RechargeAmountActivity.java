/*
 * Collects a recharge amount, checks it against the limits in RechargeActivity and the current
 * balance, and asks the server to create a recharge order. For pay type "1" (YIN_SHEND_PAY) the
 * returned payno goes to the YSPayAssist plugin. Any other type opens WebViewActivity on the
 * tenpay WAP gate instead. Either completion path, the plugin's callBack reporting "success" or
 * RESULT_OK from the web view, queries the order by rechargeno and shows a result dialog. The
 * result field carries the order response between those two requests.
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
import com.beldabex.parkingfee.activity.user.WebViewActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResRechargeMoney;
import com.beldabex.parkingfee.http.mode.ResRechargeResult;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;
import com.evvetia.android.app.merchant.IActionCallBack;
import com.evvetia.android.app.merchant.YSPayAssist;

import org.json.JSONObject;

public class RechargeAmountActivity extends BaseActivity implements View.OnClickListener,IActionCallBack {
	public static final int CAI_FU_TONG_PAY=0;//财付通
	public static final int YIN_SHEND_PAY=1;//银盛
	public static final int WEI_XIN_PAY=2;  //微信
	public static final int ZHI_FU_BAO=3;  //支付宝
	public static final String WAP_CAIFUTONG_URL="https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi";
	private EditText rechargeText;
	private Button money_btn;
	/**
	 * Read from the "pay_type" extra. Any value other than YIN_SHEND_PAY is sent as type "2" and
	 * takes the web view path.
	 */
	private int payType=0;
	/**
	 * Set by the handler when an order is created (arg1 1 or 2). Read later in callBack and
	 * onActivityResult for its rechargeno; while it is null, no result query is made.
	 */
	private ResRechargeMoney result=null;
	/**
	 * Request code for the web view launch, matched again in onActivityResult.
	 */
	private final int CAIFUTONG_PAY_RESULT=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_amount);
		// Registers with the application's pay-activity list; both success dialog buttons later
		// call quitPayActivity on that same instance.
		ParkApplication.getInstance().addPayActivity(this);
		initView();
	}
	private void initView(){
		rechargeText=(EditText)findViewById(R.id.money_rechargeEdit);
		findViewById(R.id.getmoney_50).setOnClickListener(this);
		findViewById(R.id.getmoney_100).setOnClickListener(this);
		findViewById(R.id.getmoney_200).setOnClickListener(this);
		findViewById(R.id.getmoney_500).setOnClickListener(this);
		payType=getIntent().getIntExtra("pay_type",CAI_FU_TONG_PAY);
		Button backBtn = (Button)findViewById(R.id.back_btn);
		money_btn=(Button)findViewById(R.id.recharge_btn);
		money_btn.setOnClickListener(this);
		// Starts disabled; the TextWatcher below enables it once the field holds any text.
		money_btn.setEnabled(false);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView title=(TextView)findViewById(R.id.head_title);
		// Only YIN_SHEND_PAY swaps pay_view1 for pay_view2; the other types only change the title.
		if(payType==CAI_FU_TONG_PAY){
			title.setText("财付通");
		}else if(payType==YIN_SHEND_PAY){
			title.setText("银盛支付");
			findViewById(R.id.pay_view1).setVisibility(View.GONE);
			findViewById(R.id.pay_view2).setVisibility(View.VISIBLE);
		}else if(payType==WEI_XIN_PAY){
			title.setText("微信支付");
		}
		rechargeText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, including the preset buttons' setText. setSelection moves
				// the cursor to the end, e.g. to position 3 after "100" is set.
				if (rechargeText.getText().toString().length() > 0) {
					money_btn.setEnabled(true);
					money_btn.setBackgroundResource(R.drawable.login_btn_selector);
					rechargeText.setSelection(rechargeText.getText().toString().length());
					}else {
						money_btn.setEnabled(false);
						money_btn.setBackgroundResource(R.drawable.login_btn_press);
						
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
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.recharge_btn:
			// Checks run in order: empty, zero, below MIN_RECHARGE, above MAX_RECHARGE, then
			// balance plus amount over TOTAL_RECHARGE. The first four show an inline error on the
			// field; the last shows a dialog. Double.parseDouble throws on text that is not a
			// number.
			String amountText=rechargeText.getText().toString();
			if(amountText.equals("")){
				Spanned html=Html.fromHtml("<font color='black'>请输入充值金额</font>");
				rechargeText.setError(html);
			}else{
				double num=Double.parseDouble(amountText);
				if(num==0){
					Spanned html=Html.fromHtml("<font color='black'>充值金额不能为0!</font>");
					rechargeText.setError(html);
				}else if(num<RechargeActivity.MIN_RECHARGE){
					// The (int) cast drops any fraction from the limit shown in the message.
					Spanned html=Html.fromHtml("<font color='black'>充值金额不得少于"+(int)RechargeActivity.MIN_RECHARGE+"元!</font>");
					rechargeText.setError(html);
				}else if(num>RechargeActivity.MAX_RECHARGE){
					Spanned html=Html.fromHtml("<font color='black'>充值金额不得超过"+(int)RechargeActivity.MAX_RECHARGE+"元!</font>");
					rechargeText.setError(html);
				}else if((MainActivity.returnUserMoney() + num)>RechargeActivity.TOTAL_RECHARGE){
					showDialog("您充值的账户余额已超过"+(int)RechargeActivity.TOTAL_RECHARGE+"元，请确认");
				}else{
					if(payType==YIN_SHEND_PAY){
						// The raw text, not the parsed num, becomes the price parameter, so "50.0"
						// is sent as typed.
						requestOrderPay("1", amountText);
					}else{
						requestOrderPay("2", amountText);
					}
					
				}
			}
			break ;
		case R.id.getmoney_100:
			rechargeText.setText("100");
			break;
		case R.id.getmoney_200:
			rechargeText.setText("200");
			break;
		case R.id.getmoney_50:
			rechargeText.setText("50");
			break;
		case R.id.getmoney_500:
			rechargeText.setText("500");
			break;
		}
	}
	private void requestOrderPay(String type,String account){
		// parkuserid comes from the stored park number; type and price are concatenated into the
		// query unchanged.
		String url=HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=payrecharge&type="+type+"&parkuserid="+new SettingPreferences(this).getParkNo()+"&price="+account;
		if(type.equals("1")){
			// The tag passed here (1 or 2) comes back as msg.arg1 and selects the branch in
			// handler.
			RequstClient.get(this,url, new HttpResponseHandler(this,handler,1,new ResRechargeMoney()));
		}else{
			RequstClient.get(this,url, new HttpResponseHandler(this,handler,2,new ResRechargeMoney()));
		}
	}
	private void requestOrderResult(String code){
		String url=HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getrecharge&rechargeno="+code;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 3, new ResRechargeResult()));
	}
	/**
	 * A field initializer, so it exists before any click can start a request. It only acts when
	 * msg.what is RESPONSE_SUCCESS; other outcomes reach only super.handleMessage.
	 */
	private ResultHandler handler= new ResultHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==RESPONSE_SUCCESS){
				switch (msg.arg1){
				case 1:
					result=(ResRechargeMoney)msg.obj;
					// Hands the order's payno to the plugin with TranType "311"; the plugin
					// replies through callBack.
					startYinShendPay(result.data.payno,"311");
					break;
				case 2:
					result=(ResRechargeMoney)msg.obj;
					
					Intent intent=new Intent(RechargeAmountActivity.this,WebViewActivity.class);
					intent.putExtra("title", "财付通");
					// The server's payno is passed to the gate as token_id.
					String url=WAP_CAIFUTONG_URL+"?token_id="+result.data.payno;
					intent.putExtra("url", url);
					startActivityForResult(intent,CAIFUTONG_PAY_RESULT);
					break;
				case 3:
					ResRechargeResult rechargeResult=(ResRechargeResult)msg.obj;
					// A result of "1" counts as success and shows the returned overageprice
					// formatted as the new balance; any other value shows a failure dialog.
					if(rechargeResult.data.result.equals("1")){
						showSuccessDialog(MathsUtil.formatMoneyData(rechargeResult.data.overageprice));
					}else{
						showDialog("支付失败");
					}
					break;
				
				}
			}
		}
	};
	
	/**
	 * Packs TradeSn and TranType into a JSON string. If a put throws, orderInfo stays null.
	 */
	private void startYinShendPay(String tradeCode,String type){
		String orderInfo=null;
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("TradeSn",tradeCode);
			jsonObj.put("TranType", type);
			orderInfo=jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}          
		// This activity is passed both as the context and as the IActionCallBack that receives the
		// payment status.
		YSPayAssist.getInstance().startPay(this,this, orderInfo,"EvveTiaPlugin.apk");
	}
	@Override
	public void callBack(Object object) {
		// Compared case-insensitively. Status strings other than success, fail or cancel are
		// ignored.
		String status = (String) object;
		TagUtil.showLogDebug("支付。。" + status);
		if (status.equalsIgnoreCase("success")) {
			if(result!=null){
				requestOrderResult(result.data.rechargeno);
			}
		} else if (status.equalsIgnoreCase("fail")) {
			String temp = "支付失败，您可以重试操作";
			showDialog(temp);
		} else if (status.equalsIgnoreCase("cancel")) {
			String temp = "您已取消了支付";
			showDialog(temp);
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case CAIFUTONG_PAY_RESULT:
			// Only RESULT_OK triggers the query; closing the web view any other way shows nothing.
			if (resultCode == RESULT_OK) { 
				if(result!=null) requestOrderResult(result.data.rechargeno);
		     }
			break;
		}
	}
	
	/**
	 * Error-style dialog: wrong_icon, with the cancel button hidden and the confirm button only
	 * dismissing the dialog.
	 */
	private void showDialog(String message){
		final PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
		promptdialog.setProgressIMG(R.drawable.wrong_icon);
		dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
		dialogCal.setVisibility(View.GONE);
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText(message);
	}
	private void showSuccessDialog(String money){
		final PromptDialog promptdialog = new PromptDialog(this);
		promptdialog.show();
		// Outside touches do not dismiss it, so leaving normally goes through the button that
		// quits the pay activities.
		promptdialog.setCanceledOnTouchOutside(false);
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
		// Outside the register flow, only the "知道了" button remains and it just closes the pay
		// activities. Coming from the register page, the confirm button also opens MainActivity
		// first.
		if(RechargeActivity.ICOME_TYPE!=RechargeActivity.REGISTER_PAGE_ICOME){
			dialogbut.setText("去停车");
			dialogbut.setVisibility(View.GONE);
			dialogCal.setText("知道了");
			dialogCal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					promptdialog.dismiss();
					ParkApplication.getInstance().quitPayActivity();
				}
			});
			
			TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
			tv.setText("充值成功 ,您的账户余额为 ￥"+money);
		}else{
			dialogbut.setText("确定");
			dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
			promptdialog.setProgressIMG(R.drawable.right_icon);
			dialogCal.setVisibility(View.GONE);
			dialogbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(RechargeAmountActivity.this,MainActivity.class);
					startActivity(intent);
					promptdialog.dismiss();
					ParkApplication.getInstance().quitPayActivity();
				}
			});
			TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
			tv.setText("充值成功 ,您的账户余额为 ￥"+money);
		}
	}
}
