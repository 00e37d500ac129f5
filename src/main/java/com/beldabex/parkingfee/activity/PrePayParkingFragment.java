/*
 * Runs a parking screen in one of two modes chosen by the intent's "type" extra: starting a new
 * park at a six-digit berth code, or renewing time on an existing order passed as "data". Typing
 * the code or changing the duration fetches a price preview (request type 3). The park button
 * fetches the price again (type 6) and compares it with the balance, which is refreshed on every
 * resume (type 5). If the balance is enough, a new park checks berth status first (type 4), while
 * a renewal goes straight to the password dialog. Submitting the password sends the park (0) or
 * renew (2) request. Every response returns to one handler, which branches on arg1 and shares the
 * berth code, duration, balance and dialog fields.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.parking.ParkBillActivity;
import com.beldabex.parkingfee.activity.service.RechargeActivity;
import com.beldabex.parkingfee.activity.user.AccountSecurityActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResBanaceQuil;
import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.http.mode.ResPark;
import com.beldabex.parkingfee.http.mode.ResParkPrice;
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.GroupEditTextView;
import com.beldabex.parkingfee.view.GroupEditTextView.OnInputFinishListener;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;
import com.beldabex.parkingfee.view.SelectTimerView;
import com.beldabex.parkingfee.view.SelectTimerView.OnChangeTimerListener;

/**
 * 预停车界面，通过输入泊位编号来停车
 * 
 */
