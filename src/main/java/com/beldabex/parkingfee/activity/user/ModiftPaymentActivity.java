/*
 * Runs the screen for changing the payment password. Three fields take the old password, the new
 * one and its confirmation, and the finish button is enabled only while the confirmation is
 * exactly six characters long. onClick checks the fields and then calls UpdateModifyPassword,
 * which sends a GET request carrying the stored park number. The handler receives the reply: on
 * success it opens Modifilter_ResultActivity and closes this screen; on failure it shows either a
 * toast or a prompt dialog with the remaining attempts. The handler and onClick share the
 * promptdialog field: the handler creates it only when it is null, and pressing its submit button
 * dismisses it and sets it back to null.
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
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.http.HttpResponseHandler;
import com.beldabex.parkingfee.http.RequstClient;
import com.beldabex.parkingfee.http.ResultHandler;
import com.beldabex.parkingfee.http.mode.ResInvoiceAddress;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.view.PromptDialog;

public class ModiftPaymentActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText ModifyChange, ModifyNew, ModifyNewNext;
	private Button ModifyButton;
	private PromptDialog promptdialog = null;
	/**
	 * Receives the reply to UpdateModifyPassword; on failure msg.obj is cast to ResInvoiceAddress,
	 * the model handed to HttpResponseHandler for that request.
	 */
	private ResultHandler handler = new ResultHandler(null) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == RESPONSE_SUCCESS) {
				startActivity(new Intent(ModiftPaymentActivity.this,
						Modifilter_ResultActivity.class));
				finish();
			} else if (msg.what == RESPONSE_FAIL) {
				ResInvoiceAddress res = (ResInvoiceAddress) msg.obj;
				// A server message containing neither the wrong-payment-password phrase nor the
				// over-10-times phrase is shown as a plain toast; either phrase leads to the
				// attempts dialog instead.
				if (res.msg.indexOf("支付密码不正确") == -1
						&& res.msg.indexOf("超过10次") == -1) {
					Toast.makeText(ModiftPaymentActivity.this, res.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					// The null check stops a second dialog from stacking on one that is still
					// open; onClick case prompt_sub resets the field.
					if (promptdialog == null) {
						promptdialog = new PromptDialog(
								ModiftPaymentActivity.this);
						promptdialog.setCanceledOnTouchOutside(false);
						promptdialog.show();
						promptdialog
								.setButtonOnClickListener(ModiftPaymentActivity.this);
						// Only the submit button stays visible, and its clicks reach onClick case
						// prompt_sub because this activity is the button listener.
						Button button = (Button) promptdialog
								.findViewById(R.id.prompt_cal);
						button.setVisibility(View.GONE);
						button = (Button) promptdialog
								.findViewById(R.id.prompt_sub);
						button.setBackgroundResource(R.drawable.login_btn_selector);
						promptdialog.setProgressIMG(R.drawable.wrong_icon);

						// IllegalTimes is the wrong-attempt count: 3 gives "7 chances left", while
						// 10 or more switches to the locked message.
						int count = Integer.parseInt(
								res.data.IllegalTimes);
						if (count < 10) {
							promptdialog.setProgressMsg("原支付密码不正确，您还有"
									+ (10 - count) + "次输入机会！");
						} else {
							promptdialog.setProgressMsg("支付密码已被锁定，建议您找回支付密码！");
						}
					}
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_modify_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		TextView textView = (TextView) this.findViewById(R.id.head_title);
		textView.setText("修改支付密码");

		Button button = (Button) this.findViewById(R.id.back_btn);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(this);

		ModifyChange = (EditText) this.findViewById(R.id.modify_change);
		ModifyNew = (EditText) this.findViewById(R.id.modify_new);
		ModifyNewNext = (EditText) this.findViewById(R.id.modify_new2);

		ModifyButton = (Button) this.findViewById(R.id.modify_finish_btn);
		ModifyButton.setOnClickListener(this);
		// The button starts with the pressed look and is unclickable until the confirmation
		// watcher enables it.
		ModifyButton.setBackgroundResource(R.drawable.login_btn_press);
		ModifyButton.setClickable(false);

		ModifyNewNext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the confirmation field is watched, so the button's state depends on its
				// length alone: 6 characters enables it, and 5 or 7 disables it again.
				if (ModifyNewNext.getText().toString().length() == 6) {
					ModifyButton
							.setBackgroundResource(R.drawable.login_btn_selector);
					ModifyButton.setClickable(true);
				} else {
					ModifyButton
							.setBackgroundResource(R.drawable.login_btn_press);
					ModifyButton.setClickable(false);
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
	public void onClick(View v) {
		Spanned spanned = null;
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.modify_finish_btn:
			// The checks run in order, and the first empty field gets the error while break skips
			// the rest, so at most one field is flagged per click.
			if (ModifyChange.getText().toString().equals("")) {
				spanned = Html.fromHtml("<font color='black'>请输入原支付密码</font>");
				ModifyChange.setError(spanned);
				break;
			}
			if (ModifyNew.getText().toString().equals("")) {
				spanned = Html.fromHtml("<font color='black'>请输入密码</font>");
				ModifyNew.setError(spanned);
				break;
			}
			if (ModifyNewNext.getText().toString().equals("")) {
				spanned = Html.fromHtml("<font color='black'>请输入密码</font>");
				ModifyNewNext.setError(spanned);
				break;
			}
			// The comparison uses trimmed text. On a mismatch both new fields are cleared, which
			// also fires the watcher with length 0 and disables the button again.
			if (!ModifyNew.getText().toString().trim()
					.equals(ModifyNewNext.getText().toString().trim())) {
				spanned = Html.fromHtml("<font color='black'>两次输入的新密码不匹配</font>");
				ModifyNewNext.setText("");
				ModifyNew.setText("");
				ModifyNewNext.setError(spanned);
				break;
			}
			// The park number kept in SettingPreferences is sent as the parkuserid query value.
			SettingPreferences sf = new SettingPreferences(this);
			UpdateModifyPassword(
					ModifyChange.getText().toString().trim(),
					ModifyNew.getText().toString().trim(),
					sf.getParkNo());

			break;
		// Setting the field to null lets the next failed reply build a fresh dialog.
		case R.id.prompt_sub:
			promptdialog.dismiss();
			promptdialog = null;
			break;
		default:
			break;
		}
	}

	/**
	 * 修改支付密码
	 */

	private void UpdateModifyPassword(String payChange, String payNew,
			String parkuserid) {
		// The old and new values go through MathsUtil.GetMD5Code before they enter the query
		// string; the handler here does not read msg.arg1, so the 0 tag is not checked.
		String url = HttpUrl.Server_Url + "/Index.aspx?versontype=1&t=member&method=updatepaypwd&oldpwd="
				+ MathsUtil.GetMD5Code(payChange) + "&newpwd="
				+ MathsUtil.GetMD5Code(payNew) + "&parkuserid=" + parkuserid;
		RequstClient.get(this, url, new HttpResponseHandler(this, handler, 0,
				new ResInvoiceAddress()));
	}

}
