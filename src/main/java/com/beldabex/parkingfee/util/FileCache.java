package com.beldabex.parkingfee.util;

import com.beldabex.parkingfee.ParkApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 接口返回内容的文件缓存，文件放在应用缓存目录，文件名为地址的 MD5
 */
public class FileCache {

	private static final String CACHE_DIR = "http_cache";
	// 缓存有效期：一天
	private static final long EXPIRE_TIME = 24L * 60 * 60 * 1000;

	private File mDir;

	public FileCache() {
		ParkApplication app = ParkApplication.getInstance();
		if (app != null) {
			mDir = new File(app.getCacheDir(), CACHE_DIR);
		}
	}

	/**
	 * 读取缓存；没有缓存时返回 null。
	 * ignoreExpire 为 false 时，超过有效期的缓存也当作没有
	 */
	public String getUrlCache(String url, boolean ignoreExpire) {
		File file = getFile(url);
		if (file == null || !file.isFile()) {
			return null;
		}
		if (!ignoreExpire && System.currentTimeMillis() - file.lastModified() > EXPIRE_TIME) {
			file.delete();
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			String body = new String(out.toByteArray(), "UTF-8");
			return body.length() == 0 ? null : body;
		} catch (Exception e) {
			TagUtil.showLogError("FileCache read: " + e.toString());
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 保存缓存；服务器返回失败（status 不是 "1"）的内容不保存
	 */
	public void setUrlCache(String body, String url) {
		File file = getFile(url);
		if (file == null || body == null || isFailure(body)) {
			return;
		}
		if (!mDir.exists() && !mDir.mkdirs()) {
			TagUtil.showLogError("FileCache: cannot create " + mDir);
			return;
		}
		OutputStream out = null;
		File temp = new File(mDir, file.getName() + ".tmp");
		try {
			out = new FileOutputStream(temp);
			out.write(body.getBytes("UTF-8"));
			out.close();
			out = null;
			if (!temp.renameTo(file)) {
				file.delete();
				temp.renameTo(file);
			}
		} catch (Exception e) {
			TagUtil.showLogError("FileCache write: " + e.toString());
			temp.delete();
		} finally {
			close(out);
		}
	}

	private File getFile(String url) {
		if (mDir == null || url == null) {
			return null;
		}
		return new File(mDir, MathsUtil.GetMD5Code(url));
	}

	private static boolean isFailure(String body) {
		try {
			JSONObject json = new JSONObject(body);
			return json.has("status") && !"1".equals(json.optString("status"));
		} catch (Exception e) {
			// 不是 JSON 对象，照常保存
			return false;
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				TagUtil.showLogError("FileCache close: " + e.toString());
			}
		}
	}
}
