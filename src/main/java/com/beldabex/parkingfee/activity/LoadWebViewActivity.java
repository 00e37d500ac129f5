/*
 * Shows a web page under the service-agreement title: the URL from the "url" extra loads into a
 * WebView with JavaScript enabled. The back button finishes the activity.
 */
package com.beldabex.parkingfee.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;

public class LoadWebViewActivity extends BaseActivity implements
		View.OnClickListener {
	private WebView webview = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadwebview_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();

	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("服务协议");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.regiest_agree);
		webview.getSettings().setJavaScriptEnabled(true);
		// The URL comes only from the launching intent; without the extra, getStringExtra returns
		// null.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}

	}
}
