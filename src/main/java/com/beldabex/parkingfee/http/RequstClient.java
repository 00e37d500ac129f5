package com.beldabex.parkingfee.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.beldabex.parkingfee.util.FileCache;
import com.beldabex.parkingfee.util.MathsUtil;
import com.beldabex.parkingfee.util.StringsUtil;
import com.beldabex.parkingfee.util.TagUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
public class RequstClient {

	/**
	 * Milliseconds; used for the loopj timeout and for both the connection and socket timeouts of
	 * getForCacheRequest.
	 */
	private static final int TimeoutConnection = 20000;
	public static final String TAG = "RequestClient";
	private static AsyncHttpClient mClient = new AsyncHttpClient() {
		// 每个请求用自己的 HttpContext（读取时回落到共用的）：共用一个时，并发的请求会读到另一个请求已释放的连接而失败
		@Override
		protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			// BasicHttpContext(parent) keeps its own attributes, so values set during this request
			// stay out of the shared context.
			return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		mClient.setTimeout(TimeoutConnection);
	}

	public static void post(String url, RequestParams params, HttpResponseHandler res) {
		mClient.post(url, params, res);
	}

	public static void get(Context context, String url, HttpResponseHandler handler) {
		// On the https path the handler only lends its context, ResultHandler, flag and parser to
		// a new HttpsAsyncTask with caching off; the context argument is not used on either path.
		if (HttpUrl.Base_Url.contains("https://")) {
			new HttpsAsyncTask(handler.getHandlerContext(), handler.getResultHandler(), url, handler.getRequestFlag(),
					handler.getParserObject(), false).execute();
		} else {
			String encryptionValuePair = MathsUtil.getEncryptionValuePair(StringsUtil.urlParse(url));
			TagUtil.showLogDebug(encryptionValuePair);
			// The plain path sends the transformed url, and loopj drives the handler's own
			// callbacks, including onStart and onFinish.
			mClient.get(encryptionValuePair, handler);
		}
	}

	public static void get(String url, RequestParams params, HttpResponseHandler res) {
		mClient.get(url, params, res);
	}

	public static String getForCacheRequest(String url) {
		String retSrc = null;
		HttpClient client = null;
		try {
			FileCache fileCache = new FileCache();
			retSrc = fileCache.getUrlCache(url, false);
			// A cached body is returned as is, without a network call.
			if (retSrc == null || retSrc == "") {
				TagUtil.showLogDebug("httpRequest --" + url);
				HttpParams httpParameters = new BasicHttpParams();
				// 设置连接超时和 Socket 超时
				HttpConnectionParams.setConnectionTimeout(httpParameters, TimeoutConnection);
				HttpConnectionParams.setSoTimeout(httpParameters, TimeoutConnection);

				client = new DefaultHttpClient(httpParameters);
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = client.execute(httpget);
				// 请求返回结果：
				StringBuffer sb = new StringBuffer();
				BufferedReader reder = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = reder.readLine();
				// Lines are joined with no separator, so line breaks in the body are dropped.
				while (line != null) {
					sb.append(line);
					line = reder.readLine();
				}
				reder.close();
				TagUtil.showLogDebug("httpResponse --" + sb.toString());
				retSrc = sb.toString();
				// The body is returned whatever the status code, but cached only for 200 with more
				// than 20 characters; a 15-character 200 reply, for example, is returned and not
				// cached.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK && retSrc != null && retSrc.length() > 20) {
					new FileCache().setUrlCache(retSrc, url);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			TagUtil.showLogError(e.toString());
			// Only IOException is caught; it yields null, which the task classes report as
			// RESPONSE_TIME_OUT.
			retSrc = null;
		} finally {
			if (client != null) {
				// Shutting down the connection manager releases this one-off client's connections
				// on success and failure alike.
				client.getConnectionManager().shutdown();
			}
		}
		return retSrc;
	}
}
