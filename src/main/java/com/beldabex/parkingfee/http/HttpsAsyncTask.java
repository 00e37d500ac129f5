/*
 * A single-use AsyncTask that GETs url, optionally through a file cache, parses the body into the
 * class of paser and posts a Message to handler. onPreExecute shows a progress dialog,
 * doInBackground does the cache lookup, network call and parse, and onPostExecute dismisses the
 * dialog and maps the parsed status to a message code.
 */
package com.beldabex.parkingfee.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.util.FileCache;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.StringsUtil;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.ProgressDialogBar;

public class HttpsAsyncTask extends AsyncTask<Object, Void, Object> {

	private Activity context = null;
	private String url;
	private ProgressDialogBar progressBar = null;
	private Handler handler;
	private Object paser;
	private int flag;
	private boolean cache;

	public HttpsAsyncTask(Context context, Handler handler, String url, int flag, Object paser, boolean cache) {
		// The cast means context must be an Activity or null; isFinishing is read from it in
		// onPostExecute.
		this.context = (Activity) context;
		this.handler = handler;
		this.url = url;
		this.paser = paser;
		this.flag = flag;
		this.cache = cache;
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		if (cache) {
			FileCache fileCache = new FileCache();
			// The cache is keyed by the raw url, before urlParse and getEncryptionValuePair; a hit
			// skips the network call entirely.
			String retSrc = fileCache.getUrlCache(url, false);
			if (retSrc != null && retSrc != "") {
				return JsonUtil.fromJson(retSrc, paser.getClass());
			}
		}
		String addressUrl = MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url));
		TagUtil.showLogDebug("httpRequest --" + addressUrl);
		String resultStr = HttpsClient.getMethod(addressUrl);
		if (resultStr != null && !resultStr.equals("")) {
			// Only bodies longer than 20 characters are stored, and only when cache is set.
			if (cache && resultStr.length() > 20) {
				FileCache fileCache = new FileCache();
				fileCache.setUrlCache(resultStr, url);
			}
			TagUtil.showLogDebug("httpResponse--" + resultStr);
			return JsonUtil.fromJson(resultStr, paser.getClass());
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The dialog is left alone when the Activity is already finishing.
		if (progressBar != null && context != null && !context.isFinishing()) {
			progressBar.dismiss();
		}
		if (result != null) {
			ResBase base = (ResBase) result;
			Message message = Message.obtain();
			message.what = ResultHandler.RESPONSE_SUCCESS;
			message.arg1 = flag;
			if (!base.status.equals("1")) {
				message.what = ResultHandler.RESPONSE_FAIL;
			}
			message.obj = result;
			handler.sendMessage(message);
		} else {
			// Null covers an empty or failed fetch and a parse that returned null; no flag goes in
			// arg1 then.
			handler.sendEmptyMessage(ResultHandler.RESPONSE_TIME_OUT);
		}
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
