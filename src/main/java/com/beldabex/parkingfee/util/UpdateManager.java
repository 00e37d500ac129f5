/*
 * Downloads an update package with an AsyncTask. The dialog is shown on the calling thread, and
 * doInBackground streams the body to a file named after the URL's last path segment.
 * onProgressUpdate sets the percentage, and onPostExecute dismisses the dialog, then either shows
 * a failure toast or opens the package installer. startDownloadFile must run on the main thread
 * because it shows a dialog and creates the task.
 */
package com.beldabex.parkingfee.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：对话框中显示下载进度，下载在后台进行，
 * 完成后保存到 <外部存储>/yitingche/update/ 并打开系统安装界面。
 */
public class UpdateManager {

	private Context context;
	private String downloadUrl;

	public UpdateManager(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 显示进度对话框并开始下载
	 */
	public void startDownloadFile() {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle("正在下载更新");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		new AsyncTask<Void, Integer, File>() {
			@Override
			protected File doInBackground(Void... params) {
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/yitingche/update/");
				dir.mkdirs();
				File file = new File(dir, Uri.parse(downloadUrl).getLastPathSegment());
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					long total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long done = 0;
					int read;
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						// done is a long, so multiplying by 100 cannot overflow int. Example:
						// 3,000,000 of 12,000,000 bytes gives 25.
						publishProgress((int) (done * 100 / total));
					}
					out.close();
					in.close();
					return file;
				} catch (IOException e) {
					e.printStackTrace();
					// A null file tells onPostExecute to show the failure toast.
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				dialog.setProgress(values[0]);
			}

			@Override
			protected void onPostExecute(File file) {
				dialog.dismiss();
				if (file == null) {
					Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// NEW_TASK lets the installer start even when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}.execute();
	}

}
