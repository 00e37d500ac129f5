/*
 * Caches response bodies as UTF-8 files in the http_cache folder under the app cache directory.
 * Each file is named by the URL's MD5, so a URL always maps to the same file and each new write
 * replaces the old body.
 */
package com.beldabex.parkingfee.util;

import com.beldabex.parkingfee.ParkApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 接口返回内容的文件缓存，文件放在应用缓存目录，文件名为地址的 MD5
 */
public class FileCache {

	/**
	 * Resolved when the object is constructed, so the application must already have been created.
	 */
	private File mDir = new File(ParkApplication.getInstance().getCacheDir(), "http_cache");

	// 读取缓存，没有时返回 null
	public String getUrlCache(String url, boolean flag) {
		File file = new File(mDir, MathsUtil.GetMD5Code(url));
		if (!file.isFile()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			TagUtil.showLogError("FileCache read: " + e.toString());
			return null;
		}
	}

	// 保存缓存
	public void setUrlCache(String body, String url) {
		// The folder is created on the first write; reads need no folder, because a missing file
		// simply returns null.
		mDir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(mDir, MathsUtil.GetMD5Code(url)));
			out.write(body.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			TagUtil.showLogError("FileCache write: " + e.toString());
		}
	}
}
