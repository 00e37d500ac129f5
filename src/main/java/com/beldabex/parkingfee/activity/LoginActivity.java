/*
 * Runs the sign-in screen: it fills the phone and password fields from the launching intent or
 * from stored settings, and enables the login button once the password is long enough. On click,
 * requestLogin hashes the password, sends it to the server and keeps the number and hash in
 * fields. The shared handler reads those fields when the reply arrives. On success it saves the
 * credentials, records the login and server times and opens MainActivity. A device-mismatch
 * failure instead opens VeriLoginActivity to verify by SMS code.
 */
package com.beldabex.parkingfee.activity;

import com.beldabex.parkingfee.http.HttpUrl;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.Constants;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.util.DateDeserializer;
import com.beldabex.parkingfee.util.Environments;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.TagUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LoginActivity";
    /**
     * Matches the code passed to requestPermissions, so onRequestPermissionsResult can recognise
     * this request.
     */
    public static final int REQUEST_CODE_READ_PHONE_STATE = 4;
    private EditText account;
    private EditText pw;
    /**
     * Hash sent with the latest login request; the handler reads it afterwards to store it or pass
     * it on, so requestLogin must set it first.
     */
    private String pwMD5 = "";
    private Button LoginBtn;
    private SettingPreferences spf;
    private String phoneNo="";//当前页面手机号，用于成功登录后存贮到设置中
    /**
     * Marker text put into the password field when a stored hash exists; requestLogin compares the
     * field with it to reuse that hash instead of hashing the marker.
     */
    private final String PW="&&%%$$&&&&";
    /**
     * Phone number with its middle digits masked, used only in the device-mismatch prompt.
     */
    private String userphone="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);//设置布局
        ParkApplication.getInstance().addActivity(this);//将其作为一个Activity容器，便于统一管理。
        initView();//初始化界面
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Below Android M the permission is granted at install, so it is only checked and requested at
     * runtime on M and later; the answer comes back in onRequestPermissionsResult.
     */
    private void checkPhoneStatePermission() {//进行手机状态权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_READ_PHONE_STATE);
            }
            return;
        }
    }
    private void initView() {
        spf=new SettingPreferences(this); //获取设置对象
        account = (EditText) findViewById(R.id.login_name); //获取用户输入镶框
        pw = (EditText) findViewById(R.id.login_pw);//获取用户输入密码框
        LoginBtn = (Button) findViewById(R.id.login_btn);//获取登录按钮
        LoginBtn.setOnClickListener(this);//设置点击事件监听
        LoginBtn.setBackgroundResource(R.drawable.login_btn_press);//设置背景图片(已经按下的图片）
        // The button starts disabled and greyed; only the password checks below can enable it.
        LoginBtn.setEnabled(false);//设置按钮无效
        TextView title = (TextView)findViewById(R.id.head_title);//获取标题
        findViewById(R.id.register_text).setOnClickListener(this);//获取注册按钮，设置点击监听
        findViewById(R.id.fogeter_text).setOnClickListener(this);//获取忘记密码按钮，设置点击监听
        title.setText("登录");
        //对数据进行限制性登录
        if(getIntent().getIntExtra("STATUS", 0)==1){
            // STATUS 1 in the intent wins over stored settings: the phone number comes from the
            // intent and the password must be typed again.
            account.setText(getIntent().getStringExtra("phonenumber"));
            pw.setText("");
            pw.requestFocus();
        }else if(!spf.getUserPhoneNumber().equals("")&&!spf.getPassword().equals(""))
        {
            // A saved phone and hash let the user log in without retyping: the field shows the
            // marker, which requestLogin swaps back for the stored hash.
            account.setText(spf.getUserPhoneNumber());
            pw.setText(PW);
        }else if(!spf.getUserPhoneNumber().equals(""))
        {
            // Only the phone is stored, so the password is left empty and focused.
            account.setText(spf.getUserPhoneNumber());
            pw.setText("");
            pw.requestFocus();
        }
        // The marker is 10 characters, so a prefilled marker passes this check and the button is
        // enabled without typing.
        if(pw.getText().toString().length()>6){
            LoginBtn.setBackgroundResource(R.drawable.login_btn_selector);//设置背景图片
            LoginBtn.setEnabled(true);
        }
        pw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check allows exactly 6 characters: 5 characters keep the button disabled, 6
                // enable it.
                if (pw.getText().toString().length() >= 6) {
                    LoginBtn.setEnabled(true);
                    LoginBtn.setBackgroundResource(R.drawable.login_btn_selector);
                } else {
                    LoginBtn.setEnabled(false);
                    LoginBtn.setBackgroundResource(R.drawable.login_btn_press);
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fogeter_text:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.login_btn:
                requestLogin(account.getText().toString(), pw.getText().toString());
                break;
            case R.id.register_text:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the login GET request from the typed phone and password; the call is asynchronous and
     * its result reaches the handler field.
     */
    private void requestLogin(String name, String pw) {
        //计算传递密码（包括直接登录）
        if(pw.equals(PW)){
            // The marker means the field was prefilled, so the stored hash is sent as is; anything
            // else is typed text and is MD5-hashed here.
            this.pwMD5=spf.getPassword();
        }else {
            this.pwMD5 = MathsUtil.GetMD5Code(pw);
        }
        // Kept so the handler can save or forward the number that was actually used.
        phoneNo=name;//赋值当前登录号码
        // The version query parameters let the server see which app build and device are logging
        // in.
        String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=login"
                + "&mobileno=" + name + "&pwd=" + this.pwMD5
                + "&ostype=android_" + android.os.Build.VERSION.RELEASE
                +"&phonetype="+android.os.Build.MODEL
                +"&appversion="+ Environments.getVersionName(this,false);//获取版本号
        // Request id 0 comes back as msg.arg1, which the handler checks before reading msg.obj as
        // ResLogin.
        RequstClient.get(this, url, new HttpResponseHandler(this, handler,0, new ResLogin()));
    }
    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success is accepted only for request 0, so replies to other requests through this
            // handler are ignored.
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
                ResLogin res = (ResLogin) msg.obj;
                // These saved values let initView prefill the next launch with the marker
                // password.
                spf.setUserMsg(phoneNo, pwMD5, res.data.ParkId);//保存用户登录名和密码
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);//进入主页面
                // The local login time and the server time are stored together, which lets the two
                // clocks be compared later.
                Constants.LOGIN_TIME_STAMP = System.currentTimeMillis();//记录登陆时间戳
                if (null != res.data.SystemTime) {
                    Constants.SERVER_TIME_STAMP = DateDeserializer.strToDateLong(res.data.SystemTime);//记录服务器端时间戳
                }
                startActivity(intent);
                // Finishing removes the login screen, so Back from MainActivity does not return
                // here.
                finish();//关闭当前页面
            } else if(msg.what == RESPONSE_FAIL && msg.arg1 == 0){
                // The login and server times are recorded on failure too, from the same response
                // fields as on success.
                ResLogin res = (ResLogin) msg.obj;
                Constants.LOGIN_TIME_STAMP = System.currentTimeMillis();//记录登陆时间戳
                if (null != res.data.SystemTime) {
                    Constants.SERVER_TIME_STAMP = DateDeserializer.strToDateLong(res.data.SystemTime);//记录服务器端时间戳
                }
                // Only the device-mismatch message is handled; other failure messages change no
                // screen here.
                if (res.msg.indexOf("登录设备与常用设备不匹配")!=-1) {
                    userphone=phoneNo;
                    // Keeps the first 3 and last 4 digits: 12345678901 becomes 123****8901.
                    userphone=userphone.substring(0,3)+"****"+userphone.substring(7,userphone.length());
                    String phonetext="您不在常用设备上登录,已向"+userphone+"的手机上发送了验证码短信";
                    Intent intent=new Intent(LoginActivity.this,VeriLoginActivity.class);//跳转到验证界面
                    intent.putExtra("phonetext",phonetext);
                    intent.putExtra("phoneNo",phoneNo);//用户当前登录手机号
                    // The verification screen gets the number, hash and park id so it can complete
                    // the login itself.
                    intent.putExtra("pwMD5",pwMD5);//当前登录密码的MD5值
                    intent.putExtra("ParkId",res.data.ParkId);//后台返回的停车场编号
                    // This screen is not finished, so returning from verification shows the login
                    // form again.
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_READ_PHONE_STATE: {
                // A grant is only logged; a denial or an empty result array changes nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TagUtil.showLogDebug("授权获取成功.");
                }
            }
            return;
        }
    }
}
