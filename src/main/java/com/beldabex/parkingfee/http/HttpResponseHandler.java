/*
 * Callback object for loopj requests that turns a response into Message objects for a
 * ResultHandler. Construction registers it in PENDING and onFinish removes it; onStart shows a
 * progress dialog when a context is given, and onFinish or the Throwable onFailure dismisses it. A
 * 200 body is parsed on a new thread into the class of the parser sample, and its status field
 * picks RESPONSE_SUCCESS or RESPONSE_FAIL; 401 and 403 go out as RESPONSE_FAIL with text, and
 * transport failures as RESPONSE_TIME_OUT. The getters let RequstClient rebuild the same request
 * as an HttpsAsyncTask.
 */
package com.beldabex.parkingfee.http;

import android.content.Context;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.beldabex.parkingfee.http.mode.ResBase;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.ProgressDialogBar;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpResponseHandler extends AsyncHttpResponseHandler {
	// loopj 1.4.4 reaches a handler only through a WeakReference: one collected before its answer
	// arrives drops that answer. Held here from creation until onFinish.
	private static final Set<HttpResponseHandler> PENDING = Collections.synchronizedSet(new HashSet<HttpResponseHandler>());
	private ResultHandler mHandler;
	private Object parser;
	/**
	 * Copied into arg1 of success and status-fail messages so one ResultHandler can tell requests
	 * apart.
	 */
	private int requestFlag = 0;
	private Context context;
	private ProgressDialogBar progressBar = null;

	public HttpResponseHandler(Context context, ResultHandler mHandler, int requestFlag, Object parser) {
		this.mHandler = mHandler;
		this.requestFlag = requestFlag;
		this.parser = parser;
		this.context = context;
		PENDING.add(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (context != null) {
			progressBar = ProgressDialogBar.createDialog(context);
			progressBar.show();
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// Sent before the dialog is dismissed; no request flag goes with it.
		mHandler.sendEmptyMessage(ResultHandler.RESPONSE_TIME_OUT);
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		PENDING.remove(this);
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, final String content) {
		super.onSuccess(statusCode, headers, content);
		TagUtil.showLogDebug(" HttpResponse = " + content);
		switch (statusCode) {
		case HttpStatus.SC_OK:
			try {
				// Parse the response off the UI thread
				Thread thread = new Thread(new Runnable() {
					public void run() {
						// Nothing is sent when the body is empty or the parse yields null, so the
						// ResultHandler gets no message for that response.
						if (content != null && !content.equals("")) {
							Message msg = Message.obtain();
							msg.what = ResultHandler.RESPONSE_SUCCESS;
							msg.arg1 = requestFlag;
							msg.obj = JsonUtil.fromJson(content, parser.getClass());
							if (msg.obj != null) {
								ResBase base = (ResBase) msg.obj;
								if (!base.status.equals("1")) {
									msg.what = ResultHandler.RESPONSE_FAIL;
								}
								mHandler.sendMessage(msg);
							}
						}
					}
				});
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpStatus.SC_UNAUTHORIZED:
			try {
				onFailure("401", "没有登录");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case HttpStatus.SC_FORBIDDEN:
			try {
				onFailure("404", "没有权限");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			// Other status codes send nothing.
			break;
		}
	}

	/**
	 * The error argument is not used; only errorMessage is sent, as msg.obj, with arg1 left at 0.
	 * A null errorMessage sends nothing.
	 */
	public void onFailure(String error, String errorMessage) {
		if (errorMessage != null) {
			Message msg = Message.obtain();
			msg.what = ResultHandler.RESPONSE_FAIL;
			msg.obj = errorMessage;
			mHandler.sendMessage(msg);
		}
	}

	public Context getHandlerContext() {
		return context;
	}

	public ResultHandler getResultHandler() {
		return mHandler;
	}

	public Object getParserObject() {
		return parser;
	}

	public int getRequestFlag() {
		return requestFlag;
	}
}
