/*
 * Drives the account security screen. The login-password row opens its own screen. The modify and
 * retrieve payment-password rows both first ask the server whether the user has a pay password and
 * bank card for bank type "01", and `status` records which row asked. The shared `handler` then
 * opens the matching screen, or, when no pay password exists, shows a prompt whose confirm button
 * opens a `PayPwDialog`. That dialog collects six digits twice through a text watcher, and on a
 * match sends the MD5 of the password to the update endpoint. Request codes 1 and 0 come back as
 * `msg.arg1` to tell the two responses apart.
 */
package com.beldabex.parkingfee.activity.user;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.http.mode.ResPayBind;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ChangeLoginPassword;
    private RelativeLayout ModifyPayment;
    private RelativeLayout RetrievePayment;

    private PromptDialog promptdialog = null;
    private SettingPreferences sf = null;
    private TextView tx;

    /**
     * Which row started the pay-bind query: 0 for modify, 1 for retrieve. It is read only when
     * that query succeeds and a pay password already exists.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_layout);
        ParkApplication.getInstance().addActivity(this);
        initView();
        // `sf` is created after `initView`, but its park number is only read from click handlers,
        // which run after `onCreate` has returned.
        sf = new SettingPreferences(AccountSecurityActivity.this);
    }

    private void initView() {
        TextView titileView = (TextView) findViewById(R.id.head_title);
        titileView.setText("账户安全");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        ChangeLoginPassword = (RelativeLayout) findViewById(R.id.ChangeLoginPassword);
        ModifyPayment = (RelativeLayout) findViewById(R.id.ModifyPayment);
        RetrievePayment = (RelativeLayout) findViewById(R.id.RetrievePayment);

        ChangeLoginPassword.setOnClickListener(this);
        ModifyPayment.setOnClickListener(this);
        RetrievePayment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.ChangeLoginPassword:
                Intent intentRemind = new Intent(this, ChangeLoginPasswordActivity.class);
                startActivity(intentRemind);
                break;
            case R.id.ModifyPayment:
                // Set before the request so the asynchronous response can tell which screen to
                // open; both rows send the same query.
                status = 0;
                requestPayBind(sf.getParkNo(), "01");
                break;
            case R.id.RetrievePayment:
                status = 1;
                requestPayBind(sf.getParkNo(), "01");
                break;
            // `prompt_sub` and `prompt_cal` arrive here because the handler registered this
            // activity on the prompt's buttons. Nulling the field lets the handler build a fresh
            // prompt on the next query, since it only creates one when the field is null.
            case R.id.prompt_sub:
                promptdialog.dismiss();
                if (promptdialog != null) {
                    promptdialog = null;
                }

                setPayPassword();
                break;
            case R.id.prompt_cal:
                promptdialog.dismiss();
                if (promptdialog != null) {
                    promptdialog = null;
                }
                break;

            // `ok_btn` comes from the `PayPwDialog` and is enabled only after the watcher has
            // captured both six-digit entries. On a mismatch both strings are cleared, so the
            // watcher starts again from the first entry, and the button is disabled again.
            case R.id.ok_btn:
                if (!pwdStr1.equals(pwdStr2)) {
                    Spanned spanned = Html.fromHtml("<font color='black'>两次输入的支付密码不同，请重新设置</font>");
                    PWDText.setError(spanned);
                    PWDText.setText("");
                    pwdStr1 = "";
                    pwdStr2 = "";
                    PWT_Btn.setEnabled(false);
                    PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
                    tx.setText("请设置支付密码");
                } else {
                    // This local `sf` shadows the field but reads the same stored park number.
                    SettingPreferences sf = new SettingPreferences(AccountSecurityActivity.this);
                    UpdateModifyPassword(pwdStr1, sf.getParkNo());
                    // The dialog closes as soon as the request is sent; the outcome is reported
                    // later by the handler's `arg1 == 0` branch.
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a GET for the has-pay-password-and-bank check with request code 1, so the response
     * reaches `handler` with `arg1 == 1` as a `ResPayBind`.
     */
    private void requestPayBind(String parkuserid, String banktype) {

        String urlstr = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid="
                + parkuserid + "&banktype=" + banktype;
        RequstClient.get(this, urlstr,
                new HttpResponseHandler(this, handler, 1, new ResPayBind()));

    }

    /**
     * Shared by both requests: `arg1 == 1` is the pay-bind query and `arg1 == 0` is the password
     * update.
     */
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case RESPONSE_SUCCESS:
                    if (msg.arg1 == 1) {
                        ResPayBind res = (ResPayBind) msg.obj;
                        // An empty message or an empty `PayPwd` counts as having no pay password.
                        // The null check stops repeated taps from stacking prompts.
                        if (res.msg.equals("") || res.data.PayPwd.equals("")) {

                            if (promptdialog == null) {
                                promptdialog = new PromptDialog(AccountSecurityActivity.this);
                                promptdialog.setCanceledOnTouchOutside(false);
                                promptdialog.show();
                                promptdialog.setProgressMsg("您没有支付密码,是否设置\n支付密码?");
                                promptdialog.setButtonOnClickListener(AccountSecurityActivity.this);

                            }

                        } else {
                            // Only the retrieve screen receives the bank card, as the "bankcard"
                            // extra.
                            String bankcard = res.data.BankCard;
                            if (status == 0) {
                                Intent intent = new Intent(AccountSecurityActivity.this, ModiftPaymentActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(AccountSecurityActivity.this, FindPayPdActivity.class);
                                intent.putExtra("bankcard", bankcard);
                                startActivity(intent);
                            }
                        }
                    } else if (msg.arg1 == 0) {
                        ConfigInfo.ShowMessAge(AccountSecurityActivity.this, "支付密码设置成功");
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * State shared between the watcher in `setPayPassword` and the `ok_btn` case of `onClick`: the
     * two captured entries, the input field and the confirm button.
     */
    private EditText PWDText;
    private PayPwDialog dialog = null;
    private Button PWT_Btn;
    private String pwdStr1 = "";
    private String pwdStr2 = "";

    /**
     * Rebuilds the dialog from scratch and clears both entries. The confirm button starts
     * disabled, and its clicks go to this activity's `onClick`.
     */
    private void setPayPassword() {
        dialog = null;
        pwdStr1 = "";
        pwdStr2 = "";
        dialog = new PayPwDialog(AccountSecurityActivity.this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.settextview();
        dialog.setButtonOnClickListener(this);
        tx = (TextView) dialog.findViewById(R.id.pro_tx);
        tx.setText("请设置支付密码");
        PWT_Btn = (Button) dialog.findViewById(R.id.ok_btn);
        PWT_Btn.setText("确认");
        PWT_Btn.setEnabled(false);
        PWT_Btn.setBackgroundResource(R.drawable.login_btn_press);
        PWDText = (EditText) dialog.findViewById(R.id.pw_tx);
        // First six digits are the new password, the next six its confirmation
        PWDText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: typing 123456 stores "123456" in `pwdStr1` and clears the field. The
                // clearing fires this callback again at length 0, which matches neither branch.
                // Typing 123456 again fills `pwdStr2` and enables the button. Once both strings
                // are set, further typing changes nothing.
                if (pwdStr1.equals("")
                        && PWDText.getText().toString().length() == 6) {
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

    /**
     * `oldpwd` is sent empty and `newpwd` carries the MD5 hash of the entered digits. Request code
     * 0 routes the reply to the handler's success-message branch.
     */
    private void UpdateModifyPassword(String payNew, String parkuserid) {
        String urlstr = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
                + "&t=member&method=updatepaypwd&oldpwd=&newpwd="
                + MathsUtil.GetMD5Code(payNew) + "&parkuserid=" + parkuserid;

        RequstClient.get(this, urlstr,
                new HttpResponseHandler(this, handler, 0, new ResLogin()));

    }
}
