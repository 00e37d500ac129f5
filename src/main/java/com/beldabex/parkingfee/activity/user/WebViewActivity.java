/*
 * Shows a web page in a WebView under a title taken from the intent's "title" extra. The "url"
 * extra is loaded, with a fixed default when it is missing or empty. Links open in the same view,
 * and the chrome client drives a progress bar. The back button and the hardware back key both
 * finish with RESULT_OK and an empty intent.
 */
package com.beldabex.parkingfee.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.TagUtil;

public class WebViewActivity extends BaseActivity {

	private WebView browser;
	private ProgressBar pb; // 请求网页进度条
	private TextView tvtitle; // 标题
	private String titleStr; // 标题内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		ParkApplication.getInstance().addActivity(this);
		this.pb = (ProgressBar) findViewById(R.id.pb);
		this.browser = (WebView) findViewById(R.id.webview);
		this.tvtitle = (TextView) findViewById(R.id.head_title);
		
		this.titleStr = getIntent().getStringExtra("title");
		this.tvtitle.setText(titleStr);
		// Zoom together with a wide viewport and overview mode makes pages open scaled to the
		// screen width while staying zoomable.
		WebSettings bs = browser.getSettings();
		// 可以缩放
		bs.setSupportZoom(true);
		// 设置出现缩放工具
		bs.setBuiltInZoomControls(true);
		// 自适应屏幕
		bs.setUseWideViewPort(true);
		// 缩放至屏幕大小
		bs.setLoadWithOverviewMode(true);
		// 能够和Javascript交互
		bs.setJavaScriptEnabled(true);
		browser.setWebChromeClient(new chromeClient());
		browser.setWebViewClient(new WebClient());
		String url = getIntent().getStringExtra("url");
		// A null or empty extra falls back to the fixed home page.
		if (url == null || url.equals("")) {
			url = "http://www.company.example";
		}
		browser.loadUrl(url);
		
		// 设置返回
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK, new Intent());
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean state = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, new Intent());
		    finish();
		    state = true;
		}else {
			state = super.onKeyUp(keyCode, event);
		}
		return state;
	}
	
	class WebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			TagUtil.showLogDebug("webview onclick...");
			return super.shouldOverrideKeyEvent(view, event);
		}
	}

	class chromeClient extends WebChromeClient {
		private Animation animation;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pb.setMax(100);
			if (newProgress < 100) {
				if (pb.getVisibility() == View.GONE) {
					pb.setVisibility(View.VISIBLE);
				}
				pb.setProgress(newProgress);
			} else {
				pb.setProgress(100);
				animation = AnimationUtils.loadAnimation(
						WebViewActivity.this, R.anim.web_animation);
				pb.startAnimation(animation);
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

}
