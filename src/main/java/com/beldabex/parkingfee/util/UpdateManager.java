package com.beldabex.parkingfee.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：对话框中显示下载进度，下载在后台线程进行，
 * 完成后保存到 <外部存储>/yitingche/update/ 并打开系统安装界面。
 */
public class UpdateManager {

	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final int TIMEOUT = 20 * 1000;

	private Context context;
	private String downloadUrl;
	private Handler handler = new Handler(Looper.getMainLooper());
	private AlertDialog dialog;
	private ProgressBar progressBar;
	private TextView progressText;
	/** Set by the dialog's cancel button; the download thread stops at its next read. */
	private volatile boolean cancelled = false;

	public UpdateManager(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 显示进度对话框并开始下载
	 */
	public void startDownloadFile() {
		if (downloadUrl == null || downloadUrl.trim().length() == 0) {
			Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
			return;
		}
		showDialog();
		final File file = new File(getSaveDir(), getFileName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						finished(ok, file);
					}
				});
			}
		}).start();
	}

	private void showDialog() {
		int padding = Environments.dip2px(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setIndeterminate(true);
		layout.addView(progressBar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		progressText = new TextView(context);
		progressText.setText("0%");
		layout.addView(progressText);

		dialog = new AlertDialog.Builder(context)
				.setTitle("正在下载更新")
				.setView(layout)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						cancelled = true;
					}
				})
				.create();
		if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
			try {
				dialog.show();
			} catch (RuntimeException e) {
				TagUtil.showLogError("UpdateManager dialog: " + e.toString());
			}
		}
	}

	/**
	 * Runs on the download thread. Returns true once the whole file is saved.
	 */
	private boolean download(File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl.trim()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			final long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int read;
			while ((read = in.read(buffer)) != -1) {
				if (cancelled) {
					return false;
				}
				out.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			}
			out.flush();
			return !cancelled;
		} catch (Exception e) {
			TagUtil.showLogError("UpdateManager download: " + e.toString());
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void showProgress(int percent) {
		progressBar.setIndeterminate(false);
		progressBar.setProgress(percent);
		progressText.setText(percent + "%");
	}

	private void finished(boolean ok, File file) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (cancelled) {
			file.delete();
			return;
		}
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (!ok) {
			file.delete();
			Toast.makeText(appContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		installApk(appContext, file);
	}

	private void installApk(Context appContext, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			appContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(appContext, "无法打开安装程序", Toast.LENGTH_SHORT).show();
		}
	}

	private File getSaveDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/yitingche/update/");
		if (dir.exists() || dir.mkdirs()) {
			return dir;
		}
		File own = context.getExternalFilesDir(null);
		return own != null ? own : context.getFilesDir();
	}

	/**
	 * The last path segment when it names an .apk, otherwise a fixed name.
	 */
	private String getFileName() {
		String path = Uri.parse(downloadUrl.trim()).getLastPathSegment();
		if (path != null && path.toLowerCase().endsWith(".apk")) {
			return path;
		}
		return "parkingfee.apk";
	}

}
