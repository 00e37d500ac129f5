/*
 * Collects a free-text complaint and sends it to the server with the user's park number. On
 * success it shows a confirmation dialog whose button closes the screen. The submit button is
 * disabled while a request is in flight, and the ResultHandler enables it again when any reply
 * arrives. Leaving through the header back button or the hardware back key asks for confirmation
 * when the text box is not empty. A header text opens the complaint history instead.
 */
package com.beldabex.parkingfee.activity.service;

import com.beldabex.parkingfee.http.HttpUrl;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.user.ComplainRecordActivity;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResLogin;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	private Button back_btn, commit_btn;
	private TextView tv_record;
	private EditText edit_complaint;
	private PromptDialog promptdialog = null;
	private ResultHandler handler = new ResultHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, success or not, so a failed submission can be sent again.
			commit_btn.setEnabled(true);
			if (msg.what == RESPONSE_SUCCESS) {
				promptdialog = new PromptDialog(ComplaintActivity.this);

				promptdialog.show();
				promptdialog.setProgressIMG(R.drawable.right_icon);
				// The confirmation's button reaches onClick as prompt_sub, which dismisses it and
				// finishes the activity.
				promptdialog.setButtonOnClickListener(ComplaintActivity.this);
				Button dialogCal = (Button) promptdialog
						.findViewById(R.id.prompt_cal);
				Button dialogbut = (Button) promptdialog
						.findViewById(R.id.prompt_sub);
				dialogbut
						.setBackgroundResource(R.drawable.login_btn_selector);
				dialogCal.setVisibility(View.GONE);
				TextView tv = (TextView) promptdialog
						.findViewById(R.id.prompt_text);
				tv.setText("您的投诉已提交成功，我们将尽快为您处理！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.complaint_layout);
		ParkApplication.getInstance().addActivity(this);
		edit_complaint = (EditText) findViewById(R.id.edit_complaint);

		initView();

	}

	private void initView() {
		back_btn = (Button) findViewById(R.id.complain_back_btn);
		tv_record = (TextView) findViewById(R.id.complain_head_tv);
		commit_btn = (Button) findViewById(R.id.complain_btn);

		commit_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tv_record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.complain_head_tv:
			intent = new Intent(this, ComplainRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.complain_btn:
			// Whitespace-only input counts as empty, and the trimmed text is what gets sent.
			if (edit_complaint.getText().toString().trim().equals("")) {
				Spanned html = Html
						.fromHtml("<font color='black'>请输入投诉内容</font>");
				edit_complaint.setError(html);
				return;
			}
			SettingPreferences sf = new SettingPreferences(this);
			// Disabled before sending so a second tap cannot submit again until handler re-enables
			// it.
			commit_btn.setEnabled(false);
			SubmitComplaints(edit_complaint.getText().toString().trim(),
					sf.getParkNo());

			break;
		// promptdialog is the field set by the success handler; the quit dialog keeps its own
		// local reference.
		case R.id.prompt_sub:
			promptdialog.dismiss();
			finish();
			break;
		case R.id.complain_back_btn:
			if (!edit_complaint.getText().toString().equals("")) {
				showQuitDialog();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @param comcontent
	 *            投诉内容
	 * @param mebuserid
	 */
	private void SubmitComplaints(String comcontent, String mebuserid) {
		// Tabs and line breaks are removed before UTF-8 URL-encoding, so "a\nb" is sent as "ab".
		String laststr = comcontent.replaceAll("[\\t\\n\\r]", "");
		try {
			String contents = URLEncoder.encode(laststr, "utf-8");
			String Url = HttpUrl.Server_Url + "/Index.aspx?versontype=1"
					+ "&t=operation&method=addcomplain&parkuserid="
					+ mebuserid
					+ "&comcontent="
					+ contents;
			// Request id 0; the handler here does not check arg1.
			RequstClient.get(this, Url, new HttpResponseHandler(this, handler,
					0,
					new ResLogin()));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			TagUtil.showLogError(e.toString());
		}

	}

	private void showQuitDialog() {
		PromptDialog promptdialog = new PromptDialog(ComplaintActivity.this);
		promptdialog.show();
		promptdialog.setButtonOnClickListener(ComplaintActivity.this);
		promptdialog.setProgressIMG(R.drawable.doubt);
		Button dialogCal = (Button) promptdialog.findViewById(R.id.prompt_cal);
		Button dialogbut = (Button) promptdialog.findViewById(R.id.prompt_sub);
		// Confirm dismisses and closes the screen, dropping the typed text; cancel only dismisses
		// and leaves the text in place.
		dialogbut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
				finish();

			}
		});
		dialogCal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptdialog.dismiss();
			}
		});
		TextView tv = (TextView) promptdialog.findViewById(R.id.prompt_text);
		tv.setText("是否要放弃此次投诉？");
	}

	/**
	 * The back key is handled on key-up and always consumed, following the same rule as the header
	 * back button.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!edit_complaint.getText().toString().equals("")) {
				showQuitDialog();
			} else {
				finish();
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
