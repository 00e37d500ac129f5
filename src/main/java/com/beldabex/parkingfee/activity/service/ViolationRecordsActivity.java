/*
 * Shows a notice about looking up traffic violations, with a tappable website address at the end.
 * Html.fromHtml parses a fixed HTML string into URL spans. The text is then rebuilt with the
 * notice in front, and each URL is attached again as a MyURLSpan over the last 21 characters.
 * Tapping that span sends an ACTION_VIEW intent with the URL.
 */
package com.beldabex.parkingfee.activity.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;

/**
 * 违章记录
 */
public class ViolationRecordsActivity extends BaseActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the invoice detail layout, whose voince_text view holds the notice.
		setContentView(R.layout.invoice_detail_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		Button back_btn = (Button)findViewById(R.id.back_btn);
		TextView head_title = (TextView)findViewById(R.id.head_title);
		head_title.setText("违章记录");
		TextView textview = (TextView)findViewById(R.id.voince_text);
		
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		String htmlLinkText = " <a href=\\<a href= http://www.stc.gov.cn/><u>http://www.stc.gov.cn</u>";
        textview.setText(Html.fromHtml(htmlLinkText));
        // Clickable spans only get taps once a LinkMovementMethod is set, and setting it also
        // makes the TextView keep its text as a Spannable, which the check below relies on.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textview.getText();
        if (text instanceof Spannable) {
                int end = text.length();
                // sp.getSpans()方法返回指定长度的文本中的指定标记对象的数组
                textview.getText().toString();
                Spannable sp = (Spannable) textview.getText();
                // The URL spans are collected before the text is replaced, because the rebuilt
                // text loses them.
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                // Concatenating text into a String drops its spans, so the builder starts as plain
                // text.
                SpannableStringBuilder style = new SpannableStringBuilder("温馨提示:\n\t\t若您需要查询违章信息，请登录“网上吉首交警”网站进行查询。\n\n官网地址："+text);
                style.clearSpans();
                for (URLSpan url : urls) {
                        MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL()); 
                        // Each span covers the last 21 characters of the rebuilt text; if several
                        // URLs were found, their spans would all cover that same range.
                        style.setSpan(myURLSpan, style.length()-21, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textview.setText(style);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * A clickable span that opens its URL with the context it was given when tapped.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private Context  context;
		MyURLSpan(Context context ,String url) {
			mUrl = url;
			this.context =context;
		}
		
		@Override
		public void onClick(View widget) {
			Uri uri = Uri.parse(mUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The context is the activity, so the intent can be started without a new-task flag.
			context.startActivity(intent);
		}

	}
}
