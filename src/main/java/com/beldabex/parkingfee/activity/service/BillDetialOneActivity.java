/*
 * Shows the details of one bill record whose layout and contents depend on a bill type code passed
 * in the launching intent. onCreate reads the type and record id, then binds the views.
 * machingCharge sets the title, labels and visible rows for that type. Next, requestBilldetil
 * sends the detail query. When the parsed response reaches the handler, the branch for the same
 * type code copies the matching response fields into the views. The layout step and the filling
 * step must agree on the type codes, because both switch on the same string.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResOrderDetail;
import com.beldabex.parkingfee.util.MathsUtil;

public class BillDetialOneActivity extends BaseActivity implements View.OnClickListener{
	private TextView timetext;
	private TextView time;
	private LinearLayout timeliner;
	private LinearLayout refundliner;
	private TextView moneytext;
	private TextView money;
	private TextView refundtime;
	private TextView order;
	private TextView ordercode;
	private TextView parktime;
	private TextView parkplace;
	private TextView waytext;
	private TextView payway;
	private TextView paytimetext;
	private TextView overtime;
	private TextView paytime;
	private TextView trading;
	private TextView title;
	/**
	 * Bill category code from the intent. Only "1" to "5" are handled, and any other value leaves
	 * the inflated layout and its default texts untouched.
	 */
	private String type = "";
	private RelativeLayout parkrela;
	private RelativeLayout placereal;
	private RelativeLayout tradingrel;
	private RelativeLayout infotral;
	private RelativeLayout payreal;
	/**
	 * Id of the bill record. It is sent as the id parameter of the detail query.
	 */
	private String childid = "";
	private TextView deinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bill_onedetails_layout);
		ParkApplication.getInstance().addActivity(this);
		// The type extra needs to be present, because machingCharge and the handler call equals on
		// it directly.
		type = getIntent().getStringExtra("type");
		childid = getIntent().getStringExtra("childid");
		// initView runs before the request, so every view field is bound before a response can
		// reach the handler.
		initView();
		requestBilldetil(childid, type);
	}
	
	private void initView(){
		title = (TextView)findViewById(R.id.head_title);
		Button back_btn = (Button)findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		timeliner = (LinearLayout)findViewById(R.id.onedetail_timeliner);
		refundliner = (LinearLayout)findViewById(R.id.onedetail_refundtimeliner);
		deinfo = (TextView)findViewById(R.id.onedetail_deinfo);
		
		moneytext = (TextView)findViewById(R.id.onedetail_pricetext);
		money = (TextView)findViewById(R.id.onedetail_price);
		
		timetext = (TextView)findViewById(R.id.onedetail_timetext);
		time = (TextView)findViewById(R.id.onedetail_time);
		
		refundtime = (TextView)findViewById(R.id.onedetail_refundtime);
		
		order = (TextView)findViewById(R.id.onedetail_order);
		ordercode = (TextView)findViewById(R.id.onedetail_ordercode);
		
		parktime = (TextView)findViewById(R.id.onedetail_parktime);
		parkplace = (TextView)findViewById(R.id.onedetail_place);
		
		waytext = (TextView)findViewById(R.id.onedetail_waytext);
		payway = (TextView)findViewById(R.id.onedetail_way);
		
		paytimetext = (TextView)findViewById(R.id.onedetail_paytimetext);
		paytime = (TextView)findViewById(R.id.onedetail_paytime);
		
		trading = (TextView)findViewById(R.id.onedetail_trading);
		
		overtime = (TextView)findViewById(R.id.onedetail_overtime);
		
		parkrela = (RelativeLayout)findViewById(R.id.onedetail_parkrela);
		placereal = (RelativeLayout)findViewById(R.id.onedetail_placereal);
		tradingrel = (RelativeLayout)findViewById(R.id.onedetail_tradingreal);
		infotral = (RelativeLayout)findViewById(R.id.onedetail_inforeal);
		payreal = (RelativeLayout)findViewById(R.id.onedetail_payreal);
		
		// Relabelling needs the views found above, so it is called only at the end of initView.
		machingCharge();
	}
	
	/**
	 * Adjusts the layout before any data arrives. Types 4 and 5 only change the title. Types 3 and
	 * 2 show the refund-time row and hide the pay row, each with its own amount and time labels.
	 * Type 1 hides the time, parking, place and info rows and shows the trading row instead.
	 */
	private void machingCharge(){
		if (type.equals("4")) {
			title.setText("缴费");
		} else if (type.equals("5")) {
			title.setText("续费");
		} else if (type.equals("3")) {
			title.setText("补缴");
			moneytext.setText("补缴金额");
			refundliner.setVisibility(View.VISIBLE);
			payreal.setVisibility(View.GONE);
			overtime.setText("超时时长");
		} else if (type.equals("2")) {
			title.setText("退费");
			moneytext.setText("退款金额");
			refundliner.setVisibility(View.VISIBLE);
			payreal.setVisibility(View.GONE);
			waytext.setText("退款方式");
			paytimetext.setText("退款时间");
		} else if (type.equals("1")) {
			title.setText("充值");
			moneytext.setText("充值金额");
			timeliner.setVisibility(View.GONE);
			order.setText("充值号码");
			parkrela.setVisibility(View.GONE);
			placereal.setVisibility(View.GONE);
			tradingrel.setVisibility(View.VISIBLE);
			infotral.setVisibility(View.GONE);
			
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	
	/**
	 * Builds the fee-detail query with childid and type appended unchanged. The parsed
	 * ResOrderDetail comes back to handler tagged with request id 0.
	 */
	private void requestBilldetil(String childid, String type) {

		String capture_url = HttpUrl.Server_Url + "/Index.aspx"
				+ "?versontype="
				+ "1"
				+ "&t="
				+ "transaction"
				+ "&method="
				+ "queryfeedetail"
				+ "&id="+childid
				+ "&type="+type;
		RequstClient.get(this, capture_url, new HttpResponseHandler(this,
				handler, 0, new ResOrderDetail()));
	}
	
	/**
	 * Only the success message is acted on. Each branch reads the response fields that match the
	 * labels machingCharge set for the same type.
	 */
	private ResultHandler handler = new ResultHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				ResOrderDetail res = (ResOrderDetail)msg.obj;
				if (type.equals("1")) {
					// An empty recharge price leaves the amount view as inflated instead of
					// formatting an empty value.
					if (!res.data.RechargePrice.equals("")){
						money.setText(MathsUtil.formatMoneyData(res.data.RechargePrice));
					}
					// For recharges the number shown is the phone stored in local preferences, not
					// a field of the response.
					ordercode.setText(new SettingPreferences(BillDetialOneActivity.this).getUserPhoneNumber());
					paytime.setText(res.data.RechargeTime);
					trading.setText(res.data.RechargeOrderID);
					// Recharge types 1, 2 and 3 each select a fixed label, and any other value
					// leaves the pay-way view unchanged.
					if (res.data.RechargeType.equals("1")) {
						payway.setText("深圳通储值卡");
					} else if (res.data.RechargeType.equals("2")) {
						payway.setText("第三方支付");
					}   else if (res.data.RechargeType.equals("3")) {
						payway.setText("建设银行");
					} 
				} else if (type.equals("2")){
					money.setText(MathsUtil.formatMoneyData(res.data.RefundPrice));
					// Empty durations are skipped, so formateTime only receives non-empty strings.
					// For refunds the refund-time row holds the returned duration.
					if (!res.data.ReturnDuration.equals(""))
					refundtime.setText(MathsUtil.formateTime(res.data.ReturnDuration));
					if (!res.data.ApplyActualDuration.equals(""))
					time.setText(MathsUtil.formateTime(res.data.ApplyActualDuration));
					ordercode.setText(res.data.BargainOrderCode);
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					paytime.setText(res.data.RefundTime);
					// Joins section, area and berth into one line; for example, section A, area B
					// and berth 12 give A-B(12).
					deinfo.setText(res.data.SectionName + "-" +
							res.data.AreaName + "("+ res.data.BerthCode + ")");
				} else if (type.equals("3")){
					money.setText(MathsUtil.formatMoneyData(res.data.ArrearsPrice));
					// For back payments the refund-time row is reused for the overtime duration,
					// matching the overtime label set in machingCharge.
					if (!res.data.OverDuration.equals(""))
					refundtime.setText(MathsUtil.formateTime(res.data.OverDuration));
					if (!res.data.ApplyActualDuration.equals(""))
					time.setText(MathsUtil.formateTime(res.data.ApplyActualDuration));
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					ordercode.setText(res.data.BargainOrderCode);
					paytime.setText(res.data.ArrearsTime);
					deinfo.setText(res.data.SectionName + "-" +
							res.data.AreaName + "("+ res.data.BerthCode + ")");
				} else if (type.equals("4") || type.equals("5")) {
					money.setText(MathsUtil.formatMoneyData(res.data.PayPrice));
					if (!res.data.ApplyDuration.equals(""))
					time.setText(MathsUtil.formateTime(res.data.ApplyDuration));
					ordercode.setText(res.data.BargainOrderCode);
					parktime.setText(res.data.ParkingTime);
					parkplace.setText(res.data.SectionName);
					paytime.setText(res.data.ADDTIME);
					deinfo.setText(res.data.SectionName + "-" +
							res.data.AreaName + "("+ res.data.BerthCode + ")");
					// The pay method is shown as the server's text, unlike the recharge branch,
					// which maps a code to a label.
					payway.setText(res.data.ApplyMethod);
				} 
			}
		}
	};
}
