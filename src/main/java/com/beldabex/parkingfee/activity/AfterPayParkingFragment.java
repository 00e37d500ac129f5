/*
 * Lets the user type a six-digit berth code, checks that berth's status and, when the server calls
 * it free, asks for the payment password and sends a park request. All three server calls (berth
 * status, park request, balance inquiry) report back through the single handler field, which tells
 * them apart by msg.arg1 and then drives the dialogs and navigation. The dialog fields and status
 * are state shared between that handler and onClick: each dialog is created only while its field
 * is null, and the field is set back to null when the dialog is dismissed. After a successful park
 * the bill screen opens and the host activity finishes with RESULT_OK.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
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
import com.beldabex.parkingfee.http.mode.ResParkState;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.CustomDialog;
import com.beldabex.parkingfee.view.GroupEditTextView;
import com.beldabex.parkingfee.view.PayPwDialog;
import com.beldabex.parkingfee.view.PromptDialog;

/***
 * 泊车Fragment：输入泊位编号，并用支付密码申请泊车
 */
public class AfterPayParkingFragment extends Fragment implements View.OnClickListener {

    /**
     * Sent as the paymodel extra to ParkBillActivity after a successful park; it has the same
     * value 0 as RECHARGE, but the two are used in separate places.
     */
    public static final int FAST_PARK = 0;
    public static final int RESULT_RENEW = 0X01;
    private PayPwDialog dialog = null;//支付密码对话框
    /**
     * Values for status, which tells onClick what the prompt_sub button should do; status starts
     * at 0, so before any failure dialog it equals RECHARGE.
     */
    private static final int RECHARGE = 0;
    private static final int PAY_FALL = 1;
    private static final int SHOW_MSG = 2;
    /**
     * Starts from the launching intent's ResParkState and is overwritten by each balance inquiry
     * response requested in onResume.
     */
    private double account = 0.00d;//账户余额变量
    private TextView accountTx;//账户余额textView
    private GroupEditTextView groupEdit;
    private ResParkState parkState = null;
    private Button parkBtn;
    private int type;

