/*
 * Takes a recharge amount for a parking account and pays it through WeChat Pay or Alipay. The
 * channel comes from the "pay_type" intent extra. The recharge button checks the amount against
 * the limits in RechargeActivity and then asks the server for an order. The server's reply comes
 * back through the shared ResultHandler, whose arg1 selects either sendPayRequest for WeChat or
 * zhifubaoPay for Alipay. The Alipay result returns through the same handler under SDK_PAY_FLAG,
 * and the WeChat SDK's outcome reaches callBack as a string.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.MainActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.PayResult;
import com.beldabex.parkingfee.http.mode.ResRechargeMoney;
import com.beldabex.parkingfee.http.mode.WeixinPayInfo;
import com.beldabex.parkingfee.http.mode.ZhifubaoPayInfo;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evvetia.android.app.merchant.IActionCallBack;

import java.util.Map;

//微信支付
public class WXpayActivity extends BaseActivity implements View.OnClickListener, IActionCallBack {

    /**
     * Values of the "pay_type" intent extra; initView falls back to WeChat when the extra is
     * absent.
     */
    public static final int WEI_XIN_PAY = 2;
    private IWXAPI api;
    private WeixinPayInfo weixinPayInfo;
    /**
     * Hold the last parsed order replies so each SDK call uses the order the server just returned.
     */
    private ZhifubaoPayInfo zhifubaoPayInfo;


    public static final int ZHI_FU_BAO = 3;//支付宝
    /**
     * Message code for Alipay results posted from the payment thread. It must differ from the
     * codes ResultHandler uses, so the else branch can recognise it.
     */
    private static final int SDK_PAY_FLAG = 13;

    public static final String WAP_CAIFUTONG_URL = "https://wap.tenpay.com/cgi-bin/wappayv2.0/wappay_gate.cgi";
    private ResRechargeMoney result = null;//充值成功后返回的余额
    private final int CAIFUTONG_PAY_RESULT = 0;

    private EditText rechargeText;
    private Button money_btn;
    private TextView title;
    private TextView tvPay;
    private ImageView payIcon;
    private Button backBtn;

    /**
     * Set once in initView from the intent; selects the request type in onClick.
     */
    private int payType = 0;
    private ResultHandler handler;

    {
        // Built in an instance initializer so it exists before onCreate and before any request can
        // reply to it.
        handler = new ResultHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // For server replies, arg1 carries the tag that requestOrderPay handed to
                // HttpResponseHandler: 1 for WeChat, 2 for Alipay.
                if (msg.what == RESPONSE_SUCCESS) {
                    switch (msg.arg1) {
                        case 1://微信支付

                            weixinPayInfo = (WeixinPayInfo) msg.obj;
                            WXpayActivity.this.sendPayRequest(weixinPayInfo);

                            break;

                        case 2://支付宝


                            zhifubaoPayInfo = (ZhifubaoPayInfo) msg.obj;
                            WXpayActivity.this.zhifubaoPay(zhifubaoPayInfo);
                            break;

                        default:
                            break;
                    }
                } else {

                    // Any other message is ignored unless it is the Alipay result map posted by
                    // zhifubaoPay's background thread.
                    if (msg.what == SDK_PAY_FLAG) {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            Toast.makeText(WXpayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                            Toast.makeText(WXpayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay);
        // Registers this screen with the application object; showSuccessDialog later calls
        // quitPayActivity on that same object.
        ParkApplication.getInstance().addPayActivity(this);
        initView();
        // The WeChat API must be created and registered before sendPayRequest can use api.
        regtoWX();
    }

    /***
     * 初始化界面
     */
    private void initView() {

        rechargeText = (EditText) findViewById(R.id.money_rechargeEdit);
        findViewById(R.id.getmoney_50).setOnClickListener(this);
        findViewById(R.id.getmoney_100).setOnClickListener(this);
        findViewById(R.id.getmoney_200).setOnClickListener(this);
        findViewById(R.id.getmoney_500).setOnClickListener(this);
        tvPay = ((TextView) findViewById(R.id.pay_tv));
        payIcon = (ImageView) findViewById(R.id.pay_icon);

        backBtn = (Button) findViewById(R.id.back_btn);
        money_btn = (Button) findViewById(R.id.recharge_btn);
        money_btn.setOnClickListener(this);
        // Starts disabled; the text watcher below enables it once the field holds at least one
        // character.
        money_btn.setEnabled(false);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        title = (TextView) findViewById(R.id.head_title);

        // An unknown value such as 5 matches neither branch, so the icon and titles keep their
        // layout defaults.
        payType = getIntent().getIntExtra("pay_type", WEI_XIN_PAY);


        if (payType == ZHI_FU_BAO) {
            payIcon.setImageResource(R.drawable.zhifubao);
            tvPay.setText("支付宝");
            title.setText("支付宝");
        } else if (payType == WEI_XIN_PAY) {
            payIcon.setImageResource(R.drawable.wechat);
            tvPay.setText("微信支付");
            title.setText("微信支付");
        }

        rechargeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, and moves the cursor to the end. For
                // example, after a preset button sets "100", the cursor sits at position 3.
                if (WXpayActivity.this.rechargeText.getText().toString().length() > 0) {
                    money_btn.setEnabled(true);
                    money_btn.setBackgroundResource(R.drawable.login_btn_selector);
                    WXpayActivity.this.rechargeText.setSelection(WXpayActivity.this.rechargeText.getText().toString().length());
                } else {
                    money_btn.setEnabled(false);
                    // The pressed-state drawable marks the disabled look; the selector is used
                    // when enabled.
                    money_btn.setBackgroundResource(R.drawable.login_btn_press);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /***
     * 向微信注册自己的appid
     */
    private void regtoWX() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Preset buttons only fill the field; the text watcher then enables the recharge
            // button.
            case R.id.getmoney_50:
                rechargeText.setText("50");
                break;
            case R.id.getmoney_100:
                rechargeText.setText("100");
                break;
            case R.id.getmoney_200:
                rechargeText.setText("200");
                break;
            case R.id.getmoney_500:
                rechargeText.setText("500");
                break;
            case R.id.recharge_btn:
                String money = rechargeText.getText().toString();
                // Checks run in order: empty, zero, below the minimum, above the maximum, and then
                // the balance cap. The first failure shows an error and stops the click.
                if (money.equals("")) {

                    Spanned html = Html.fromHtml("<font color='black'>请输入充值金额</font>");
                    rechargeText.setError(html);
                    break;
                }
                double money_1 = Double.parseDouble(money);
                if (money_1 == 0.0) {
                    Spanned html = Html.fromHtml("<font color='black'>充值金额不能为0!</font>");
                    rechargeText.setError(html);
                    break;
                }
                if (money_1 < RechargeActivity.MIN_RECHARGE) {
                    // The limit is cast to int only for display, so a minimum of 10.0 reads as
                    // "10".
                    Spanned html = Html.fromHtml("<font color='black'>充值金额不得少于" + (int) RechargeActivity.MIN_RECHARGE + "元!</font>");
                    rechargeText.setError(html);
                    break;
                }
                if (money_1 > RechargeActivity.MAX_RECHARGE) {
                    Spanned html = Html.fromHtml("<font color='black'>充值金额不得超过" + (int) RechargeActivity.MAX_RECHARGE + "元!</font>");
                    rechargeText.setError(html);
                    break;
                }
                // The new balance is the current balance plus this amount. For example, 300 + 500
                // = 800 is refused whenever TOTAL_RECHARGE is below 800.
                if (MainActivity.returnUserMoney() + money_1 > RechargeActivity.TOTAL_RECHARGE) {
                    showDialog("您充值的账户余额已超过" + (int) RechargeActivity.TOTAL_RECHARGE + "元，请确认");
                    break;
                }

                //微信支付
                if (payType == WEI_XIN_PAY) {
                    // The server type parameter "6" requests a WeChat order and "7" requests an
                    // Alipay order; requestOrderPay keys off the same strings.
                    requestOrderPay("6", money);
                    //支付宝
                } else if (payType == ZHI_FU_BAO) {

                    requestOrderPay("7", money);
                }


                break;
            default:
                break;
        }
    }

    /**
     * @see com.evvetia.android.app.merchant.IActionCallBack#callBack(java.lang.Object)
     */
    @Override
    public void callBack(Object parameter) {
        // The outcome arrives as a string compared without regard to case. Only "fail" and
        // "cancel" open a dialog; any other value is only logged.
        String result = (String) parameter;
        TagUtil.showLogDebug("支付。。" + result);
        if (result.equalsIgnoreCase("success")) {
            if (this.result != null) {
            }
        } else if (result.equalsIgnoreCase("fail")) {//支付失败
            String message = "支付失败，您可以重试操作";
            showDialog(message);
        } else if (result.equalsIgnoreCase("cancel")) {//支付取消
            String message = "您已取消了支付";
            showDialog(message);
        }
    }

    /**
     * Opens a single-button error dialog with the wrong icon. The cancel button is hidden, and the
     * remaining button simply dismisses it.
     */
    private void showDialog(String message) {
        final PromptDialog promptdialog = new PromptDialog(WXpayActivity.this);
        promptdialog.show();

        // The listener is attached right after show(), so the views looked up below already exist
        // in the dialog.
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


    /***
     * 弹出充值成功Dialog
     */
    private void showSuccessDialog(String money) {
        final PromptDialog promptdialog = new PromptDialog(WXpayActivity.this);
        promptdialog.show();
        promptdialog.setCanceledOnTouchOutside(false);
        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);

        // How the user reached recharge decides the closing step. From registration, confirming
        // opens MainActivity before the payment screens are quit; otherwise "知道了" only dismisses
        // and quits them.
        if (RechargeActivity.ICOME_TYPE != RechargeActivity.REGISTER_PAGE_ICOME) {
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
            tv.setText("充值成功 ,您的账户余额为 ￥" + money);
        } else {
            dialogbut.setText("确定");
            dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
            promptdialog.setProgressIMG(R.drawable.right_icon);
            dialogCal.setVisibility(View.GONE);
            dialogbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WXpayActivity.this, MainActivity.class);
                    startActivity(intent);
                    promptdialog.dismiss();
                    ParkApplication.getInstance().quitPayActivity();
                }
            });
            TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
            tv.setText("充值成功 ,您的账户余额为 ￥" + money);
        }

    }

    private void requestOrderPay(String type, String price) {

        // The price is sent exactly as typed, so "50" and "50.0" reach the server as different
        // strings. The park user id is read from saved settings on each call.
        final String URL_StringTEST = HttpUrl.Server_Url + "/Index.aspx?" +
                "versontype=1&t=member&method=payrecharge&type=" + type +
                "&parkuserid=" + new SettingPreferences(WXpayActivity.this).getParkNo() +
                "&price=" + price;
        // The tag and the empty model object passed here tell HttpResponseHandler which handler
        // case to hit and what type to fill. Any type other than "6" or "7" sends nothing.
        if (type.equals("6")) {
            RequstClient.get(this, URL_StringTEST, new HttpResponseHandler(this, handler, 1, new WeixinPayInfo()));

        } else if (type.equals("7")) {

            RequstClient.get(this, URL_StringTEST, new HttpResponseHandler(this, handler, 2, new ZhifubaoPayInfo()));
        }

    }

    public void sendPayRequest(WeixinPayInfo weixinPayInfo) {
        // Copies the signed order fields from the reply's data object into a WeChat PayReq without
        // changing them. The timestamp is concatenated with "" because PayReq holds it as a
        // String.
        PayReq req = new PayReq();
        req.appId = ((WeixinPayInfo) weixinPayInfo.data).appid;
        req.partnerId = ((WeixinPayInfo) weixinPayInfo.data).partnerid;
        req.prepayId = ((WeixinPayInfo) weixinPayInfo.data).prepayid;
        req.nonceStr = ((WeixinPayInfo) weixinPayInfo.data).noncestr;
        req.timeStamp = ((WeixinPayInfo) weixinPayInfo.data).timestamp + "";
        req.packageValue = ((WeixinPayInfo) weixinPayInfo.data).packageValue;
        req.sign = ((WeixinPayInfo) weixinPayInfo.data).sign;
        // Hands the request to the WeChat app; the outcome does not return from this call.
        api.sendReq(req);
    }



    /**
     * 支付宝支付业务
     */
    public void zhifubaoPay(final ZhifubaoPayInfo zhifubaoPayInfo) {
        // The order string comes already built and signed in the server reply and is passed to
        // Alipay unchanged.
        final String order = ((ZhifubaoPayInfo) zhifubaoPayInfo.data).orderinfo;

        TagUtil.showLogDebug(order);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user finishes in Alipay, which is why this runs on its
                // own thread rather than the caller's.
                PayTask alipay = new PayTask(WXpayActivity.this);
                Map<String, String> result = alipay.payV2(order, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // The result map goes back through handler under SDK_PAY_FLAG, where PayResult
                // reads its status.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
