package com.beldabex.parkingfee.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.beldabex.parkingfee.R;

/**
 * 网络请求时的加载框：居中的转圈进度条和"加载中..."文字
 */
public class ProgressDialogBar extends Dialog {

	private Context context;

	private ProgressDialogBar(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * 创建加载框，调用者再 show()/dismiss()。点击框外不会关闭，返回键可以关闭。
	 */
	public static ProgressDialogBar createDialog(Context context) {
		ProgressDialogBar dialog = new ProgressDialogBar(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * A dialog needs a live Activity window; with any other context, or a finishing Activity,
	 * nothing is shown instead of throwing.
	 */
	@Override
	public void show() {
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Safe after the Activity is gone, when the window is no longer attached.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

}
