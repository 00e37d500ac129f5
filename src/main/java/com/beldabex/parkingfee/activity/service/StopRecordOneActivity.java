/*
 * Shows one parking record fetched by the order code passed in the intent, fills the summary views
 * and a list of ledger rows, and lets the user ask for a refund (status "2") or pay arrears
 * (status "3"). Each request hands the shared handler a request code (0 to 3) that comes back in
 * msg.arg1 and picks the branch. For arrears, a tap on ll_btn first checks the balance; the result
 * opens either a recharge prompt or a password dialog, and the password then sends the payment
 * request. The status field and the customDialog field, where null means no prompt is open, tie
 * the later button clicks to whichever prompt the handler opened.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.activity.user.MyBagActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResBanaceQuil;
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.http.mode.ResRecharge;
import com.beldabex.parkingfee.http.mode.ResStopOne;
import com.beldabex.parkingfee.http.mode.StopOneInfo;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 停车记录详情 单个
 */
public class StopRecordOneActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the record response; for a record still in progress, stop_money and
	 * stop_parklenth get placeholder text instead.
	 */
	private TextView stop_deinfo, stop_agrul, stop_parktime, stop_parklenth, stop_yuan, stop_parktext, stop_money;
	private LinearLayout ll_btn;
	private ImageView  stop_parkimg;
	private ListView stop_listview;
	private SettingPreferences sf;
	/**
	 * Created only when the balance covers the arrears; the ok_btn branch of onClick reads its
	 * pw_tx field.
	 */
	private PayPwDialog dialog = null;
	/**
	 * Null means no prompt is open; both prompt buttons reset it so a later response can build a
	 * new prompt.
	 */
	private CustomDialog customDialog = null;
	/**
	 * Items from the detail response; item 0 also supplies the summary fields.
	 */
	private List<StopOneInfo> list;

	/**
	 * Set just before a prompt is shown and read by prompt_sub: RECHARGE opens RechargeActivity,
	 * PAY_FALL opens AccountSecurityActivity.
	 */
	private int status = 0;
	private final static int RECHARGE = 0, PAY_FALL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stop_onedetails_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("停车记录详情");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		stop_deinfo = (TextView) findViewById(R.id.stop_deinfo);
		stop_agrul = (TextView) findViewById(R.id.stop_agrul);
		stop_parklenth = (TextView) findViewById(R.id.stop_parklenth);
		stop_money = (TextView) findViewById(R.id.stop_money);
		stop_parktime = (TextView) findViewById(R.id.stop_parktime);
		stop_parktext = (TextView) findViewById(R.id.stop_parktext);
		stop_yuan = (TextView) findViewById(R.id.stop_yuan);
		stop_listview = (ListView) findViewById(R.id.stop_listview);
		stop_parkimg = (ImageView) findViewById(R.id.stop_parkimg);
		ll_btn = (LinearLayout)findViewById(R.id.ll_btn);

		sf = new SettingPreferences(this);
		ll_btn.setOnClickListener(this);
		// The "bencode" extra is the order code; the reply comes back to the handler with arg1 0.
		requestBilldetil(getIntent().getStringExtra("bencode"));
	}

	// 加载列表信息
	private void getList(List<StopOneInfo> list) {
		// Each map's keys match the from-array given to the SimpleAdapter below, which pairs them
		// in order with the row view ids.
		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Types 1 and 2 show the amount as is, while types 3, 4 and 5 prefix it with "-";
				// any other type puts only ItemTime in the row.
				if (list.get(i).BillDetailsType.equals("1")) {
					map.put("ItemImg", R.drawable.rechage);
					map.put("Itemdetail", "充值");
					map.put("ItemMoney", MathsUtil.formatMoneyData(list.get(i).DetailsPrice));
				} else if (list.get(i).BillDetailsType.equals("2")) {
					map.put("ItemImg", R.drawable.refund);
					map.put("Itemdetail", "退费");
					map.put("ItemMoney", MathsUtil.formatMoneyData(list.get(i).DetailsPrice));
				} else if (list.get(i).BillDetailsType.equals("3")) {
					map.put("ItemImg", R.drawable.payback);
					// ArrearsStatus "1" is shown as not yet paid and "2" as settled; any other
					// value gets the bare label.
					if (list.get(i).ArrearsStatus.equals("1")) {
						map.put("Itemdetail", "补缴  - 未补缴");
					} else if (list.get(i).ArrearsStatus.equals("2")) {
						map.put("Itemdetail", "补缴  - 已缴清");
					} else {
						map.put("Itemdetail", "补缴");
					}
					map.put("ItemMoney", "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice));
				} else if (list.get(i).BillDetailsType.equals("4")) {
					map.put("ItemImg", R.drawable.normalpark);
					// ApplyDuration is shown through MathsUtil.formateTime next to the label.
					map.put("Itemdetail", "缴费" + " - " + MathsUtil.formateTime(list.get(i).ApplyDuration));
					map.put("ItemMoney", "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice));
				} else if (list.get(i).BillDetailsType.equals("5")) {
					map.put("ItemImg", R.drawable.renew);
					map.put("Itemdetail", "续费" + " - " + MathsUtil.formateTime(list.get(i).ApplyDuration));
					map.put("ItemMoney", "-" + MathsUtil.formatMoneyData(list.get(i).DetailsPrice));
				}
				// Slashes in the time become hyphens, so a slash-separated date is shown with
				// hyphens.
				map.put("ItemTime", list.get(i).ParkingTime.replace("/", "-"));
				listItem.add(map);
			}
		}
		stop_listview.setAdapter(new SimpleAdapter(this, listItem, R.layout.stoplist_item, new String[] { "ItemImg",
				"Itemdetail", "ItemMoney", "ItemTime" }, new int[] { R.id.stop_img, R.id.stop_place, R.id.stop_money,
				R.id.stop_time }));

		// A MyBagActivity instance is made here only to call setListViewHeight on this ListView,
		// with 18 passed through.
		MyBagActivity activity = new MyBagActivity();
		activity.setListViewHeight(stop_listview, 18);
	}

	private void requestBilldetil(String parkbencode) {
		// Request code 0: the handler fills the summary and calls getList.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=parkingrecord&bargainorder="
				+ parkbencode;
		RequstClient.get(StopRecordOneActivity.this, url, new HttpResponseHandler(StopRecordOneActivity.this, handler, 0,
				new ResStopOne()));
	}

	private void requestRefund(String parkuserid, String parkBencode) {
		// Request code 1 with a fixed orderstatus=2; success shows a toast and closes the screen.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=applyrefund&parkuserid="
				+ parkuserid + "&orderstatus=2&bargainorder=" + parkBencode;
		RequstClient.get(StopRecordOneActivity.this, url, new HttpResponseHandler(StopRecordOneActivity.this, handler, 1,
				new ResParkState()));
	}

	private void requestOver(String parkuserid) {
		// Request code 2: the balance it returns decides between the recharge prompt and the
		// password dialog.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=balanceinquiry&parkuserid="
				+ parkuserid;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 2, new ResBanaceQuil()));
	}

	private void requestBackPay(String parkuserid, String ordercode, String paypwd) {
		// The password is hashed by GetMD5Code before it is added to the query; request code 3 is
		// handled on both success and failure.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=arrearspaybybargainorder&parkuserid="
				+ parkuserid + "&ordercode=" + ordercode + "&paypwd=" + MathsUtil.GetMD5Code(paypwd);
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 3, new ResRecharge()));
	}

	private ResultHandler handler = new ResultHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (RESPONSE_SUCCESS == msg.what) {
				switch (msg.arg1) {
				case 0:
					ResStopOne res = (ResStopOne) msg.obj;
					// Relies on the response holding at least one item, since item 0 fills the
					// summary.
					list = res.data.items;
					stop_deinfo.setText(getIntent().getStringExtra("place"));
					stop_agrul.setText(getIntent().getStringExtra("bencode"));
					stop_parklenth.setText(MathsUtil.formateTime(list.get(0).ActualDuration));
					stop_money.setText(MathsUtil.formatMoneyData(list.get(0).ActualPrice));
					getList(list);
					// The intent must carry a "status" extra: "4" is completed, "2" waits for a
					// refund, "3" waits for arrears, and any other value is shown as still
					// parking.
					if (getIntent().getStringExtra("status").equals("4")) {
						stop_parktime.setText(list.get(0).StartParkingTime.replace("/", "-") + "\n至\t"
								+ MathsUtil.TimeFormatMin(list.get(0).EndParkingTime));
						stop_parktext.setText("已完成");
						stop_parkimg.setImageResource(R.drawable.parkgetover);
					} else {
						if (getIntent().getStringExtra("status").equals("2")) {
							stop_parktext.setText("待退费");
							stop_parktime.setText(list.get(0).StartParkingTime.replace("/", "-") + "\n至\t"
									+ MathsUtil.TimeFormatMin(list.get(0).EndParkingTime));
						} else if(getIntent().getStringExtra("status").equals("3")){
							stop_parktext.setText("待补缴");
							stop_parktime.setText(list.get(0).StartParkingTime.replace("/", "-") + "\n至\t"
									+ MathsUtil.TimeFormatMin(list.get(0).EndParkingTime));
						}else{
							stop_parktext.setText("进行中");
							stop_parktime.setText("正在停车中...");
							stop_money.setText("正在停车中...");
							stop_money.setTextSize(14);
							stop_yuan.setVisibility(View.GONE);
							stop_parklenth.setText("正在停车中...");
						}
						// Shared by statuses "2", "3" and the in-progress case.
						stop_parkimg.setImageResource(R.drawable.parking_ing);
					}
					break;
				case 1:
					Toast.makeText(StopRecordOneActivity.this, "退费成功!", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 2:
					ResBanaceQuil resB = (ResBanaceQuil) msg.obj;
					// The balance is compared with the intent's arrearsPrice; for example, a
					// balance of 5.00 against arrears of 8.50 opens the recharge prompt, while
					// 10.00 opens the password dialog.
					double money = Double.parseDouble(((ResBanaceQuil)resB.data).price);
					//查询当前账户余额 是否足够本次支出
					if(money < Double.parseDouble(getIntent().getStringExtra("arrearsPrice"))){
						status = RECHARGE;
						// The null check on customDialog keeps a second prompt from stacking on
						// one that is already open.
						if (((ResBanaceQuil)resB.data).price != null && customDialog == null) {
							customDialog = new CustomDialog(StopRecordOneActivity.this);
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.show();
							customDialog.setProgressIMG(R.drawable.doubt);
							customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
							Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
							Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
							dialogCal.setText("稍后再说");
							dialogbut.setText("立即充值");
							customDialog.setButton2OnClickListener(StopRecordOneActivity.this);
							customDialog.setButton1OnClickListener(StopRecordOneActivity.this);
						}
					} else {
						// The dialog's confirm button sends its click to this activity's onClick
						// as ok_btn.
						dialog = new PayPwDialog(StopRecordOneActivity.this);
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setButtonOnClickListener(StopRecordOneActivity.this);
					}
					break;
				case 3:
					ResRecharge resR = (ResRecharge) msg.obj;
					// Shows the server's message, then closes the screen.
					Toast.makeText(StopRecordOneActivity.this, resR.msg, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}else if(RESPONSE_FAIL == msg.what){
				switch (msg.arg1) {
				// Only failures of the payment request get their own handling here.
				case 3:
					ResRecharge res =(ResRecharge)msg.obj;
					// IllegalTimes is present when the password was rejected and holds the count
					// of failed attempts.
					if (res.data.IllegalTimes != null) {
						status = PAY_FALL;
						if (customDialog == null) {
							customDialog = new CustomDialog(StopRecordOneActivity.this);
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.show();
							Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
							Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);

							customDialog.setProgressIMG(R.drawable.wrong_icon);
							dialogCal.setText("取消");
							dialogbut.setText("找回密码");
							customDialog.setButton2OnClickListener(StopRecordOneActivity.this);
							customDialog.setButton1OnClickListener(StopRecordOneActivity.this);
							int count = Integer.parseInt(res.data.IllegalTimes);
							// For example, a count of 3 shows 7 tries left; at 10 or more the
							// account is locked, the recovery button is hidden and the cancel
							// button reads 确定.
							if (count < 10) {
								customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
							} else {
								customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
								dialogbut.setVisibility(View.GONE);
								dialogCal.setText("确定");
							}
						}
					} else {
						Toast.makeText(StopRecordOneActivity.this, res.msg, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ll_btn:
			//状态为待退费处理
			if (getIntent().getStringExtra("status").equals("2")) {
				requestRefund(sf.getParkNo(), getIntent().getStringExtra("bencode"));
			}
			//状态为待补缴处理
			if(getIntent().getStringExtra("status").equals("3")){
				requestOver(sf.getParkNo());
			}
			break;
		case R.id.ok_btn:
			// Reached only from PayPwDialog, so dialog is already set.
			EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
			String str = editTx.getText().toString();
			// An empty password only marks the field with an error and sends nothing.
			if (str.equals("")) {
				Spanned html = Html.fromHtml("<font color='black'>请输入密码</font>");
				editTx.setError(html);
			} else {
				requestBackPay(sf.getParkNo(), getIntent().getStringExtra("bencode"), str);
				// The dialog closes once the request is sent; the outcome arrives as request code
				// 3.
				dialog.dismiss();
			}
			break;
		case R.id.prompt_cal:
			// Resetting to null lets a later response open a fresh prompt.
			customDialog.dismiss();
			customDialog = null;
			break;
		case R.id.prompt_sub:
			// Depends on which handler branch last set status.
			if(status == RECHARGE){
				startActivity(new Intent(this,RechargeActivity.class));
			}else{
				startActivity(new Intent(this,AccountSecurityActivity.class));
			}
			customDialog.dismiss();
			customDialog = null;
			break;
		default:
			break;
		}
	}

	private String setStyle(String str) {
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#f0a055")), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style.toString();
	}
}
