/*
 * Shows invoice instructions with two tappable phrases and collects mailing details in a
 * full-screen popup. initView builds the instruction text, and MyURLSpan routes each tapped phrase
 * to its own screen. The popup's submit button checks the four fields and passes them to
 * InvoiceGet, which sends a GET request. The result comes back through handler, which saves the
 * details and moves on. The popup fields are assigned only in openPopupwin, so the submit check
 * and handler both depend on the popup having been opened first.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.ConfigInfo;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResInvoiceSele;
import com.beldabex.parkingfee.view.MyEditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class InvoiceShowActivity extends BaseActivity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private MyEditTextView invoice_name, invoice_phone, invoice_commercial, invoice_place;
    /**
     * Appended after the generated first section, so it continues from item 2 of that section.
     */
    private String content = "2.通过宜停车APP或道交门户网站提交发票邮寄申请；\n" +
            "\n" +
            "二、用户如果采用发票邮寄申请的方式，一经申请登记成功，自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n" +
            "\n" +
            "三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前往建行网点或道交服务窗口现场打印；";
    private SettingPreferences sf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invoice_show_layout);
        ParkApplication.getInstance().addActivity(this);
        // Supplies the prefilled popup values and the park number sent with the request, and
        // stores the details after a successful reply.
        sf = new SettingPreferences(this);
        initView();
    }

    private void initView() {
        Button back_btn = (Button) findViewById(R.id.back_invioce);
        TextView textview = (TextView) findViewById(R.id.voince_text);
        findViewById(R.id.history_select).setOnClickListener(this);
        findViewById(R.id.voince_btn).setOnClickListener(this);
        findViewById(R.id.tv_history).setOnClickListener(this);
        back_btn.setOnClickListener(this);
        textview.setText("建行网点和道交服务窗口");
        // The movement method is what lets the ClickableSpans added below respond to taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textview.getText();
        // The styled text is built only when the view returned a Spannable; otherwise the plain
        // label set above stays as it is.
        if (text instanceof Spannable) {
            // The prefix before the label is 18 characters, so the label starts at index 18. That
            // places its first four characters at 18–21 and, after a one-character joiner at 22,
            // its last six at 23–28. The span ranges below depend on this exact prefix and label,
            // so they must be changed along with either one.
            SpannableStringBuilder style = new SpannableStringBuilder("一、用户获取发票有两种方式：\n1.去" + text +
                    "现场打印；\n" + content);
            style.clearSpans();
            // With end set to 1, each loop runs once and applies one set of spans.
            int end = 1;
            for (int i = 0; i < end; i++) {
                // Status 0 makes the first phrase open InvoiceActivity.
                MyURLSpan myURLSpan = new MyURLSpan(this, 0);
                style.setSpan(myURLSpan, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#4fa7f9")), 18, 22,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The click, colour and 1.2x size spans share the same range, so the linked text
                // is both highlighted and enlarged.
                style.setSpan(new RelativeSizeSpan(1.2f), 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (int i = 0; i < end; i++) {
                // Any status other than 0 makes the second phrase (23–29) open
                // InvoiceServiceActivity.
                MyURLSpan myURLSpan = new MyURLSpan(this, 1);
                style.setSpan(myURLSpan, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#4fa7f9")), 23, 29,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new RelativeSizeSpan(1.2f), 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textview.setText(style);
        }
    }

    /**
     * Click target for one phrase; status picks which screen the tap opens.
     */
    private static class MyURLSpan extends ClickableSpan {

        private int status;
        private Context context;

        MyURLSpan(Context context, int status) {
            this.context = context;
            this.status = status;
        }

        @Override
        public void onClick(View widget) {
            if (status == 0) {
                context.startActivity(new Intent(context, InvoiceActivity.class));
            } else {
                context.startActivity(new Intent(context, InvoiceServiceActivity.class));
            }
        }
    }

    /**
     * Each call inflates a new popup view and reassigns the four field references. The submit
     * handler and the response handler read whichever popup was opened last.
     */
    private void openPopupwin() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.invince_show_text, null, true);
        invoice_name = (MyEditTextView) menuView.findViewById(R.id.invoice_name);
        invoice_phone = (MyEditTextView) menuView.findViewById(R.id.invoice_phone);
        invoice_commercial = (MyEditTextView) menuView.findViewById(R.id.invoice_commercial);
        invoice_place = (MyEditTextView) menuView.findViewById(R.id.invoice_place);
        menuView.findViewById(R.id.invoice_btn).setOnClickListener(this);
        invoice_phone.setinputtype();
        invoice_name.settext("收件姓名：");
        invoice_phone.settext("手机号码：");
        invoice_commercial.settext("发票抬头：");
        invoice_place.settext("收件地址：");
        invoice_place.setEditHeight();
        // Prefills the fields with the details saved after the last successful application.
        invoice_name.setedit(sf.getName());
        invoice_phone.setedit(sf.getPhone());
        invoice_commercial.setedit(sf.getInvoice());
        invoice_place.setedit(sf.getAddress());
        // Fills the whole screen, and the true flag makes it focusable so its edit fields can take
        // keyboard input.
        popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Anchored to the show_rel view with bottom gravity and no offset.
        popupWindow.showAtLocation((View) findViewById(R.id.show_rel), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // history_select and tv_history both open the same history screen.
            case R.id.back_invioce:
                finish();
                break;
            case R.id.history_select:
                startActivity(new Intent(this, InvoiceHistory.class));
                break;
            case R.id.voince_btn:
                openPopupwin();
                break;
            // This button sits inside the popup, so the field references are set by the time it
            // can be clicked. Fields are checked in the order name, phone, title, address, and
            // only the first empty one is reported. The check uses equals(""), so a value of only
            // spaces passes.
            case R.id.invoice_btn:
                if (invoice_name.gettext().equals("")) {
                    ConfigInfo.ShowMessAge(getApplicationContext(), "请输入收件人姓名" );
                    break;
                }
                if (invoice_phone.gettext().equals("")) {
                    ConfigInfo.ShowMessAge(getApplicationContext(), "请输入收件人手机号" );
                    break;
                }
                if (invoice_commercial.gettext().equals("")) {
                    ConfigInfo.ShowMessAge(getApplicationContext(), "请输入发票抬头" );
                    break;
                }
                if (invoice_place.gettext().equals("")) {
                    ConfigInfo.ShowMessAge(getApplicationContext(), "请输入收件地址" );
                    break;
                }
                // The arguments follow InvoiceGet's parameter order: recipient, address, phone,
                // title.
                InvoiceGet(sf.getParkNo(), invoice_name.gettext(), invoice_place.gettext(),
                        invoice_phone.gettext(), invoice_commercial.gettext());
                break;
            case R.id.tv_history:
                startActivity(new Intent(this, InvoiceHistory.class));
                break;
            default:
                break;
        }
    }

    private void InvoiceGet(String parkuserid, String invoicerecipient, String recipientaddress,
                            String recipientphone, String invoicetitle) {
        try {
            // Each user-entered value is URL-encoded as UTF-8 so spaces, '&' and non-ASCII text do
            // not break the query string. parkuserid is appended as it is.
            String name = URLEncoder.encode(invoicerecipient, "utf-8");
            String address = URLEncoder.encode(recipientaddress, "utf-8");
            String phone = URLEncoder.encode(recipientphone, "utf-8");
            String commercial = URLEncoder.encode(invoicetitle, "utf-8");
            String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1" + "&t=member&method=applyinvoice&parkuserid=" + parkuserid + "&invoicerecipient=" + name
                    + "&recipientphone=" + phone + "&invoicetitle=" + commercial + "&recipientaddress=" + address;
            // The 0 passed here comes back as msg.arg1, and that is how handler recognises this
            // reply. ResInvoiceSele is the response model given to the handler.
            RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0, new ResInvoiceSele()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // On any reply other than a success tagged 0, nothing happens past the base handling,
            // and the popup stays open with its input.
            super.handleMessage(msg);
            // arg1 0: invoice application result
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
                // The entered values are read back from the popup at reply time and saved as the
                // next prefill, in the argument order setInvoice takes: phone, address, name,
                // title.
                sf.setInvoice(invoice_phone.gettext(), invoice_place.gettext(),
                        invoice_name.gettext(), invoice_commercial.gettext());
                popupWindow.dismiss();
                startActivity(new Intent(InvoiceShowActivity.this, InvoiceGetActivity.class));
                // This screen closes after opening InvoiceGetActivity, so back navigation skips
                // it.
                InvoiceShowActivity.this.finish();
            }
        }
    };
}
