/*
 * Reads and writes avatar images in a fixed folder on external storage. createBitmap first decodes
 * only the bounds, then picks the largest power-of-two sample that keeps both sides at least the
 * requested size, and then decodes the pixels; getImageThumbnail builds on it, and saveToLocal
 * builds on createFileFromBitmap.
 */
package com.beldabex.parkingfee.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的读写：保存位图为 jpg，按尺寸读取缩小的位图和缩略图。
 */
public class PhotoUtil {

	/** 头像目录，与 ParkUserFragment 读取的目录一致 */
	private static String getCameraDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/yitingche/Camera/";
	}

	/**
	 * 把位图保存为 <外部存储>/yitingche/Camera/<name>.jpg，覆盖已有文件
	 */
	public static void createFileFromBitmap(Bitmap bitmap, String name) {
		new File(getCameraDir()).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(getCameraDir() + name + ".jpg");
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取图片并裁成 width x height 的缩略图（按中心裁剪）
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		return ThumbnailUtils.extractThumbnail(createBitmap(path, width, height), width, height);
	}

	/**
	 * 按比例缩小读取图片，使其不小于 width x height
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 4000x3000 photo requested at 1080x1920 keeps sample 1, since 2000x1500 is
		// shorter than 1920; requested at 540x720 it gets sample 4 and decodes to 1000x750.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把位图保存为新的 jpg 文件，返回其绝对路径
	 */
	public static String saveToLocal(Bitmap bitmap) {
		// The millisecond timestamp gives each call a new name, and the returned path is built the
		// same way createFileFromBitmap builds it.
		String name = "temp_" + System.currentTimeMillis();
		createFileFromBitmap(bitmap, name);
		return getCameraDir() + name + ".jpg";
	}

}
