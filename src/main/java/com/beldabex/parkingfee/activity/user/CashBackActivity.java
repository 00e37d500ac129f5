/*
 * Requests a cash refund from the stored balance. The balance arrives as the "overageMoney" extra
 * and is shown formatted. Submitting with a balance of zero or less shows a one-button prompt;
 * with a positive balance and a non-empty amount it opens a `PayPwDialog` for the pay password.
 * Confirming the dialog sends the amount and the MD5 of the password to the refund endpoint with
 * request code 1. `handler` then shows the server's message in a dialog whose button finishes the
 * activity, or a toast on failure or timeout.
 */
package com.beldabex.parkingfee.activity.user;

import com.beldabex.parkingfee.http.HttpUrl;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

public class CashBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText cash_et;
    private Button cash_bt;
    /**
     * Finishes the activity; the result dialog uses it, so confirming the outcome returns to the
     * previous screen.
     */
    private View.OnClickListener cusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private TextView cash_overagemoney;
    /**
     * Defaults to 0 when the extra is missing, which sends every submit to the
     * insufficient-balance prompt.
     */
    private double overageMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashback_layout);
        ParkApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("余额返现");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        cash_et = (EditText) findViewById(R.id.cash_back_et);
        cash_bt = (Button) findViewById(R.id.cash_back_bt);
        cash_overagemoney = (TextView) findViewById(R.id.cash_back_overagemoney);
        // 接收上一画面传递的余额
        overageMoney = getIntent().getDoubleExtra("overageMoney", 0);
        // 将用户所剩的钱显示
        cash_overagemoney.setText(MathsUtil.formatMoneyData(overageMoney + ""));
        cash_bt.setOnClickListener(this);
        cash_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Only the insufficient-balance prompt sends `prompt_sub` here. Nulling it lets the
            // next submit rebuild the prompt.
            case R.id.prompt_sub:
                promptdialog.dismiss();
                promptdialog = null;
                break;
            case R.id.cash_back_bt:
                // Kept in a field because it is needed later, in the `ok_btn` case, after the
                // password has been entered.
                amount = cash_et.getText().toString().trim();
                // A positive balance falls through to the amount check below. Otherwise the prompt
                // is shown and the `break` ends the case.
                if (overageMoney > 0) {
                } else {
                    if (promptdialog == null) {
                        promptdialog = new PromptDialog(CashBackActivity.this);
                        promptdialog.show();
                        promptdialog.setButtonOnClickListener(this);
                        Button prompt_cal = (Button) promptdialog.findViewById(R.id.prompt_cal);
                        prompt_cal.setVisibility(View.GONE);
                        TextView txt = (TextView) promptdialog.findViewById(R.id.prompt_text);
                        txt.setText("您的余额不足!");
                    }
                    promptdialog.show();
                    break;
                }
                // Only emptiness is checked here; the amount is sent as typed.
                if (TextUtils.isEmpty(amount)) {
                    Spanned spanned = Html.fromHtml("<font color='black'>请输入返现金额</font>");
                    cash_et.setError(spanned);
                } else {
                    // The password dialog is created only when none exists. Both `dialog_back` and
                    // a successful `ok_btn` set it back to null.
                    if (dialog == null) {
                        dialog = new PayPwDialog(CashBackActivity.this);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setQuitOnClickListener(this);
                        dialog.setButtonOnClickListener(this);
                    }
                }
                break;
            case R.id.dialog_back:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ok_btn:
                // `ok_btn` only comes from the `PayPwDialog`, so `dialog` is set when this runs.
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String str = editTx.getText().toString();
                if (str.equals("")) {
                    Spanned spanned = Html.fromHtml("<font color='black'>请输入密码</font>");
                    editTx.setError(spanned);
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    // The dialog is closed before the request. The raw password is hashed in
                    // `requestCashBack`, not here.
                    requestCashBack(amount, str);
                }
                break;

            default:
                break;
        }
    }

    private PromptDialog promptdialog = null;
    private CustomDialog customDialog = null;
    private String amount;

    /**
     * Handles request timeout, success and failure. The success case acts only on `arg1 == 1`, the
     * request code used by `requestCashBack`.
     */
    private ResultHandler handler = new ResultHandler(null) {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            if (msg.what == RESPONSE_TIME_OUT) {
                TagUtil.showToast(CashBackActivity.this, "您的请求已超时，请检查网络是否正常");
            } else if (msg.what == RESPONSE_SUCCESS) {
                if (msg.arg1 == 1) {
                    ResLogin res = (ResLogin) msg.obj;

                    // Built only once, with the cancel button hidden and the server message shown.
                    // The listener passed to `setButton1OnClickListener` finishes the activity.
                    if (customDialog == null) {
                        customDialog = new CustomDialog(CashBackActivity.this);
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.show();
                        Button dialogCal = (Button) customDialog.findViewById(R.id.prompt_cal);
                        Button dialogsub = (Button) customDialog.findViewById(R.id.prompt_sub);
                        customDialog.setProgressMsg(res.msg);
                        customDialog.setProgressIMG(R.drawable.charge_icon);
                        dialogCal.setText("取消");
                        dialogCal.setVisibility(View.GONE);
                        dialogsub.setText("确定");
                        customDialog.setButton1OnClickListener(cusClickListener);
                    }

                }
            } else if (msg.what == RESPONSE_FAIL) {
                // On failure the response is read as a `ResLogin`, and its message is shown as a
                // short toast.
                ResLogin res = (ResLogin) msg.obj;
                Toast.makeText(CashBackActivity.this, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private PayPwDialog dialog = null;

    /**
     * Builds the GET URL: park user id from settings, `paypwd` as the MD5 of the entered password,
     * an empty `mobileno`, and `price` escaped with `Uri.encode`. For example "12.5" is sent
     * unchanged, while "1 0" becomes "1%200".
     */
    private void requestCashBack(String amount, String pw) {
        SettingPreferences sf = new SettingPreferences(this);
        String parkuserid = sf.getParkNo();
        String urlstr = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=applyrefund&parkuserid="
                + parkuserid + "&paypwd=" + MathsUtil.GetMD5Code(pw) + "&mobileno=&price=" + Uri.encode(amount);
        RequstClient.get(this, urlstr,
                new HttpResponseHandler(this, handler, 1, new ResLogin()));

    }
}