    private CustomDialog customDialog = null;
    private PromptDialog promptdialog = null;
    private int status = 0;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏或显示时强制隐藏输入法
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token so the keyboard closes whichever view in the window
        // holds focus.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.afterpay_frag, container, false);
    }
    private void initView(View view){
        // The host activity's intent supplies the berth state under the "data" extra; if it is
        // absent the balance shows the 0.00 default until requestOver answers.
        parkState = (ResParkState)getActivity().getIntent().getSerializableExtra("data");

        groupEdit = (GroupEditTextView)view.findViewById(R.id.group_editText);
        // The park button is enabled only when the finished input is exactly six characters:
        // "12345" greys it out and makes it unclickable, and "123456" makes it clickable.
        groupEdit.setOnInputFinishListener(new GroupEditTextView.OnInputFinishListener() {
            @Override
            public void onInputFinish(String str) {
                TagUtil.showLogError("泊位编号:"+str);
                parkStr = str;
                if(parkStr.length()!=6) {
                    parkBtn.setBackgroundResource(R.drawable.login_btn_press);
                    parkBtn.setClickable(false);
                }else {
                    parkBtn.setBackgroundResource(R.drawable.login_btn_selector);
                    parkBtn.setClickable(true);
                }
            }
        });
        accountTx = (TextView) view.findViewById(R.id.account_money);
        parkBtn = (Button) view.findViewById(R.id.park_btn);
        parkBtn.setOnClickListener(this);

        //账户余额
        if(parkState!=null) {
            account = parkState.OveragePrice;
        }
        // account + "" turns the double into text before MathsUtil.formatMoneyData formats it; for
        // example 12.5 becomes "12.5".
        accountTx.setText("账户余额￥" + MathsUtil.formatMoneyData(account + "") + "元");

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs here, after inflation and before onResume, so accountTx exists by the time
        // the balance response reaches the handler.
        initView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Handler shared by all three requests; the arg1 values it tests match the third
     * HttpResponseHandler argument given by requestPark (0), ParkBcode (4) and requestOver (5).
     */
    private ResultHandler handler = new ResultHandler(null) {
        @Override
        public void handleMessage(Message msg) {
            // A response can arrive after the fragment has left its activity; the getActivity()
            // calls below would then return null.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == RESPONSE_TIME_OUT) {
                TagUtil.showToast(getActivity(), "您的请求已超时，请检查网络是否正常");
            }else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0){
                // Tells any receiver registered for this action that a park succeeded, before this
                // screen closes.
                getActivity().sendBroadcast(new Intent("com.beldabex.parkingfee.park.success.acition"));

                ResPark res = (ResPark)msg.obj;
                Intent intent = new Intent(getActivity(),ParkBillActivity.class);
                intent.putExtra("data",res.data);
                intent.putExtra("paymodel",FAST_PARK);
                startActivity(intent);
                // The host activity reports RESULT_OK to whatever started it and then finishes, so
                // leaving the bill screen does not return here.
                getActivity().setResult(getActivity().RESULT_OK,new Intent());
                getActivity().finish();
            }else if (msg.what == RESPONSE_FAIL && msg.arg1 == 0){
                ResPark res = (ResPark)msg.obj;
                TagUtil.showLogDebug(res.msg);
                // A non-null IllegalTimes marks a wrong payment password; any other park failure
                // goes to the plain message dialog below.
                if(res.data != null && res.data.IllegalTimes != null) {
                    // The null check keeps a repeated failure response from stacking a second
                    // dialog; onClick sets the field back to null on dismiss.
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

                        customDialog.setButton2OnClickListener(AfterPayParkingFragment.this);
                        customDialog.setButton1OnClickListener(AfterPayParkingFragment.this);

                        // Ten failed attempts lock the password: IllegalTimes "3" shows 7 attempts
                        // left, while 10 or more hides the recover-password button and relabels
                        // the other one as confirm.
                        int count = Integer.parseInt(res.data.IllegalTimes);
                        if(count < 10){
                            customDialog.setProgressMsg("支付密码不正确，您还有" + (10 - count) +"次输入机会！");
                        }else {
                            customDialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
                            dialogbut.setVisibility(View.GONE);
                            dialogCal.setText("确定");
                        }
                    }
                }else {
                    if(promptdialog == null) {
                        // SHOW_MSG makes prompt_sub simply dismiss this prompt.
                        status = SHOW_MSG;
                        promptdialog = new PromptDialog(getActivity());
                        promptdialog.setCanceledOnTouchOutside(false);
                        promptdialog.show();
                        promptdialog.setProgressMsg(res.msg + "!");
                        promptdialog.setButtonOnClickListener(AfterPayParkingFragment.this);
                        Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
                        Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
                        dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
                        // Outside touches are ignored and only the confirm button is shown, so
                        // prompt_sub is the way this dialog is closed.
                        dialogCal.setVisibility(View.GONE);
                    }
                }
            }else if (msg.what == RESPONSE_FAIL){
                ResBase res = (ResBase)msg.obj;
                if(promptdialog == null) {
                    status = SHOW_MSG;
                    promptdialog = new PromptDialog(getActivity());
                    promptdialog.setCanceledOnTouchOutside(false);
                    promptdialog.show();
                    promptdialog.setProgressMsg(res.msg + "!");
                    promptdialog.setButtonOnClickListener(AfterPayParkingFragment.this);
                    Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
                    Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
                    dialogbut.setBackgroundResource(R.drawable.login_btn_selector);
                    dialogCal.setVisibility(View.GONE);
                }
            } else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 4){
                ResPark res = (ResPark)msg.obj;
                // The password dialog opens only when the berth status message is "空闲"; any other
                // status message gets no reaction here.
                if(res.msg.equals("空闲")){
                    if (dialog == null) {
                        dialog = new PayPwDialog(getActivity());
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setQuitOnClickListener(AfterPayParkingFragment.this);
                        dialog.setButtonOnClickListener(AfterPayParkingFragment.this);
                    }
                }

            } else if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 5){//账户余额查询
                ResBanaceQuil res = (ResBanaceQuil)msg.obj;
                // The server's price string replaces the balance taken from the intent.
                account = Double.parseDouble(res.data.price);
                accountTx.setText("账户余额￥" + MathsUtil.formatMoneyData(account + "") + "元");
            }
        }

    };

    /**
     * Receives clicks from the park button and from the buttons of the password, failure and
     * prompt dialogs, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_back :
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.ok_btn:
                // Reads the password from the dialog that sent this click; an empty entry shows an
                // error and leaves the dialog open.
                EditText editTx = (EditText) dialog.findViewById(R.id.pw_tx);
                String str = editTx.getText().toString();
                if (str.equals("")) {
                    Spanned html = Html.fromHtml("<font color='black'>请输入密码</font>");
                    editTx.setError(html);
                }else {
                    // The park request goes out before the dialog is dismissed and its field set
                    // to null, so the next free-berth response can open a new dialog.
                    requestPark(new SettingPreferences(getActivity()).getParkNo(),parkStr,str);
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                break;
            case R.id.park_btn:
                // parkStr starts as "", so tapping before any input finishes shows the six-digit
                // error instead of querying the berth.
                if (parkStr.length() != 6) {
                    Spanned html = Html.fromHtml("<font color='black'>请输入六位数的泊位编号</font>");
                    groupEdit.getEditView().setError(html);
                } else {
                    ParkBcode(parkStr);
                }

                break;
            case R.id.prompt_cal:
                customDialog.dismiss();
                customDialog = null;
                break;
            case R.id.prompt_sub:
                // status, set when the failure or prompt dialog was opened, picks the action:
                // SHOW_MSG closes the prompt, RECHARGE opens recharge, and PAY_FALL opens account
                // security to recover the password.
                if (status == SHOW_MSG){
                    promptdialog.dismiss();
                    promptdialog = null;
                }else if (status == RECHARGE){
                    Intent intent = new Intent(getActivity(), RechargeActivity.class);
                    startActivity(intent);
                    customDialog.dismiss();
                    customDialog = null;
                } else{
                    startActivity(new Intent(getActivity(), AccountSecurityActivity.class));
                    customDialog.dismiss();
                    customDialog = null;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, so the balance is refreshed after visiting
        // recharge or account security.
        requestOver(new SettingPreferences(getActivity()).getParkNo());//刷新账户余额
    }

    /**
     * Holds the last finished input from the group edit view; both the status check and the park
     * request send this value.
     */
    private String parkStr = "";//泊位编号
    /**
     * Builds the park request URL from the user id in SettingPreferences, the berth code and the
     * password passed through MathsUtil.GetMD5Code, with PayModel and time fixed at 0.
     */
    private void requestPark(String parkId,String berthcode,String payPw){
        final String urlStr = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=parkapply&parkuserid="+ parkId +
                "&berthcode=" + berthcode + "&paypwd=" + MathsUtil.GetMD5Code(payPw) + "&PayModel=0&time=0";
        RequstClient.get(getActivity(), urlStr, new HttpResponseHandler(getActivity(), handler, 0, new ResPark()));
    }
    private void requestOver(String parkuserid){
        final String urlStr = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=balanceinquiry&parkuserid="+ parkuserid;
        RequstClient.get(getActivity(), urlStr, new HttpResponseHandler(null, handler, 5, new ResBanaceQuil()));
    }
    /**
     * Queries the berth status; the reply is handled under arg1 4, which decides whether the
     * password dialog opens.
     */
    private void ParkBcode(String berthcode){
        final String urlStr = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=transaction&method=berthstatus&berthcode="+ berthcode;
        RequstClient.get(getActivity(), urlStr, new HttpResponseHandler(getActivity(), handler, 4, new ResPark()));
    }
}
