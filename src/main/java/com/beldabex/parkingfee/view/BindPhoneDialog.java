/*
 * Shows the bind-phone dialog layout, lets its back control dismiss it, and opens the soft
 * keyboard shortly after creation. onCreate starts a thread that waits 100 ms and then sends a
 * message to the handler, so the keyboard is toggled on the thread that built the dialog rather
 * than on the sleeping thread. Callers attach the confirm listener and message text through the
 * setters, which look views up in the inflated layout.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class BindPhoneDialog extends Dialog {
	Context context;

	public BindPhoneDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}

	public BindPhoneDialog(Context context, int theme) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bindphone_dialog);
		findViewById(R.id.binddialog_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();

					}
				});
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				try {
					// 延时后再弹出软键盘
					Thread.sleep(100);
					handle.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}).start();
	};
	// 启动软键盘
	public Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// toggleSoftInput shows the keyboard when hidden and hides it when shown; msg.what is
			// not checked.
			InputMethodManager inputManager = (InputMethodManager) BindPhoneDialog.this.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

	};

	/**
	 * Needs the layout set by onCreate, so call it after show(); before that the button lookup
	 * yields null.
	 */
	public void setButtonOnClickListener(View.OnClickListener onClickListener) {
		Button btn = (Button) findViewById(R.id.bindok_btn);
		btn.setOnClickListener(onClickListener);
	}

	public void setProgressMsg(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.bindphone_tx);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Swallowing the back release keeps the Back key from cancelling the dialog, so it closes
		// only through its own controls or a caller's dismiss().
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
