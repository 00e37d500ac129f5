package com.beldabex.parkingfee.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.beldabex.parkingfee.ParkApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像图片的读写：保存位图为 jpg，按尺寸读取缩小的位图和缩略图。
 * 方法都不抛异常，失败时返回 null。
 */
public class PhotoUtil {

	/** 头像目录，与 ParkUserFragment 读取的目录一致 */
	private static final String CAMERA_DIR = "/yitingche/Camera/";

	/**
	 * 把位图保存为 <外部存储>/yitingche/Camera/<name>.jpg，覆盖已有文件
	 */
	public static void createFileFromBitmap(Bitmap bitmap, String name) {
		if (bitmap == null || name == null) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + CAMERA_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		writeJpeg(bitmap, new File(dir, name + ".jpg"));
	}

	/**
	 * 读取图片并裁成 width x height 的缩略图（按中心裁剪）
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = createBitmap(path, width, height);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * 按比例缩小读取图片，使其能放进 width x height，并按照片的方向信息转正
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			if (width > 0 && height > 0) {
				while (options.outWidth / (sample * 2) >= width
						&& options.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			int degrees = readDegrees(path);
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			TagUtil.showLogError("createBitmap: " + e.toString());
			return null;
		}
	}

	/**
	 * 把位图保存为新的 jpg 文件，返回其绝对路径
	 */
	public static String saveToLocal(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + CAMERA_DIR);
		if (!dir.exists() && !dir.mkdirs() && ParkApplication.getInstance() != null) {
			// No external storage: keep it in the app's own cache.
			dir = ParkApplication.getInstance().getCacheDir();
		}
		File file = new File(dir, "temp_" + System.currentTimeMillis() + ".jpg");
		if (writeJpeg(bitmap, file)) {
			return file.getAbsolutePath();
		}
		return null;
	}

	private static boolean writeJpeg(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return true;
		} catch (IOException e) {
			TagUtil.showLogError("writeJpeg: " + e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The rotation a camera photo records in its EXIF data, in degrees.
	 */
	private static int readDegrees(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

}
