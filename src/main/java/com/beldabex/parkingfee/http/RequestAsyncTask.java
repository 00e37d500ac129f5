/*
 * Same request flow as the inner task of CacheRequestTask, but startAsyncTask always uses the
 * plain NetAsyncTask path, whatever the scheme of Base_Url. The fetch still goes through
 * RequstClient.getForCacheRequest, so the file cache is read and written here too, keyed by the
 * transformed url.
 */
package com.beldabex.parkingfee.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.StringsUtil;
import com.beldabex.parkingfee.view.ProgressDialogBar;

public class RequestAsyncTask {

	private Context context = null;
	private String url;
	/**
	 * Outer field set by onPreExecute when context is non-null and dismissed in onPostExecute.
	 */
	private ProgressDialogBar progressBar = null;
	private Handler handler;

	public RequestAsyncTask(Context context, Handler handler, String url) {
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	class NetAsyncTask extends AsyncTask<Object, Void, Object> {
		private Object paser;
		private int type;

		@Override
		protected Object doInBackground(Object... arg0) {

			String addressUrl = MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url));
			String resultStr = RequstClient.getForCacheRequest(addressUrl);
			if (resultStr != null && !resultStr.equals("")) {
				return JsonUtil.fromJson(resultStr, paser.getClass());
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (progressBar != null) {
				progressBar.dismiss();
			}

			if (result != null) {
				ResBase base = (ResBase) result;
				Message message = Message.obtain();
				message.what = ResultHandler.RESPONSE_SUCCESS;
				message.arg1 = type;
				// Status "1" keeps RESPONSE_SUCCESS; anything else becomes RESPONSE_FAIL, with
				// type in arg1 and the parsed object as obj either way.
				if (!base.status.equals("1")) {
					message.what = ResultHandler.RESPONSE_FAIL;
				}
				message.obj = result;
				handler.sendMessage(message);
			} else {
				// A null result sends only the RESPONSE_TIME_OUT code, without type or object.
				handler.sendEmptyMessage(ResultHandler.RESPONSE_TIME_OUT);
			}
		}

		NetAsyncTask(int type, Object paser) {
			this.paser = paser;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (context != null) {
				progressBar = ProgressDialogBar.createDialog(context);
				progressBar.show();
			}

		}

	}

	public void startAsyncTask(int type, Object paserObj) {
			new NetAsyncTask(type, paserObj).execute();
	}
}
