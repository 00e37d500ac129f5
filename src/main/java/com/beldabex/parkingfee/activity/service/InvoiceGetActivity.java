/*
 * Runs the invoice mailing screen as a two-page ViewFlipper. The first page explains how to get
 * invoices and offers cancel, apply and history actions. The second page is a form for recipient
 * name, phone, invoice title and address, prefilled from SettingPreferences. Each page change
 * plays a paired 3D rotation, and isFlipper records which page is showing so that the back button
 * and back key either flip back or close the screen. Cancel and apply each send a GET request, and
 * both replies arrive on one ResultHandler, which tells them apart by arg1.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.beldabex.parkingfee.view.MyEditTextView;
import com.beldabex.parkingfee.view.Rotate3dAnimation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description 发票
 */
public class InvoiceGetActivity extends BaseActivity implements View.OnClickListener{
	
	private ViewFlipper invoiceFlipper;
    /**
     * Screen center, computed once in onCreate and used as the pivot of every flip rotation.
     */
    private float halfWidth;
	private float halfHeight;
	
	private MyEditTextView invoice_phone;
	private MyEditTextView invoice_name;
	private MyEditTextView invoice_place;
	private MyEditTextView invoice_commercial;
	/**
	 * Tail of the help text, appended after the clickable first item in initView; the span offsets
	 * there depend only on the text before this part.
	 */
	private String content="2.通过宜停车APP或道交门户网站提交发票邮寄申请；\n\n二、用户如果采用发票邮寄申请的方式，一经申请登记成功，" +
			"自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n\n三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前" +
			"往建行网点或道交服务窗口现场打印；";
	
	private SettingPreferences sf;
			
