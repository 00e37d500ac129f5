/*
 * Screen for requesting a parking-fee invoice over a date range. The user picks start and end
 * dates with a wheel popup, and the query button sends a price request whose reply the handler
 * stores in res. The handler then either turns to the detail page, showing the price and any saved
 * mailing data, or shows a prompt that an earlier request is pending; confirming that prompt turns
 * the page too. On the detail page the submit button checks the four fields and sends the apply
 * request, and a successful reply turns back. isFlipper records which page is showing, and the
 * back key and back button use it to turn back or finish.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResInvoiceSele;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.MyEditTextView;
import com.beldabex.parkingfee.view.NumericWheelAdapter;
import com.beldabex.parkingfee.view.OnWheelChangedListener;
import com.beldabex.parkingfee.view.PromptDialog;
import com.beldabex.parkingfee.view.Rotate3dAnimation;
import com.beldabex.parkingfee.view.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class InvoiceSureActivity
    extends BaseActivity
    implements OnClickListener
{
    private TextView starttimetext, endtimetext;

    private MyEditTextView invoice_name, invoice_phone, invoice_commercial, invoice_place;

    private Button invoice_btn;

    /**
     * Used as the pivot of every Rotate3dAnimation, so each page turn rotates about the screen
     * centre.
     */
    private float halfWidth, halfHeight;// 屏幕宽度和高度的一半

    /**
     * Used both as each animation's length and as the start offset of the incoming page, so the
     * new page starts turning only after the old one is gone; a full flip takes 2 × 500 = 1000 ms.
     */
    private int duration = 500;// 旋转时间

    private int depthz = 0;// 旋转深度

    /**
     * Set to 1 by every forward flip and to 0 by every backward flip, so the back handlers know
     * whether to turn back or close the screen.
     */
    private int isFlipper = 0;// 0:显示发票申领页面 1：显示详情页

    private TextView invoince_price;

    /**
     * Indexed by the month wheel's item 0..11, so item 1 (February) gives 28 days; the leap table
     * below differs only there, giving 29.
     */
    private static final int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private static final int[] DAYS_LEAP_MONTH = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private WheelView wheelyear;

    private WheelView wheelmonth;

    private WheelView wheelday;

    private PopupWindow popupWindow;

    /**
     * Overwritten with today's date in initView. year is also the base for reading the year wheel:
     * the selected year is item + year - 1.
     */
    private int year = 2014, month = 7, day = 1;

    /**
     * Tells invoice_sub which text field the picked date goes to: 0 for the start date, 1 for the
     * end date.
     */
    private int status = 0;// 0:表示选择开始日期
    
    /**
     * Null means no prompt is showing; the handler only builds a new prompt while this is null, so
     * repeated query replies do not stack dialogs.
     */
    private PromptDialog promptdialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invoice_layout);
        ParkApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView()
    {
        Button backbtn = (Button)this.findViewById(R.id.back_invioce);
        backbtn.setOnClickListener(this);
        invoiceFlipper = (ViewFlipper)findViewById(R.id.invoiceFlipper);

        // mScreenWidth and mScreenHeight come from BaseActivity.
        halfWidth = mScreenWidth / 2.0f;
        halfHeight = mScreenHeight / 2.0f;

        starttimetext = (TextView)this.findViewById(R.id.invoince_starttime);
        endtimetext = (TextView)this.findViewById(R.id.invoince_endtime);
        invoice_name = (MyEditTextView)this.findViewById(R.id.invoice_name);
        invoice_phone = (MyEditTextView)this.findViewById(R.id.invoice_phone);
        invoice_commercial = (MyEditTextView)this.findViewById(R.id.invoice_commercial);
        invoice_place = (MyEditTextView)this.findViewById(R.id.invoice_place);

        invoice_name.settext("收件姓名：");
        invoice_phone.settext("手机号码：");
        invoice_commercial.settext("发票抬头：");
        invoice_place.settext("收件地址：");
        invoice_place.setEditHeight();

        invoice_btn = (Button)this.findViewById(R.id.invoice_btn);
        invoince_price = (TextView)this.findViewById(R.id.invoince_price);

        this.findViewById(R.id.history_select).setOnClickListener(this);
        starttimetext.setOnClickListener(this);
        endtimetext.setOnClickListener(this);
        invoice_btn.setOnClickListener(this);

        this.findViewById(R.id.invionce_select).setOnClickListener(this);

        // Default range is the first of the current month through today, e.g. on 2015-3-18 the
        // start is built from "2015-3-1" and the end from "2015-3-18", both passed through
        // MathsUtil.formatDate.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        starttimetext.setText(MathsUtil.formatDate(year + "-" + month + "-" + 1));
        endtimetext.setText(MathsUtil.formatDate(year + "-" + month + "-" + day));

    }

    private void addChangingListener(final WheelView wheel, final String label)
    {
        // Attached only to the month wheel, so the inner wheel parameter is the month wheel. Each
        // month change rebuilds the day adapter with that month's length.
        wheel.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue, int newValue)
            {
                // The year is read from the year wheel as item + year - 1, which matches adapters
                // starting at year - 1; e.g. with year 2016, item 1 is 2016, a leap year, so
                // February gets 29 days.
                if (isLeapYear(wheelyear.getCurrentItem() + year - 1))
                {
                    wheelday.setAdapter(new NumericWheelAdapter(1, DAYS_LEAP_MONTH[wheel.getCurrentItem()]));
                }
                else
                {
                    wheelday.setAdapter(new NumericWheelAdapter(1, DAYS_PER_MONTH[wheel.getCurrentItem()]));
                }
            }
        });
    }

    /**
     * 年份是否为闰年
     */
    private boolean isLeapYear(int year)
    {
        // Gregorian rule: 2016 and 2000 are leap years, 1900 and 2015 are not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * The year parameter shadows the field; callers pass the field value, i.e. the current year. A
     * new view and new wheels are inflated on every call, and the fields then point at the latest
     * popup.
     */
    private void openPopupwin(int year, int month, int day)
    {
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.invoice_sure_layout, null, true);
        wheelyear = (WheelView)menuView.findViewById(R.id.wheelyear);
        wheelmonth = (WheelView)menuView.findViewById(R.id.wheelmonth);
        wheelday = (WheelView)menuView.findViewById(R.id.wheelday);

        menuView.findViewById(R.id.invoice_sub).setOnClickListener(this);
        menuView.findViewById(R.id.invoice_cal).setOnClickListener(this);

        // Year wheel range is year - 1 to year + 1, giving three items, e.g. 2015..2017 for 2016.
        // For years up to 2014 it is fixed at 2014..2015.
        if (year > 2014)
            wheelyear.setAdapter(new NumericWheelAdapter(year - 1, year + 1));
        else
            wheelyear.setAdapter(new NumericWheelAdapter(2014, 2015));
        wheelyear.setLabel("年");

        wheelmonth.setAdapter(new NumericWheelAdapter(1, 12));
        wheelmonth.setLabel("月");

        wheelday.setLabel("日");

        // The month is set before the day adapter is built because the day count is looked up from
        // the month wheel's current item.
        wheelmonth.setCurrentItem(month - 1);

        if (isLeapYear(year))
        {
            wheelday.setAdapter(new NumericWheelAdapter(1, DAYS_LEAP_MONTH[wheelmonth.getCurrentItem()]));
        }
        else
            wheelday.setAdapter(new NumericWheelAdapter(1, DAYS_PER_MONTH[wheelmonth.getCurrentItem()]));

        // Callers set all three wheels from the field text right after this method returns, so the
        // positions set here are only first values.
        wheelday.setCurrentItem(day - 1);
        wheelyear.setCurrentItem(2014);

        addChangingListener(wheelmonth, "月");

        // The popup fills the parent and is focusable so its wheels and buttons take input.
        popupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation); // 动画效果

        // The end-date view only serves as the anchor for the window token; the popup itself is
        // placed at the bottom.
        popupWindow.showAtLocation((View) this.findViewById(R.id.invoince_endtime), Gravity.BOTTOM, 0, 0);

        popupWindow.update(); // 刷新状态

    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled; other keys go straight to the superclass.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_BACK:
                // On the date page back closes the screen. On the detail page it turns back to the
                // date page and returns true so the superclass does not also act on the key.
                if(isFlipper==0)
                   finish();
                else
                {
                    isFlipper = 0;
                    // Backward flip: the incoming page turns from -90 to 0 degrees after the
                    // outgoing one turns from 0 to 90, the mirror of the forward flip.
                    Rotate3dAnimation rotation =
                        new Rotate3dAnimation(-90, 0.0f, halfWidth, halfHeight, depthz, false);
                    rotation.setDuration(duration);
                    rotation.setStartOffset(duration);
                    invoiceFlipper.setInAnimation(rotation);
                    Rotate3dAnimation rotation1 =
                        new Rotate3dAnimation(0.0f, 90, halfWidth, halfHeight, depthz, false);
                    rotation1.setDuration(duration);
                    invoiceFlipper.setOutAnimation(rotation1);
                    invoiceFlipper.showPrevious();
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.invoice_btn:
                // Clears the prompt reference so the next query reply can show a fresh prompt.
                promptdialog =null;
                // Fields are checked in order, and only the first empty one gets an error, shown
                // in black text through Html.fromHtml.
                if (invoice_name.gettext().equals(""))
                {
                    Spanned htmlFormattedString = Html.fromHtml("<font color='black'>请输入收件人姓名!</font>");
                    invoice_name.setError(htmlFormattedString);
                }
                else if (invoice_phone.gettext().equals(""))
                {
                    Spanned htmlFormattedString = Html.fromHtml("<font color='black'>请输入收件人电话!</font>");
                    invoice_phone.setError(htmlFormattedString);
                }
                else if (invoice_commercial.gettext().equals(""))
                {
                    Spanned htmlFormattedString = Html.fromHtml("<font color='black'>请输入发票抬头!</font>");
                    invoice_commercial.setError(htmlFormattedString);
                }
                else if (invoice_place.gettext().equals(""))
                {
                    Spanned htmlFormattedString = Html.fromHtml("<font color='black'>请输入收件人地址!</font>");
                    invoice_place.setError(htmlFormattedString);
                }
                else
                {
                    // Reads the reply stored in res, so it depends on a query having run and been
                    // stored first. execflag is "1" when IfSetInvoiceAddr ends with "0", "0" when
                    // all four fields equal the saved mailing data, and "2" otherwise. E.g. with a
                    // saved address and only the phone changed, it is "2".
                    String execflag=""; 
                    if(res.data.IfSetInvoiceAddr.endsWith("0"))
                        execflag="1";
                    else if(invoice_name.gettext().equals(res.data.MailingLinkMan)&&invoice_phone.gettext().equals(res.data.MailingPhone)&&
                            invoice_place.gettext().equals(res.data.MailingAddress)&&invoice_commercial.gettext().equals(res.data.MailingInvoice))
                        execflag="0";
                    else
                        execflag="2";
                    
                    // The bill price comes from the stored query reply, not from the price text
                    // view.
                    InvoiceGet(new SettingPreferences(this).getParkNo(), starttimetext.getText().toString().trim(),
                        endtimetext.getText().toString().trim(), res.data.BillPrice, execflag, 
                        invoice_name.gettext(), invoice_place.gettext(), invoice_phone.gettext(), invoice_commercial.gettext());
                }
                break;

            case R.id.history_select:
                Intent intent = new Intent(InvoiceSureActivity.this, InvoiceHistory.class);
                startActivity(intent);
                break;

            case R.id.invionce_select:
                // res is cleared before the new query, so until its reply arrives prompt_sub sees
                // null and does not flip.
                res=null;
                ParkBcode(new SettingPreferences(this).getParkNo(), new SettingPreferences(this).getUserPhoneNumber(),
                    starttimetext.getText().toString().trim(), endtimetext.getText().toString().trim());
                break;

            // Same as the back-key handling, but without consuming a key event.
            case R.id.back_invioce:// 返回
                if(isFlipper==0)
                finish();
             else
             {
                 isFlipper = 0;
                 Rotate3dAnimation rotation =
                     new Rotate3dAnimation(-90, 0.0f, halfWidth, halfHeight, depthz, false);
                 rotation.setDuration(duration);
                 rotation.setStartOffset(duration);
                 invoiceFlipper.setInAnimation(rotation);
                 Rotate3dAnimation rotation1 =
                     new Rotate3dAnimation(0.0f, 90, halfWidth, halfHeight, depthz, false);
                 rotation1.setDuration(duration);
                 invoiceFlipper.setOutAnimation(rotation1);
                 invoiceFlipper.showPrevious();
             }
                break;

            case R.id.invoince_starttime:// 起始日期
                status = 0;
                // The popup opens on the first of the current month, then the wheels are moved to
                // the date already in the start field.
                openPopupwin(year, month, 1);

                // The text must be three hyphen-separated numbers, year-month-day. Another shape
                // makes split or Integer.valueOf throw.
                String startstr = starttimetext.getText().toString();

                // Year item is text year - year + 1, e.g. "2015-03-01" with year 2015 gives item
                // 1, which is 2015 on a 2014..2016 wheel.
                wheelyear.setCurrentItem(Integer.valueOf(startstr.split("-")[0]) - year + 1);
                wheelmonth.setCurrentItem(Integer.valueOf(startstr.split("-")[1]) - 1);
                wheelday.setCurrentItem(Integer.valueOf(startstr.split("-")[2]) - 1);
                break;

            case R.id.invoince_endtime:// 终止日期
                status = 1;
                // Same as the start date, but the popup opens on today and the wheels move to the
                // date in the end field.
                openPopupwin(year, month, day);

                String endstr = endtimetext.getText().toString();
                wheelyear.setCurrentItem(Integer.valueOf(endstr.split("-")[0]) - year + 1);
                wheelmonth.setCurrentItem(Integer.valueOf(endstr.split("-")[1]) - 1);
                wheelday.setCurrentItem(Integer.valueOf(endstr.split("-")[2]) - 1);
                break;

            case R.id.invoice_cal:
                popupWindow.dismiss();
                break;

            case R.id.invoice_sub:
                // Rebuilds the date from the wheel positions: year item + year - 1, month item +
                // 1, day item + 1, e.g. items 1, 2, 9 with year 2015 give "2015-3-10".
                String time =
                    wheelyear.getCurrentItem() + year - 1 + "-" + (wheelmonth.getCurrentItem() + 1) + "-"
                        + (wheelday.getCurrentItem() + 1);
                // compare_date returns -1 only when its first date is later, so a start equal to
                // the end is accepted. A parse failure returns 2 and the date is also accepted.
                if (status == 0)
                {
                    String end = endtimetext.getText().toString().trim();
                    if (compare_date(MathsUtil.formatDate(time), end) == -1)
                        Toast.makeText(this, "查询的起始日期不能超过终止日期", Toast.LENGTH_SHORT).show();
                    else
                        starttimetext.setText(MathsUtil.formatDate(time));
                }
                else
                {
                    String start = starttimetext.getText().toString().trim();
                    if (compare_date(start, MathsUtil.formatDate(time)) == -1)
                        Toast.makeText(this, "查询的终止日期不能低于起始日期", Toast.LENGTH_SHORT).show();
                    else
                        endtimetext.setText(MathsUtil.formatDate(time));
                }

                // The popup closes whether or not the date was accepted.
                popupWindow.dismiss();
                break;
                
            case R.id.prompt_cal:
                // Nulling it lets a later query reply show the prompt again.
                promptdialog.dismiss();
                promptdialog =null;
                break;
                
            case R.id.prompt_sub:
                // res is null when a new query was sent before this prompt was confirmed. Then the
                // dialog is only dismissed and the page does not turn.
                if(res!=null)
                {
                    invoince_price.setText(res.data.BillPrice);
                    // Saved mailing data is filled in only when IfSetInvoiceAddr does not end with
                    // "0", the same test that gives execflag "1" on submit.
                    if(!res.data.IfSetInvoiceAddr.endsWith("0"))
                    {
                    invoice_phone.setedit(res.data.MailingPhone);
                    invoice_name.setedit(res.data.MailingLinkMan);
                    invoice_commercial.setedit(res.data.MailingInvoice);
                    invoice_place.setedit(res.data.MailingAddress);
                    }
                    
                    isFlipper = 1;
                    // Forward flip: the date page turns from 0 to -90 degrees, then the detail
                    // page turns in from 90 to 0 degrees.
                    Rotate3dAnimation rotation =
                        new Rotate3dAnimation(90, 0.0f, halfWidth, halfHeight, depthz, false);
                    rotation.setDuration(duration);
                    rotation.setStartOffset(duration);
                    invoiceFlipper.setInAnimation(rotation);
                    Rotate3dAnimation rotation1 =
                        new Rotate3dAnimation(0.0f, -90, halfWidth, halfHeight, depthz, false);
                    rotation1.setDuration(duration);
                    invoiceFlipper.setOutAnimation(rotation1);
                    invoiceFlipper.showNext();
                }
                promptdialog.dismiss();
                promptdialog =null;
                break;

            default:
                break;
        }
    }

    /**
     * Reply of the most recent price query. It is filled by the handler and read by submit and
     * prompt_sub.
     */
    private ResInvoiceSele res = null;
    
    private ViewFlipper invoiceFlipper;

    private ResultHandler handler = new ResultHandler(this) {
        @Override
        public void handleMessage(Message msg)
        {
            // arg1 carries the request code given to HttpResponseHandler: 0 from ParkBcode and 1
            // from InvoiceGet. Only RESPONSE_SUCCESS is handled here.
            super.handleMessage(msg);
            // arg1: 0 为查询发票金额的结果，1 为申领发票的结果
            if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0)
            {
                res = (ResInvoiceSele)msg.obj;
                // IfExistApplyInfo "0" means no earlier request is pending, so the page turns at
                // once. Any other value shows the prompt, and turning is left to prompt_sub.
                if(res.data.IfExistApplyInfo.equals("0"))
                {
                invoince_price.setText(res.data.BillPrice);
                if(!res.data.IfSetInvoiceAddr.endsWith("0"))
                {
                invoice_phone.setedit(res.data.MailingPhone);
                invoice_name.setedit(res.data.MailingLinkMan);
                invoice_commercial.setedit(res.data.MailingInvoice);
                invoice_place.setedit(res.data.MailingAddress);
                }
                // Same forward flip and prefill as prompt_sub, so both paths show the detail page
                // in the same state.
                isFlipper = 1;
                Rotate3dAnimation rotation =
                    new Rotate3dAnimation(90, 0.0f, halfWidth, halfHeight, depthz, false);
                rotation.setDuration(duration);
                rotation.setStartOffset(duration);
                invoiceFlipper.setInAnimation(rotation);
                Rotate3dAnimation rotation1 =
                    new Rotate3dAnimation(0.0f, -90, halfWidth, halfHeight, depthz, false);
                rotation1.setDuration(duration);
                invoiceFlipper.setOutAnimation(rotation1);
                invoiceFlipper.showNext();
                }
                else
                {
                    if(promptdialog==null)
                    {
                        promptdialog = new PromptDialog(InvoiceSureActivity.this);
                        promptdialog.show();
                        promptdialog.setCanceledOnTouchOutside(false);
                        promptdialog.setButtonOnClickListener(InvoiceSureActivity.this);
                        TextView text = (TextView)promptdialog.findViewById(R.id.prompt_text);
                        // The text warns that the earlier request has not been reviewed and mailed
                        // yet, and that a new request will replace it.
                        text.setText("您上次申领的发票还未审核邮出，再次提交发票申领将会覆盖上次申领任务");
                    }
                }
            }
            else if(msg.what == RESPONSE_SUCCESS && msg.arg1 == 1)
            {
                  // The server message is shown as sent, and the screen turns back to the date
                  // page so another range can be queried.
                  ResInvoiceSele re = (ResInvoiceSele)msg.obj;
                  Toast.makeText(InvoiceSureActivity.this, re.msg, Toast.LENGTH_SHORT).show();
                  isFlipper = 0;
                  Rotate3dAnimation rotation =
                      new Rotate3dAnimation(-90, 0.0f, halfWidth, halfHeight, depthz, false);
                  rotation.setDuration(duration);
                  rotation.setStartOffset(duration);
                  invoiceFlipper.setInAnimation(rotation);
                  Rotate3dAnimation rotation1 =
                      new Rotate3dAnimation(0.0f, 90, halfWidth, halfHeight, depthz, false);
                  rotation1.setDuration(duration);
                  invoiceFlipper.setOutAnimation(rotation1);
                  invoiceFlipper.showPrevious();
            }
        }
    };

    /**
     * 比较日期
     * 
     * @return -1:DATE1晚于DATE2，1:DATE1不晚于DATE2，2:日期解析失败
     */
    public int compare_date(String DATE1, String DATE2)
    {
        // Starting at 1 makes equal dates return 1. SimpleDateFormat is lenient by default, so
        // "2015-3-1" also parses. E.g. "2015-03-10" against "2015-03-01" gives -1.
        int result = 1;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try
        {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime())
            {
                result = -1;
            }
            else if (dt1.getTime() < dt2.getTime())
            {
                result = 1;
            }
        }
        catch (Exception exception)
        {
            // Any parse failure, including a null or malformed string, gives 2.
            exception.printStackTrace();
            result = 2;
        }
        return result;
    }

    private void ParkBcode(String parkuserid, String phonenumber, String starttime, String endtime)
    {

        // Dates go into the query string as shown in the text fields. The reply is parsed into a
        // ResInvoiceSele and reaches the handler with arg1 0.
        String url =
            HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=getinvoiceprice&parkuserid="
                + parkuserid + "&mobilenumber=" + phonenumber + "&begindate=" + starttime + "&enddate=" + endtime;
        RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
            new ResInvoiceSele()));
    }
    private void InvoiceGet(String parkuserid, String begindate, String enddate,String billprice,String execflag,String invoicerecipient,
                            String recipientaddress,String recipientphone,String invoicetitle)
    {

        String url;
        try
        {
            // Recipient, address, phone and title are user input that may hold Chinese text or
            // reserved URL characters, so each is UTF-8 encoded. Park id, dates, price and
            // execflag are appended as they are.
            String recipient = URLEncoder.encode(invoicerecipient, "utf-8");
            String address = URLEncoder.encode(recipientaddress, "utf-8");
            url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=applyinvoice&parkuserid="
                + parkuserid + "&begindate=" + begindate + "&enddate="
                + enddate + "&billprice="+billprice+"&execflag="+execflag+"&invoicerecipient=" + 
                recipient + "&recipientphone="+URLEncoder.encode(recipientphone, "utf-8")+"&invoicetitle="+URLEncoder.encode(invoicetitle, "utf-8")+"&recipientaddress="+address;

            // The reply comes back with arg1 1, which the handler treats as the apply result.
            RequstClient.get(this, url, new HttpResponseHandler(this, handler, 1,
                new ResInvoiceSele()));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always supported by the Java platform. If this branch did run, no request
            // would be sent and nothing would be shown.
            e.printStackTrace();
        }

    }
}
