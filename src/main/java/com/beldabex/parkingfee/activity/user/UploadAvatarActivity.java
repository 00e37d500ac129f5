/*
 * Lets the user pick an avatar image, either by camera capture or from the gallery, and hands it
 * back to the caller. A tap on the upload view opens a two-item chooser, and each choice starts a
 * child activity. onActivityResult saves a local copy of the picked image and chains it into
 * ImageFilterCropActivity. When the crop returns, its path goes into imagePath, a preview is shown
 * and the head button appears. Tapping that button finishes with RESULT_OK and the path as the
 * "image_path" extra.
 */
package com.beldabex.parkingfee.activity.user;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.PhotoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传头像
 */
public class UploadAvatarActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Path of the cropped image; it stays empty until a crop result arrives.
	 */
	private String imagePath = "";
	/* 选择拍照上传 */
	private final int SELECT_CAMERA = 1;
	/* 选择相册上传 */
	private final int SELECT_PHOTOS = 2;
	/**
	 * Request code for the crop step; its value 0 differs from SELECT_CAMERA (1) and SELECT_PHOTOS
	 * (2), so onActivityResult can tell the three results apart.
	 */
	private final int IMAGE_CROP = 0;
	private final int UPLOAD_IAMGE = 0;
	private Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_avatar);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("上传头像");
		
		findViewById(R.id.upload_view).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_view: { // 上传头像
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// The negative button has no listener, so it only dismisses the chooser.
			alertDialog
					.setTitle("列表框")
					.setItems(
							new String[] { "相机拍照", "从相册里获取" },
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									// The camera branch needs mounted external storage because the
									// capture is written to a file there; without it a toast is
									// shown and the camera is not started.
									case 0:
										if (!Environment.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											Toast.makeText(UploadAvatarActivity.this, "请插入SD 卡", Toast.LENGTH_SHORT).show();
											return;
										}
										onTakePhoto();
										break;
									// The gallery branch asks for any openable image, and the
									// chosen Uri comes back under SELECT_PHOTOS.
									case 1:
										Intent intentAlbum = new Intent(
												Intent.ACTION_GET_CONTENT);
										intentAlbum
												.addCategory(Intent.CATEGORY_OPENABLE);
										intentAlbum.setType("image/*");
										startActivityForResult(intentAlbum,
												SELECT_PHOTOS);
										break;
									default:
										break;
									}
								}
							}).setNegativeButton("确定", null).show();
		}
			break;
		case R.id.back_btn: {
			finish();
		}
			break;
		// head_btn gets this activity as its listener only after a crop result, so this case runs
		// only once imagePath has been set.
		case R.id.head_btn: {
			Intent data = new Intent();
			data.putExtra("image_path", imagePath);
			setResult(RESULT_OK, data);
			finish();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拍照
	 */
	private void onTakePhoto() {
		// Builds a target file under yitingche/Camera on external storage and passes its Uri as
		// EXTRA_OUTPUT, so the camera writes the full image there. The path is kept in
		// mApplication.mPhotosPath because the SELECT_CAMERA result reads it back from there.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String filePath = Environment.getExternalStorageDirectory().getPath() + "/yitingche/Camera/";
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		mApplication.mPhotosPath = filePath + getFormatDateString() + ".jpg";
		file = new File(mApplication.mPhotosPath);
		if (!file.exists()) {
			// A failure to pre-create the file is ignored, and the camera is still started with
			// that Uri.
			try {
				file.createNewFile();
			} catch (IOException e) {
			}
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, SELECT_CAMERA);
	}

	/**
	 * Turns the current time into a file-name stem: dashes and colons are removed and the space
	 * becomes an underscore, giving the form yyyyMMdd_HHmmss. Two captures within the same second
	 * get the same name.
	 */
	private String getFormatDateString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Date date = new java.util.Date(System.currentTimeMillis());
		return df.format(date).replaceAll("-", "").replaceAll(":", "")
				.replaceAll(" ", "_");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reads the "path" extra, shows a 100x100 bitmap of it and reveals the head button, wired
		// to onClick, so the user can confirm. A cancelled crop or null data leaves the screen
		// unchanged.
		case IMAGE_CROP: {
			if (resultCode == RESULT_OK) {
				if (null == data) {
					return;
				}
				imagePath = data.getStringExtra("path");
				bitmap = PhotoUtil.createBitmap(imagePath, 100, 100);
				ImageView upload = (ImageView) findViewById(R.id.upload_imageview);
				upload.setImageBitmap(bitmap);
				ImageButton imageBtn = (ImageButton) findViewById(R.id.head_btn);
				imageBtn.setImageResource(R.drawable.add_icon);
				imageBtn.setVisibility(View.VISIBLE);
				imageBtn.setOnClickListener(this);
			}
		}
			break;
		case SELECT_CAMERA: { // 拍照获取图片
			if (resultCode == RESULT_OK) {
				// Rescales the captured file to screen size and saves it locally, so the crop
				// screen is given a path to load.
				Intent intent = new Intent(this, ImageFilterCropActivity.class);
				String path = PhotoUtil.saveToLocal(PhotoUtil.createBitmap(
						mApplication.mPhotosPath, mScreenWidth, mScreenHeight));
				intent.putExtra("path", path);
				startActivityForResult(intent, IMAGE_CROP);
			}
		}
			break;
		case SELECT_PHOTOS: { // 相册选择图片成功
			if (resultCode == RESULT_OK) {
				// Decodes the picked image through the content resolver and saves a local copy,
				// because the crop screen takes a file path rather than a Uri. A failed open or
				// read shows a toast asking the user to choose again.
				Uri originalUri = data.getData();
				Intent intent = new Intent(this, ImageFilterCropActivity.class);
				ContentResolver resolver = getContentResolver();
				try {
					InputStream in = resolver.openInputStream(originalUri);
					Bitmap bmp = BitmapFactory.decodeStream(in);
					in.close();
					String path = PhotoUtil.saveToLocal(bmp);
					intent.putExtra("path", path);
					startActivityForResult(intent, IMAGE_CROP);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(this, "选择图片失败,请重新选择", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
			break;
		default:
			break;
		}
	}
}
