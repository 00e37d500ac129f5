/*
 * Shows a prompt dialog with a message, an image and up to two buttons, whose listeners and
 * contents the caller sets after show() has run onCreate and inflated the layout. Only
 * setProgressMsg tolerates a missing view; the others look up their view and use it directly.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class CustomDialog extends Dialog {

	Context context;

	public CustomDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;

	}

	public CustomDialog(Context context, int theme) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.prompt_dialog);
	}

	public void setButton1OnClickListener(View.OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.prompt_sub);
		btn.setOnClickListener(onClickListener);
	}

	public void setButton2OnClickListener(View.OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.prompt_cal);
		btn.setOnClickListener(onClickListener);
	}

	/**
	 * Hiding uses GONE, so the cancel button also gives up its layout space.
	 */
	public void hideCustomBtn2() {
		Button btn = (Button) findViewById(R.id.prompt_cal);
		btn.setVisibility(View.GONE);
	}

	public void setProgressMsg(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.prompt_text);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	public void setProgressIMG(int id) {
		ImageView img = (ImageView) findViewById(R.id.prompt_img);
		img.setImageResource(id);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back release keeps Back from closing the prompt, leaving the buttons as
		// the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
