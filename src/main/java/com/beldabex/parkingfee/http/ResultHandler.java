/*
 * Base Handler that maps response codes from the request classes to user feedback: a toast with
 * the server's msg for RESPONSE_FAIL and a fixed timeout toast for RESPONSE_TIME_OUT. Other codes,
 * including RESPONSE_SUCCESS, do nothing here.
 */
package com.beldabex.parkingfee.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.beldabex.parkingfee.http.mode.ResBase;

public class ResultHandler extends Handler {

	private static final String tag = "ResultHandler";
	public static final int RESPONSE_START = 98;
	public static final int RESPONSE_FINISH = 97;
	public static final int RESPONSE_SUCCESS = 96;
	public static final int RESPONSE_FAIL = 95;
	public static final int RESPONSE_TIME_OUT = 99;

	private Context context = null;

	public ResultHandler(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Leaves context null, so neither case shows a toast.
	 */
	public ResultHandler() {
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case RESPONSE_FAIL:
			ResBase base = (ResBase) msg.obj;
			if (context != null) {
				Toast.makeText(context, base.msg, Toast.LENGTH_SHORT).show();
			}
			break;

		case RESPONSE_TIME_OUT:
			if (context != null) {
				Toast.makeText(context, "请求超时", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}

	}
}
