/*
 * Shows a full-screen splash, starts UpdateService, and after a 1.5-second animation checks
 * runtime permissions before routing the user onward. On Android 6.0 and later, permissions not
 * yet granted are requested in one batch. If all are granted, goToMain runs; otherwise a
 * PromptDialog offers to open the app's settings page or quit, and onClick handles its buttons.
 * goToMain sends a first-time user to GuideActivity and everyone else to MainActivity, then
 * finishes this activity.
 */
package com.beldabex.parkingfee.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.db.SettingPreferences;
import com.beldabex.parkingfee.service.UpdateService;
import com.beldabex.parkingfee.util.TagUtil;
import com.beldabex.parkingfee.view.PromptDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StartActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout start;
	/**
	 * Request code for the single batch permission request; onRequestPermissionsResult reacts only
	 * to this code.
	 */
	public static final int REQUEST_CODE_PERMISSIONS = 1;
	public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE = 2;
	public static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 3;
	public static final int REQUEST_CODE_READ_PHONE_STATE = 4;
	private SettingPreferences spf;
	private PromptDialog promptdialog;
	/**
	 * Permissions this screen needs; checkAndRequestPermission removes the ones already granted,
	 * leaving only those still to request.
	 */
	private List<String> permissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = new Intent(this, UpdateService.class);
		startService(intent);
		initView();
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		start = (LinearLayout) findViewById(R.id.iv_start);
		permissions = new ArrayList<String>();
		permissions.add(Manifest.permission.READ_PHONE_STATE);
		permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
		// Alpha goes from 1 to 1, so the view never visibly fades; the animation only acts as a
		// 1500 ms delay whose end starts the permission check.
		AlphaAnimation aAnima = new AlphaAnimation(1f, 1f);
		aAnima.setDuration(1500);
		aAnima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				getPermission();
			}
		});
		start.startAnimation(aAnima);
	}

	private void getPermission() {
		// Android 6.0需要动态获取权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			// 6.0以下系统直接跳过权限获取
			goToMain();
		}
	}

	private void goToMain() {
		Intent intent;
		spf = new SettingPreferences(StartActivity.this);
		// On first launch the flag is cleared before GuideActivity opens, so the guide is shown
		// only once.
		if (!spf.getFirstStart()) {
			// status is 1 only when both the stored phone number and password are non-empty; for
			// example, a stored phone number with an empty password gives 0.
			if (!spf.getUserPhoneNumber().equals("")
					&& !spf.getPassword().equals("")) {
				intent = new Intent(StartActivity.this, MainActivity.class);
				intent.putExtra("status", 1);
				startActivity(intent);
			} else {
				intent = new Intent(StartActivity.this, MainActivity.class);
				intent.putExtra("status", 0);
				startActivity(intent);
			}
		} else {
			spf.setFirstStart(false);
			startActivity(new Intent(StartActivity.this, GuideActivity.class));
		}
		// Finishing in every branch keeps the splash screen off the back stack.
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// The permissions parameter is the array returned by the system and hides the field of the
		// same name inside this method.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case REQUEST_CODE_PERMISSIONS:
			int length = grantResults.length;
			boolean re_request = false;
			for (int i = 0; i < length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					// 权限被授予
					TagUtil.showLogDebug("权限授予成功:" + permissions[i]);
				} else {
					// 用户拒绝授权
					TagUtil.showLogDebug("权限授予失败:" + permissions[i]);
					re_request = true;
				}
			}
			// 有权限被拒绝时弹框提示用户
			if (re_request) {
				promptdialog = new PromptDialog(StartActivity.this);
				promptdialog.setCanceledOnTouchOutside(false);
				promptdialog.show();
				promptdialog.setProgressIMG(R.drawable.doubt);
				promptdialog
						.setProgressMsg("请授予相关权限，否则程序无法运行。\n点击确定，跳转授予权限页面。\n点击取消，退出程序。");
				promptdialog.setButtonOnClickListener(this);
			} else {
				// 用户同意授权
				goToMain();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens this app's details page in system settings and finishes; the check runs again only
	 * when this activity is created anew.
	 */
	private void gotoSettingPermission() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
		finish();
	}

	private void checkAndRequestPermission() {
		// 检查这个权限是否被允许
		Iterator<String> it = permissions.iterator();
		// Removing through the iterator lets the list be pruned while it is being walked, without
		// a ConcurrentModificationException.
		while (it.hasNext()) {
			String permission = it.next();
			int hasPermission = ActivityCompat.checkSelfPermission(
					StartActivity.this, permission);
			if (hasPermission == PackageManager.PERMISSION_GRANTED) {
				it.remove();
			}
		}

		// An empty list means every permission is already granted, so routing goes ahead with no
		// system prompt.
		if (permissions.size() == 0) {
			goToMain();
		} else {
			String[] permissionStr = permissions.toArray(new String[] {});
			// 去申请权限
			ActivityCompat.requestPermissions(StartActivity.this,
					permissionStr, REQUEST_CODE_PERMISSIONS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// prompt_cal quits and prompt_sub goes to settings; both dismiss the dialog and end up
		// finishing this activity.
		case R.id.prompt_cal:
			promptdialog.dismiss();
			finish();
			break;
		case R.id.prompt_sub:
			promptdialog.dismiss();
			gotoSettingPermission();
			break;
		default:
			break;
		}
	}
}