public class PrePayParkingFragment extends Fragment implements
		OnClickListener {

	private GroupEditTextView groupEdit;
	private Button parkBtn;
	private TextView parkMoney, accountTx;
	/**
	 * Mode values compared against type; any value other than FAST_PARK runs the renewal path.
	 */
	public static final int FAST_PARK = 0;
	public static final int RESULT_RENEW = 1;
	/**
	 * Read from the intent extra "type" in onCreate; it defaults to 0, which is FAST_PARK.
	 */
	private int type;
	/**
	 * Duration from the time selector. Requests send it multiplied by 60 and truncated, so 1.5 is
	 * sent as 90.
	 */
	private float timeNum = 0f;
	/**
	 * Password dialog; null means none is showing, and each open path checks this so that only one
	 * is created.
	 */
	private PayPwDialog dialog = null;
	/**
	 * Balance compared against the fetched price. It starts from the intent's OveragePrice (or 0)
	 * and is overwritten by each balance response.
	 */
	private double account = 0;
	/**
	 * Order passed in by the launching activity; the renewal paths read its OrderCode and
	 * BerthCode, so renew mode depends on it being present.
	 */
	private ResParkState parkState = null;
	private CustomDialog customDialog = null;
	private PromptDialog promptdialog = null;
	/**
	 * Set each time a customDialog or promptdialog is opened, so prompt_sub acts on whichever was
	 * opened last.
	 */
	private int status = 0; // 标识余额不足、支付密码错误和提示消息
	private static final int RECHARGE = 0;
	private static final int PAY_FALL = 1;
	private static final int SHOW_MSG = 2;

	public PrePayParkingFragment() {
		super();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getActivity().getIntent().getIntExtra("type", 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, so the keyboard is closed whenever this fragment's
		// visibility toggles.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fast_park_1, container, false);
	}

	/**
	 * Current berth code. It starts empty, so the length check of 6 fails until input finishes or
	 * renew mode prefills it.
	 */
	private String parkStr = "";

	private void initView(View v) {
		groupEdit = (GroupEditTextView) v.findViewById(R.id.group_editText);
		// The park button is enabled only for exactly six characters, e.g. "12345" leaves it
		// disabled. A complete code in fast-park mode with a duration already chosen triggers an
		// immediate price preview.
		groupEdit.setOnInputFinishListener(new OnInputFinishListener() {

			@Override
			public void onInputFinish(String str) {
				
				TagUtil.showLogError("泊位编号:"+str);
                parkStr = str;
				if (parkStr.length() != 6) {
					parkBtn.setBackgroundResource(R.drawable.login_btn_press);
					parkBtn.setClickable(false);
				} else {
					parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
					parkBtn.setClickable(true);
					if(type == FAST_PARK&&timeNum>0)
						requestGetParkPrice(parkStr, timeNum, 3);
				}
				
			}

			
		});
		
		parkState = (ResParkState)getActivity().getIntent().getSerializableExtra("data");
		
		accountTx = (TextView) v.findViewById(R.id.account_money);
		parkBtn = (Button) v.findViewById(R.id.park_btn);
		parkBtn.setOnClickListener(this);
		// Shows the intent's balance until the onResume balance request returns and replaces it.
		if(parkState!=null)
			account = parkState.OveragePrice;
		accountTx.setText("账户余额￥" + MathsUtil.formatMoneyData(account+"") + "元");
		parkMoney = (TextView) v.findViewById(R.id.park_money);
		
		// A new park starts with the button disabled until a full code is typed. Renew mode fills
		// the code from the order and leaves the button as laid out.
		if (type == FAST_PARK) {
			parkBtn.setBackgroundResource(R.drawable.login_btn_press);
			parkBtn.setClickable(false);
		} else {
			if(parkState!=null){
				parkStr = parkState.BerthCode;
				groupEdit.setTextStr(parkStr);
			}
		}
		SelectTimerView timeView = (SelectTimerView) v
				.findViewById(R.id.hourTime);
		timeView.setOnChangeTimerListener(new OnChangeTimerListener() {

			@Override
			public void onChange(float times) {

				// The preview is reset to 0.00 instead of requested when the code is incomplete or
				// the duration is not positive. Otherwise renew mode adds the order code to the
				// price request.
				timeNum = times;
				if(parkStr.length() != 6||timeNum <= 0){
					parkMoney.setText("0.00");
				}else{
					if (type == FAST_PARK) {
						requestGetParkPrice(parkStr, timeNum, 3);
					} else {
						requestRenewPrice(parkStr, timeNum, parkState.OrderCode, 3);
					}
				}

			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private ResultHandler handler = new ResultHandler(null) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Responses can arrive after the fragment has detached; with no activity there is
			// nothing to update, so the message is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == RESPONSE_TIME_OUT) {// 请求超时
				TagUtil.showToast(getActivity(), "您的请求已超时，请检查网络是否正常");
			} else if (msg.what == RESPONSE_SUCCESS) {
				// Park succeeded: announces it by broadcast, stores the end time, opens the bill
				// with paymodel 1, and finishes with RESULT_OK so the caller can react.
				if (msg.arg1 == 0) {// 泊位申请
					getActivity().sendBroadcast(new Intent("com.beldabex.parkingfee.park.success.acition"));
					ResPark res = (ResPark) msg.obj;
					SettingPreferences pre = new SettingPreferences(getActivity());
					pre.setParkEndTime(res.data.EndParkTime);
					Intent intent = new Intent(getActivity(), ParkBillActivity.class);
					intent.putExtra("data", res.data);
					intent.putExtra("time", timeNum);
					intent.putExtra("paymodel", 1);
					startActivity(intent);
					getActivity().setResult(Activity.RESULT_OK,new Intent());
					getActivity().finish();
				} else if (msg.arg1 == 2) {// 续时
					ResPark res = (ResPark) msg.obj;
					SettingPreferences pre = new SettingPreferences(getActivity());
					pre.setParkEndTime(res.data.EndParkTime);
					Intent intent = new Intent(getActivity(), ParkBillActivity.class);
					intent.putExtra("data", res.data);
					intent.putExtra("time", timeNum);
					startActivity(intent);
					getActivity().setResult(Activity.RESULT_OK,new Intent());
					getActivity().finish();
				} else if (msg.arg1== 1) {
					ResBase<?> base = (ResBase<?>) msg.obj;
					TagUtil.showToast(getActivity(), base.msg);
				}else if(msg.arg1 ==3){
					ResParkPrice res = (ResParkPrice)msg.obj;
					parkMoney.setText(MathsUtil.formatMoneyData(res.data.price+""));
				}else if(msg.arg1 ==4){
					ResPark res = (ResPark)msg.obj;
					if (res.msg.equals("空闲") && dialog == null) {
						dialog = new PayPwDialog(getActivity());
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setQuitOnClickListener(PrePayParkingFragment.this);
						dialog.setButtonOnClickListener(PrePayParkingFragment.this);
					}
				}else if(msg.arg1 ==5){
					ResBanaceQuil res = (ResBanaceQuil)msg.obj;
					account = Double.parseDouble(res.data.price);
					accountTx.setText("账户余额￥"+MathsUtil.formatMoneyData(account+"")+"元");
				}else if(msg.arg1 ==6){
					ResParkPrice res = (ResParkPrice)msg.obj;
					if(res.data.price>account){
						 if (customDialog == null) {
							 	// RECHARGE makes prompt_sub open the recharge screen.
							 	status = RECHARGE;
                                customDialog = new CustomDialog(getActivity());
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.show();
                                customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
                                customDialog.setProgressIMG(R.drawable.doubt);
                                Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                                Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
                                dialogCal.setText("以后再说");
                                dialogbut.setText("立即充值");
                                customDialog.setButton2OnClickListener(PrePayParkingFragment.this);
                                customDialog.setButton1OnClickListener(PrePayParkingFragment.this);
                            }
					}else{
						  if(type == FAST_PARK){
								ParkBcode(parkStr);
							}
							else {
								if (dialog == null) {
									dialog = new PayPwDialog(getActivity());
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									dialog.setQuitOnClickListener(PrePayParkingFragment.this);
									dialog.setButtonOnClickListener(PrePayParkingFragment.this);
								}
						}
					}
				}
			} else if (msg.what == RESPONSE_FAIL) {

                // Failures of a park or renew request carry a ResPark. If IllegalTimes is present,
                // the password was wrong; otherwise res.msg is shown.
                if(msg.arg1==0||msg.arg1==2){
                	ResPark res = (ResPark) msg.obj;
                    TagUtil.showLogDebug(res.msg);
                    if (res.data!=null&&res.data.IllegalTimes != null) {
                        //支付密码错误(根据返回次数)
                        if (customDialog == null) {
                        	status = PAY_FALL;
                            customDialog = new CustomDialog(getActivity());
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.show();
                            Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                            Button dialogbut = (Button) customDialog.findViewById(R.id.prompt_sub);
                            customDialog.setProgressIMG(R.drawable.wrong_icon);
                            dialogCal.setText("取消");
                            dialogbut.setText("找回密码");
                            customDialog.setButton2OnClickListener(PrePayParkingFragment.this);
                            customDialog.setButton1OnClickListener(PrePayParkingFragment.this);
                            // Ten attempts are allowed. For example, IllegalTimes "3" shows 7
                            // remaining, and 10 or more shows the locked message and leaves only a
                            // confirm button that closes the dialog.
                            int count = Integer.parseInt(res.data.IllegalTimes);
                            if (count < 10) {
                                customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
                            } else {
                                customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
                                dialogbut.setVisibility(View.GONE);
                                dialogCal.setText("确定");
                            }
                        }
                    } else {
                        if (promptdialog == null) {
                        	status = SHOW_MSG;
                            promptdialog = new PromptDialog(getActivity());
                            promptdialog.setCanceledOnTouchOutside(false);
                            promptdialog.show();
                            promptdialog.setProgressMsg(res.msg+"!");
                            promptdialog.setButtonOnClickListener(PrePayParkingFragment.this);
                            Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
                            Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
                            dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
                            dialogCal.setVisibility(View.GONE);
                        }
                    }
                }else{
                    // Failures of every other request type show the server message in a
                    // single-button prompt.
                    ResBase<?> res = (ResBase<?>) msg.obj;
                    if (promptdialog == null) {
                    	status = SHOW_MSG;
                        promptdialog = new PromptDialog(getActivity());
                        promptdialog.setCanceledOnTouchOutside(false);
                        promptdialog.show();
                        promptdialog.setProgressMsg(res.msg+"!");
                        promptdialog.setButtonOnClickListener(PrePayParkingFragment.this);
                        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
                        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
                        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
                        dialogCal.setVisibility(View.GONE);
                    }
                }
					
					
				}
			}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_btn: {
			// OK on the password dialog. An empty password marks the field with an error and keeps
			// the dialog open.
			EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
			String str = editTx.getText().toString();
			if (str.equals("")) {
				Spanned html = Html
						.fromHtml("<font color='black'>请输入密码</font>");
				editTx.setError(html);
				return;
			}
			if (type == FAST_PARK)
				requestPark(new SettingPreferences(getActivity()).getParkNo(),parkStr, str);
			else {
				requestRenewApply(parkState.OrderCode, new SettingPreferences(getActivity()).getParkNo(), str, parkState.BerthCode);
			}
			// The dialog is closed and cleared right after sending, so a later status reply can
			// open a fresh one.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		}
		case R.id.dialog_back:
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		// The cancel button exists only on customDialog; promptdialog hides its own.
		case R.id.prompt_cal:
			customDialog.dismiss();
			customDialog = null;
			break;
		case R.id.prompt_sub: {
			// Which action this button takes depends on status: close the message prompt, open
			// recharge, or (after a wrong password) open account security.
			if(status == SHOW_MSG){
				promptdialog.dismiss();
				promptdialog = null;
			}else if(status == RECHARGE){
				 Intent intent = new Intent(getActivity(), RechargeActivity.class);
				 startActivity(intent);
				 customDialog.dismiss();
				 customDialog = null;
			}else{
				startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
				customDialog.dismiss();
				customDialog = null;
			}
			break;
		}
		case R.id.park_btn:
			// Checks are made before any request: first the six-character code, then a non-zero
			// duration. The request uses type 6, so the response runs the balance comparison
			// rather than only updating the preview.
			if(parkStr.length()!=6){
				Spanned html = Html.fromHtml("<font color='black'>请输入六位数的泊位编号</font>");
				groupEdit.getEditView().setError(html);
				return;
			}
			if(timeNum==0f){
				showDialog("购买时长不允许为0!");
				return;
			}
			if (type == FAST_PARK){
				requestGetParkPrice(parkStr, timeNum, 6);
			}
			else
				requestRenewPrice(parkStr, timeNum, parkState.OrderCode, 6);

			break;
		}

	}

	// 泊位申请
	private void requestPark(String parkId, String berthcode, String payPw) {
		// The password is sent as its MD5 digest. PayModel=1 matches the paymodel extra passed to
		// the bill screen on success.
		int time = (int) (timeNum * 60);
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=parkapply"
				+ "&parkuserid="
				+ parkId
				+ "&berthcode="
				+ berthcode
				+ "&paypwd="
				+ MathsUtil.GetMD5Code(payPw) + "&time=" + time+ "&PayModel=1";
		RequstClient.get(getActivity(), url, new HttpResponseHandler(
				getActivity(), handler, 0, new ResPark()));
	}

	// 续时申请
	private void requestRenewApply(String ordercode, String parkuserid,
			String paypwd, String berthcode) {
		int time = (int) (timeNum * 60);
		// Uses response type 2, so success opens the bill without the park broadcast.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=renewapply"
				+ "&parkuserid="
				+ parkuserid
				+ "&ordercode="
				+ ordercode
				+ "&paypwd="
				+ MathsUtil.GetMD5Code(paypwd)
				+ "&time="
				+ time
				+ "&berthcode="
				+ berthcode;
		RequstClient.get(getActivity(), url, new HttpResponseHandler(
				getActivity(), handler, 2, new ResPark()));
	}

	// 停车计费器
	private void requestGetParkPrice(String code, float timeLong, int requestType) {
		// The requestType chosen by the caller decides how the handler uses the price: 3 only
		// updates the text, and 6 runs the balance check.
		int time = (int) (timeLong * 60);
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=getparkprice"
				+ "&berthcode="
				+ code
				+ "&parktimes="
				+ time
				;
		RequstClient.get(getActivity(), url, new HttpResponseHandler(null, handler,
				requestType, new ResParkPrice()));
	}
	// 续时计费器
		private void requestRenewPrice(String code, float timeLong,String ordercode,int requestType) {
			int time = (int) (timeLong * 60);
			// Uses the same server method as the new-park preview but adds the order code.
			String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=getparkprice"
					+ "&berthcode="
					+ code
					+ "&parktimes="
					+ time
					+ "&ordercode="+ordercode
					;
			RequstClient.get(getActivity(), url, new HttpResponseHandler(null, handler,
					requestType, new ResParkPrice()));
		}

	// 查询泊位状态
	private void ParkBcode(String berthcode) {
		// Sent only after a sufficient-balance check in fast-park mode; the reply (type 4) decides
		// whether the password dialog appears.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=berthstatus"
				+ "&berthcode=" + berthcode;
		RequstClient.get(getActivity(), url, new HttpResponseHandler(
				getActivity(), handler, 4, new ResPark()));
	}

	// 获取余额
	private void requestOver(String parkuserid) {

		// The reply (type 5) replaces account and the balance text.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=balanceinquiry"
				+ "&parkuserid=" + parkuserid;
		RequstClient.get(getActivity(), url, new HttpResponseHandler(null,
				handler, 5, new ResBanaceQuil()));
	}

	private void showDialog(String str) {
		// This local dialog hides the promptdialog field. It is independent of status and closes
		// itself through its own listener.
		final PromptDialog promptdialog = new PromptDialog(getActivity());
		promptdialog.show();
		promptdialog.setButtonOnClickListener(new OnClickListener() {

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

	@Override
	public void onResume() {
		super.onResume();
		// The balance is fetched on every resume, so it updates after returning from the recharge
		// screen.
		SettingPreferences pre = new SettingPreferences(getActivity());
		requestOver(pre.getParkNo());
		
	}

	

}
