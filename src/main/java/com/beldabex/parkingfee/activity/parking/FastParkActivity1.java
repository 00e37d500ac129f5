/*
 * Drives one screen for two jobs, chosen by the "type" extra: starting a new parking session
 * (FAST_PARK) or renewing the session passed in as a ResParkState. The berth-code input and the
 * duration picker feed two fields, parkStr and timeNum, which trigger price lookups. The park
 * button then runs a chain of server calls: a price check against the balance, a berth-status
 * query for new parking only, a payment-password dialog, and finally the apply or renew request.
 * Every reply comes back through the single handler, which tells the calls apart by the integer
 * tag each request passes to HttpResponseHandler and finds again in msg.arg1.
 */
package com.beldabex.parkingfee.activity.parking;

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

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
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
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;
import com.beldabex.parkingfee.view.SelectTimerView;

/**
 * 停车与续费界面
 */
public class FastParkActivity1 extends BaseActivity implements
        View.OnClickListener {
    private GroupEditTextView groupEdit;// 泊位编号
    private TextView accountTx;// 账户余额金额
    private Button parkBtn;// 停车提交确定按钮
    private TextView parkMoney;// 支付金额
    /**
     * Duration from SelectTimerView. Each request multiplies it by 60 and truncates it to an int,
     * so 1.5 is sent as 90.
     */
    private float timeNum = 0;// 时长
    private PayPwDialog dialog = null;// 确认密码dialog
    /**
     * Balance compared with the price returned for tag 6. It starts from the intent's ResParkState
     * and is replaced by each balance reply (tag 5).
     */
    private double account = 0;// 账户余额
    /**
     * Session passed in by the caller. Renewal reads its BerthCode and OrderCode, so renew mode
     * needs it to be non-null.
     */
    private ResParkState parkState = null;// 停车状态
    private CustomDialog customDialog = null;
    private PromptDialog promptdialog = null;
    private int type;// 0 停车 1续费
    /**
     * Tells the shared prompt_sub click which dialog is open. 0 is the low-balance dialog and the
     * button opens recharge. 1 is the wrong-password dialog and the button opens account security.
     * 2 is the message dialog and the button only dismisses it.
     */
    private int status = 0;
    private final static int SHOW_MSG = 2;
    private final static int RECHARGE = 0;
    public final static int FAST_PARK = 0;// 快速停车
    public final static int RESULT_RENEW = 1;
    /**
     * Starts empty, so the length checks below are safe before any input arrives.
     */
    private String parkStr = "";// 泊位编号
    private final static int PAY_FALL = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fast_park_2);
        // A missing extra falls back to 0, which is FAST_PARK.
        type = getIntent().getIntExtra("type", 0);
        ParkApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        groupEdit = (GroupEditTextView) findViewById(R.id.group_editText);
        groupEdit.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {

            @Override
            public void onInputFinish(String str) {
                TagUtil.showLogError("泊位编号:" + str);
                parkStr = str;
                // Only a six-character code enables the park button. Anything shorter or longer
                // greys it out and stops it taking clicks.
                if (parkStr.length() != 6) {
                    parkBtn.setBackgroundResource(R.drawable.login_btn_press);
                    parkBtn.setClickable(false);
                } else {
                    parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    parkBtn.setClickable(true);
                    // In renew mode the berth code comes from parkState, so finishing input here
                    // fetches a price only for new parking. It does so only once a duration above
                    // zero has been picked.
                    if (type == FAST_PARK) {
                        if (timeNum > 0) {
                            requestGetParkPrice(parkStr, timeNum, 3);
                        }
                    }
                }
            }
        });
        parkState = (ResParkState) getIntent().getSerializableExtra("data");
        accountTx = (TextView) findViewById(R.id.account_money);// 账户余额
        parkBtn = (Button) findViewById(R.id.park_btn);// 确认
        parkBtn.setOnClickListener(this);

        // Without a session the balance stays 0 until the onResume balance reply arrives.
        if (parkState != null) {
            account = parkState.OveragePrice;
        }
        accountTx.setText("账户余额￥" + MathsUtil.formatMoneyData(account + "")
                + "元");
        parkMoney = (TextView) findViewById(R.id.park_money);// 支付金额
        TextView title = (TextView) findViewById(R.id.head_title);
        // New parking starts with the button disabled until a full berth code is typed. Renew mode
        // fills the code in from the existing session instead.
        if (type == FAST_PARK) {
            // 快速停车
            title.setText("我要停车");
            parkBtn.setBackgroundResource(R.drawable.login_btn_press);
            parkBtn.setClickable(false);
        } else {
            // 续费
            title.setText("续费");
            if (parkState != null) {
                parkStr = parkState.BerthCode;
                groupEdit.setTextStr(parkStr);
            }
        }
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        SelectTimerView timerView = (SelectTimerView) findViewById(R.id.hourTime);
        timerView.setOnChangeTimerListener(new SelectTimerView.OnChangeTimerListener() {

            @Override
            public void onChange(float times) {
                timeNum = times;
                // 通过泊位编号去获取具体的停车价格
                if (parkStr.length() == 6 && timeNum > 0) {
                    if (type == FAST_PARK) {
                        requestGetParkPrice(parkStr, timeNum, 3);
                    } else {
                        // Renewal prices are looked up against the existing order code, so this
                        // path reads parkState directly.
                        requestRenewPrice(parkStr, timeNum,
                                parkState.OrderCode, 3);
                    }
                } else {
                    parkMoney.setText("0.00");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // 返回
                finish();
                break;
            case R.id.park_btn:
                // Checked again here as well as through clickability. The error is shown on the
                // input's inner EditText.
                if (parkStr.length() != 6) {
                    Spanned html = Html
                            .fromHtml("<font color='black'>请输入六位数的泊位编号</font>");
                    groupEdit.getEditView().setError(html);
                    return;
                }
                // Zero means no duration was picked, since onChange is the only place timeNum is
                // set.
                if (timeNum == 0) {
                    showDialog("购买时长不允许为0!");
                    return;
                }
                // Tag 6 asks for the same price as tag 3, but its reply goes on to compare it with
                // the balance instead of just displaying it.
                if (type == FAST_PARK) {
                    requestGetParkPrice(parkStr, timeNum, 6);
                } else {
                    requestRenewPrice(parkStr, timeNum, parkState.OrderCode, 6);
                }
                break;
            case R.id.dialog_back:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ok_btn:
                // 提交中
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String str = editTx.getText().toString();
                // An empty password leaves the dialog open with an error, and no request is sent.
                if (str.equals("")) {
                    Spanned html = Html.fromHtml("<font color='black'>请输入密码</font>");
                    editTx.setError(html);
                    return;
                }
                // New parking sends tag 0 and renewal sends tag 2. Both use the stored user number
                // and the typed password.
                if (type == FAST_PARK) {
                    requestPark(new SettingPreferences(this).getParkNo(),
                            parkStr, str);
                } else {
                    requestRenewApply(parkState.OrderCode,
                            new SettingPreferences(this).getParkNo(), str,
                            parkState.BerthCode);
                }
                // The dialog is dismissed as soon as the request is sent. Nulling it lets a later
                // tag 4 or tag 6 reply open a fresh one.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.prompt_sub:
                // Routed by status, because the PromptDialog and CustomDialog both use the
                // prompt_sub id and this listener.
                if (status == 2) {
                    promptdialog.dismiss();
                    promptdialog = null;
                } else if (status == 0) {
                    // The onResume balance query runs again on return from RechargeActivity, so
                    // the new balance is picked up.
                    Intent intent = new Intent(this, RechargeActivity.class);
                    startActivity(intent);
                    customDialog.dismiss();
                    customDialog = null;
                } else {
                    startActivity(new Intent(this, AccountSecurityActivity.class));
                    customDialog.dismiss();
                    customDialog = null;
                }
                break;
            // Only CustomDialog instances show a cancel button. Every PromptDialog built here
            // hides it.
            case R.id.prompt_cal:
                customDialog.dismiss();
                customDialog = null;
                break;
        }
    }

    /**
     * Receives the reply to every request on this screen. It checks msg.what (timeout, success,
     * fail) together with msg.arg1, the tag given to HttpResponseHandler. Each null check on a
     * dialog field stops a repeated reply from stacking a second dialog.
     */
    private ResultHandler handler = new ResultHandler(null) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A timeout only shows a toast. Any open dialog and the button state stay as they
            // were.
            if (msg.what == RESPONSE_TIME_OUT) {
                TagUtil.showToast(FastParkActivity1.this, "您的请求已超时，请检查网络是否正常");
                return;
            }
            // Tag 0 succeeded, meaning new parking was applied for. The app broadcasts the success
            // action, saves the session end time, opens ParkBillActivity with paymodel 0, and
            // reports RESULT_OK before finishing.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
                sendBroadcast(new Intent(
                        "com.beldabex.parkingfee.park.success.acition"));
                ResPark res =(ResPark) msg.obj;
                // The returned end time is stored in SettingPreferences so other screens can read
                // the current session's end.
                new SettingPreferences(FastParkActivity1.this)
                        .setParkEndTime(res.data.EndParkTime);
                Intent intent = new Intent(FastParkActivity1.this,
                        ParkBillActivity.class);
                intent.putExtra("data", res.data);
                intent.putExtra("time", timeNum);
                intent.putExtra("paymodel", 0);
                startActivity(intent);
                setResult(RESULT_OK, new Intent());
                finish();
                return;
            }
            // Failures of the two paying calls (tags 0 and 2) are split by IllegalTimes. If it is
            // absent, the server message is shown in a plain PromptDialog. If it is present, the
            // failure is a wrong payment password.
            if (msg.what == RESPONSE_FAIL
                    && (msg.arg1 == 0 || msg.arg1 == 2)) {
                ResPark res = (ResPark) msg.obj;
                if (res.data == null || res.data.IllegalTimes == null) {
                    if (promptdialog == null) {
                        status = 2;
                        promptdialog = new PromptDialog(
                                FastParkActivity1.this);
                        promptdialog.setCanceledOnTouchOutside(false);
                        promptdialog.show();
                        promptdialog.setProgressMsg(res.msg + "!");
                        promptdialog
                                .setButtonOnClickListener(FastParkActivity1.this);
                        Button dialogCal = (Button) promptdialog
                                .findViewById(R.id.prompt_cal);
                        Button dialogbut = (Button) promptdialog
                                .findViewById(R.id.prompt_sub);
                        dialogbut
                                .setBackgroundResource(R.drawable.login_btn_selector);
                        dialogCal.setVisibility(View.GONE);
                    }
                    return;
                }

                // Wrong-password dialog with status 1, so its main button opens account security.
                if (customDialog == null) {
                    status = 1;
                    customDialog = new CustomDialog(FastParkActivity1.this);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    Button dialogCal = (Button) customDialog
                            .findViewById(R.id.prompt_cal);
                    Button dialogbut = (Button) customDialog
                            .findViewById(R.id.prompt_sub);
                    customDialog.setProgressIMG(R.drawable.wrong_icon);
                    dialogCal.setText("取消");
                    dialogbut.setText("找回密码");
                    customDialog.setButton2OnClickListener(FastParkActivity1.this);
                    customDialog.setButton1OnClickListener(FastParkActivity1.this);
                    // IllegalTimes is parsed as the number of failed tries. For example, 7 shows
                    // "3 chances left". 10 or more shows the locked message, hides the recovery
                    // button and relabels cancel as confirm.
                    int count = Integer.parseInt(res.data.IllegalTimes);
                    if (count < 10) {
                        customDialog.setProgressMsg("支付密码不正确，您还有"
                                + (10 - count) + "次输入机会！");
                    } else {
                        customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
                        dialogbut.setVisibility(View.GONE);
                        dialogCal.setText("确定");
                    }
                }
                return;
            }
            // Failures of any other tag show the server message in a single-button PromptDialog
            // with status 2.
            if (msg.what == RESPONSE_FAIL) {
                ResBase<?> res = (ResBase<?>) msg.obj;
                if (promptdialog == null) {
                    status = 2;
                    promptdialog = new PromptDialog(FastParkActivity1.this);
                    promptdialog.setCanceledOnTouchOutside(false);
                    promptdialog.show();
                    promptdialog.setProgressMsg(res.msg + "!");
                    promptdialog.setButtonOnClickListener(FastParkActivity1.this);
                    Button dialogCal = (Button) promptdialog
                            .findViewById(R.id.prompt_cal);
                    Button dialogbut = (Button) promptdialog
                            .findViewById(R.id.prompt_sub);
                    dialogbut
                            .setBackgroundResource(R.drawable.login_btn_selector);
                    dialogCal.setVisibility(View.GONE);
                }
                return;
            }
            // Tag 1 successes only toast the server message.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 1) {
                ResBase<?> res = (ResBase<?>) msg.obj;
                TagUtil.showToast(FastParkActivity1.this, res.msg);
            }
            // Renewal succeeded. This matches tag 0, except there is no broadcast and
            // ParkBillActivity gets paymodel 1.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 2) {
                ResPark res = (ResPark) msg.obj;
                new SettingPreferences(FastParkActivity1.this)
                .setParkEndTime(res.data.EndParkTime);
                Intent intent = new Intent(FastParkActivity1.this,ParkBillActivity.class);
                intent.putExtra("data", res.data);
                intent.putExtra("time", timeNum);
                intent.putExtra("paymodel", 1);
                startActivity(intent);
                setResult(RESULT_OK, new Intent());
                finish();
            }
            // Tag 3 is a display-only price refresh from input or duration changes.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 3) {
                ResParkPrice res = (ResParkPrice) msg.obj;
                parkMoney.setText(MathsUtil.formatMoneyData(res.data.price + ""));
            }
            if (msg.what == RESPONSE_SUCCESS
                    && msg.arg1 == 4) {
                ResPark res = (ResPark) msg.obj;
                // The password is requested only when the berth-status reply's message is the
                // literal "空闲". Any other status leaves the user on this screen with no dialog.
                if (res.msg.equals("空闲") && dialog == null) {
                    dialog = new PayPwDialog(FastParkActivity1.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setQuitOnClickListener(FastParkActivity1.this);
                    dialog.setButtonOnClickListener(FastParkActivity1.this);
                }

            }
            if (msg.what == RESPONSE_SUCCESS
                    && msg.arg1 == 5) {
                ResBanaceQuil res = (ResBanaceQuil) msg.obj;
                // The balance arrives as a string in the price field and is parsed to a double. It
                // replaces whatever came from the intent.
                account = Double.parseDouble(res.data.price);
                accountTx.setText("账户余额￥"
                        + MathsUtil.formatMoneyData(account + "") + "元");
            }
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 6) {
                ResParkPrice res = (ResParkPrice) msg.obj;
                // Example: a price of 12.5 against a balance of 10 opens the recharge dialog with
                // status 0. A price equal to the balance proceeds.
                if (res.data.price > account) {
                    if (customDialog == null) {
                        status = 0;
                        customDialog = new CustomDialog(FastParkActivity1.this);
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();
                        customDialog.setProgressMsg("您账户余额不足,是否立即充值?");
                        customDialog.setProgressIMG(R.drawable.doubt);
                        Button dialogCal = (Button) customDialog
                                .findViewById(R.id.prompt_cal);
                        Button dialogbut = (Button) customDialog
                                .findViewById(R.id.prompt_sub);
                        dialogCal.setText("以后再说");
                        dialogbut.setText("立即充值");
                        customDialog
                                .setButton2OnClickListener(FastParkActivity1.this);
                        customDialog
                                .setButton1OnClickListener(FastParkActivity1.this);
                    }
                } else {
                    // New parking first checks the berth's status (tag 4) before asking for the
                    // password. Renewal opens the password dialog straight away.
                    if (type == FAST_PARK) {
                        // 先查询泊位状态，空闲时再输入支付密码
                        ParkBcode(parkStr);
                    } else {
                        if (dialog == null) {
                            dialog = new PayPwDialog(FastParkActivity1.this);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setQuitOnClickListener(FastParkActivity1.this);
                            dialog.setButtonOnClickListener(FastParkActivity1.this);
                        }
                    }
                }
            }
        }
    };

    /**
     * 快速停车
     * @param parkId
     * @param berthcode
     * @param payPw
     */
    private void requestPark(String parkId, String berthcode, String payPw) {
        int time = (int) (timeNum * 60);
        // The password is hashed with MathsUtil.GetMD5Code before being put in the query. The time
        // is timeNum in minutes, for example 0.5 becomes 30.
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=transaction&method=parkapply"// 快速停车
                + "&parkuserid=" + parkId
                + "&berthcode=" + berthcode
                + "&paypwd=" + MathsUtil.GetMD5Code(payPw)// MD5加密
                + "&time=" + time;
        // Tag 0 routes the reply to the new-parking success branch or the password-failure branch
        // of the handler.
        RequstClient.get(this, url,
                new HttpResponseHandler(this, handler, 0, new ResPark()));
    }

    /**
     * 续费申请
     */
    private void requestRenewApply(String ordercode, String parkuserid,
                                   String paypwd, String berthcode) {
        // Same conversion as requestPark, but the order code is added so the server extends that
        // session. Tag 2 selects the renewal branches.
        int time = (int) (timeNum * 60);
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=transaction&method=renewapply"// 续费申请
                + "&parkuserid=" + parkuserid
                + "&ordercode=" + ordercode
                + "&paypwd=" + MathsUtil.GetMD5Code(paypwd)
                + "&time=" + time
                + "&berthcode=" + berthcode;
        RequstClient.get(this, url,
                new HttpResponseHandler(this, handler, 2, new ResPark()));
    }

    /**
     * 获取快速停车价格
     */
    private void requestGetParkPrice(String code, float timeLong, int requestType) {
        // Cast after multiplying, so a fraction of a minute is dropped, for example 1.01 becomes
        // 60.
        int time = (int) (60 * timeLong);
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=transaction&method=getparkprice"
                + "&berthcode=" + code
                + "&parktimes=" + time;
        RequstClient.get(this, url,
                new HttpResponseHandler(null, handler, requestType, new ResParkPrice()));
    }

    /**
     * 获取续费价格
     */
    private void requestRenewPrice(String code, float timeLong,
                                   String ordercode, int requestType) {
        // Same getparkprice method as new parking, with the order code added. The caller's tag
        // decides whether the reply is only displayed (3) or checked against the balance (6).
        int time = (int) (60 * timeLong);
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=transaction&method=getparkprice"// 续费价格
                + "&berthcode=" + code
                + "&parktimes=" + time
                + "&ordercode=" + ordercode;
        RequstClient.get(this, url,
                new HttpResponseHandler(null, handler, requestType, new ResParkPrice()));
    }

    /**
     * 查询泊位状态
     */
    private void ParkBcode(String berthcode) {
        // Tag 4. Its reply is looked at only for success, where the message decides whether the
        // password dialog opens.
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=transaction&method=berthstatus"// 泊位状态
                + "&berthcode=" + berthcode;
        RequstClient.get(this, url,
                new HttpResponseHandler(this, handler, 4, new ResPark()));
    }

    /**
     * 获取余额
     *
     * @param parkuserid
     */
    private void requestOver(String parkuserid) {
        // Tag 5. The reply overwrites account and the balance text.
        String url = HttpUrl.Server_Url + "/Index.aspx?"
                + "versontype=" + "1"
                + "&t=member&method=balanceinquiry"// 余额查询
                + "&parkuserid=" + parkuserid;
        RequstClient.get(this, url,
                new HttpResponseHandler(null, handler, 5, new ResBanaceQuil()));
    }

    private void showDialog(String str) {
        // A local dialog that shadows the field and has its own dismiss listener. It does not
        // touch status or the promptdialog field, so the handler's dialogs are unaffected by it.
        final PromptDialog promptdialog = new PromptDialog(FastParkActivity1.this);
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

    @Override
    protected void onResume() {
        // The balance is queried every time the screen becomes visible, including the first time.
        // The price check therefore uses a balance that is fresh after recharging.
        super.onResume();
        // 余额查询
        requestOver(new SettingPreferences(this).getParkNo());
    }
}