	private int duration = 500;// 这是动画时长  
    private int depthz = 0; // 这是Z轴上起点
    /**
     * 0 while the info page shows, 1 while the form page shows; it is set before each flip so back
     * handling knows whether to close or flip back.
     */
    private int isFlipper=0;//isFlipper=0时代表第一页
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoice_layout);
		ParkApplication.getInstance().addActivity(this);
		sf = new SettingPreferences(this);
		
		// Must run before any click, since every Rotate3dAnimation built in this class reads these
		// centers.
		halfWidth = mScreenWidth / 2.0f;
		halfHeight = mScreenHeight / 2.0f;
		
		initView();
		initPlace();

	}
	
	private void initView(){
		Button back_btn=(Button) findViewById(R.id.back_invioce);
		TextView textview = (TextView) findViewById(R.id.voince_text);
		findViewById(R.id.history_select).setOnClickListener(this);
		findViewById(R.id.calse_btn).setOnClickListener(this);
		findViewById(R.id.sole_btn).setOnClickListener(this);
		findViewById(R.id.invoice_btn).setOnClickListener(this);
		findViewById(R.id.tv_history).setOnClickListener(this);
		findViewById(R.id.invoice_query).setVisibility(View.GONE);// 开票金额查询属于InvoiceSureActivity
		back_btn.setOnClickListener(this);
		
		
		// This label becomes the clickable part of the help text, and its length fixes the span
		// offsets used below.
		textview.setText("建行网点和道交服务窗口");
		 //设置TextView可点击
		textview.setMovementMethod(LinkMovementMethod.getInstance());
        //,内容改为Spannable
        CharSequence text = textview.getText();
        // Styling runs only when the text is Spannable; otherwise the plain label is left as it
        // is.
        if (text instanceof Spannable) {
            SpannableStringBuilder style = new SpannableStringBuilder(
            		"一、用户获取发票有两种方式：\n1.去"+text+"现场打印；\n" +
                    content);
                // 清除原有样式，再给“建行网点”和“道交服务窗口”加上可点击的链接样式
                style.clearSpans();
                // The prefix 一、用户获取发票有两种方式：, its newline and 1.去 take 18 characters, so 18 to 22
                // covers 建行网点; this span has status 0 and opens InvoiceActivity.
                for (int i = 0; i < 1; i++) {
                    MyURLSpan myURLSpan = new MyURLSpan(this, 0);
                    style.setSpan(myURLSpan, 18, 22,
                    		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#4fa7f9")),
                    		18, 22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    style.setSpan(new RelativeSizeSpan(1.2f),
                    		18, 22,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);           
                }
                // 23 to 29 skips the 和 at 22 and covers the six characters 道交服务窗口; status 1 opens
                // InvoiceServiceActivity. Editing the label or the prefix shifts both ranges.
                for (int i = 0; i < 1; i++) {
                    MyURLSpan myURLSpan = new MyURLSpan(this, 1);
                    style.setSpan(myURLSpan, 23, 29,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#4fa7f9")),
                    		23, 29,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    style.setSpan(new RelativeSizeSpan(1.2f),
                    		23, 29,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);           
                }
                textview.setText(style);
        }
		
		
	}
	
	private void initPlace(){
		// Labels each form field and fills it from saved preferences, so a repeat applicant sees
		// the values last submitted successfully.
		invoiceFlipper = (ViewFlipper) findViewById(R.id.invoiceFlipper);
		invoice_name = (MyEditTextView) findViewById(R.id.invoice_name);
		invoice_phone = (MyEditTextView) findViewById(R.id.invoice_phone);
		invoice_commercial=(MyEditTextView) findViewById(R.id.invoice_commercial);
		invoice_place=(MyEditTextView) findViewById(R.id.invoice_place);
		
		invoice_name.settext("收件姓名：");
		invoice_phone.settext("手机号码：");
		invoice_commercial.settext("发票抬头：");
		invoice_place.settext("收件地址：");
		invoice_place.setEditHeight();
		
		invoice_name.setedit(sf.getName());
		invoice_phone.setedit(sf.getPhone());
		invoice_commercial.setedit(sf.getInvoice());
		invoice_place.setedit(sf.getAddress());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The outgoing page turns 0 to -90 over duration ms, while the incoming page waits the
		// same duration and then turns from 90 to 0. The two halves play one after the other about
		// the screen center.
		case R.id.sole_btn:{
			isFlipper=1;
			// 创建Rotate3dAnimation，传入参数
			Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0,
					halfWidth, halfHeight, depthz, false);
			rotation.setDuration(duration);
			rotation.setStartOffset(duration);
			invoiceFlipper.setInAnimation(rotation);
			rotation = new Rotate3dAnimation(0, -90, halfWidth, halfHeight,
					depthz, false);
			rotation.setDuration(duration);
			invoiceFlipper.setOutAnimation(rotation);
			invoiceFlipper.showNext();
			break;
		}
		case R.id.calse_btn:{
			// Sends the cancel request at once, with no confirmation; the reply reaches handler
			// tagged 0.
			cancelInvoiceMailing(sf.getParkNo());
			break;
		}
		case R.id.back_invioce:{
			// On the info page back closes the screen; on the form it flips to the previous page
			// using the mirrored angles.
			if(isFlipper==0){
				finish();
			}else{
				isFlipper=0;
				Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
						halfWidth, halfHeight, depthz, false);
				rotation.setDuration(duration);
				rotation.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation);
				rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
						depthz, false);
				rotation.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation);
				invoiceFlipper.showPrevious();
			}
			
			break;
		}
		case R.id.invoice_btn:{
			// Fields are checked in the order name, phone, title, address. Only the first empty
			// one gets an error, and no request is sent; only emptiness is checked, not format.
			if(invoice_name.gettext().equals("")){
				Spanned sp = Html.fromHtml("<font color='black'>请输入收件人姓名</font>");
				invoice_name.setError(sp);
				break;
			}
			if(invoice_phone.gettext().equals("")){
				Spanned sp = Html.fromHtml("<font color='black'>请输入收件人手机号</font>");
				invoice_phone.setError(sp);
				break;
			}
			if(invoice_commercial.gettext().equals("")){
				Spanned sp = Html.fromHtml("<font color='black'>请输入发票抬头</font>");
				invoice_commercial.setError(sp);
				break;
			}
			if(invoice_place.gettext().equals("")){
				Spanned sp = Html.fromHtml("<font color='black'>请输入收件地址</font>");
				invoice_place.setError(sp);
				break;
			}
			
			// InvoiceGet takes the address before the phone, so the argument order here differs
			// from the form order.
			InvoiceGet(sf.getParkNo(), invoice_name.gettext(), 
					invoice_place.gettext(), invoice_phone.gettext(), invoice_commercial.gettext());
			break;
		}
		case R.id.tv_history:
		// Both the history text and the history button open the same history screen.
		case R.id.history_select:{
			Intent intent=new Intent(this,InvoiceHistory.class);
			startActivity(intent);
			break;
		}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeats the back button case for the hardware back key; the method returns false for
		// every key.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(isFlipper==0){
				finish();
			}else{
				isFlipper=0;
				Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
						halfWidth, halfHeight, depthz, false);
				rotation.setDuration(duration);
				rotation.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation);
				rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
						depthz, false);
				rotation.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation);
				invoiceFlipper.showPrevious();
			}
		}
		return false;
	}

	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 values 0 and 1 line up with the tags passed by cancelInvoiceMailing and
			// InvoiceGet. A successful cancel opens InvoiceShowActivity and closes this screen.
			if (msg.what == RESPONSE_SUCCESS && msg.arg1 == 0) {
				Intent intent=new Intent(InvoiceGetActivity.this,InvoiceShowActivity.class);
				startActivity(intent);
				finish();
			}else if(msg.what == RESPONSE_SUCCESS && msg.arg1 == 1){
				ResInvoiceSele re=(ResInvoiceSele)msg.obj;
				
				// After a successful apply, the submitted values are stored so initPlace prefills
				// them next time, the server message is shown, and the form flips back to the info
				// page.
				sf.setInvoice(invoice_phone.gettext(), invoice_place.gettext(),
						invoice_name.gettext(), invoice_commercial.gettext());
				
				Toast.makeText(getApplicationContext(), re.msg, Toast.LENGTH_SHORT)
				.show();
				
				isFlipper=0;
				Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0,
						halfWidth, halfHeight, depthz, false);
				rotation.setDuration(duration);
				rotation.setStartOffset(duration);
				invoiceFlipper.setInAnimation(rotation);
				rotation = new Rotate3dAnimation(0, 90, halfWidth, halfHeight,
						depthz, false);
				rotation.setDuration(duration);
				invoiceFlipper.setOutAnimation(rotation);
				invoiceFlipper.showPrevious();
				
			}
		}
	};
		
	/**
	 * 撤销邮寄
	 * @param parkuserid
	 */
	private void cancelInvoiceMailing(String parkuserid) {
		// Only the park user number is sent, and the reply goes to the shared handler tagged 0.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=cancelinvoiceapply&parkuserid="+parkuserid;
		RequstClient.get(this, url,
				new HttpResponseHandler(this, handler, 0, new ResInvoiceSele()));
	}
	
	/**
	 * 申请邮寄
	 * @param parkuserid
	 * @param invoicerecipient
	 * @param recipientaddress
	 * @param recipientphone
	 * @param invoicetitle
	 */
	private void InvoiceGet(String parkuserid,String invoicerecipient,
			String recipientaddress,String recipientphone,String invoicetitle) {
		String url;
		try {
			// Each user-entered value is UTF-8 URL-encoded so that Chinese text, spaces and
			// ampersands survive the query string. If encoding throws, the stack trace is printed
			// and no request goes out.
			url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=updateinvoiceaddress&parkuserid="+
					parkuserid+"&invoicerecipient="+URLEncoder.encode(invoicerecipient, "utf-8")+
					"&recipientphone="+URLEncoder.encode(recipientphone, "utf-8")+
					"&invoicetitle="+URLEncoder.encode(invoicetitle, "utf-8")+
					"&recipientaddress="+URLEncoder.encode(recipientaddress, "utf-8");
			RequstClient.get(this, url,
					new HttpResponseHandler(this, handler, 1, new ResInvoiceSele()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
		
	/**
	 * Click target inside the help text: status 0 opens InvoiceActivity, and any other value opens
	 * InvoiceServiceActivity through the context it was built with.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private Context context ;
		private int status;
	    MyURLSpan(Context context,int status){
	    	this.context = context;
	    	this.status=status;
	    }
        @Override
        public void onClick(View widget) {
        	if(status==0){
        		context.startActivity(new Intent(context,InvoiceActivity.class));
        	}else{
        		context.startActivity(new Intent(context,InvoiceServiceActivity.class));
        	}
        }
	}
}
