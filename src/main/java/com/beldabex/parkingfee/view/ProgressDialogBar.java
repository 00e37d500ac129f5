/*
 * Builds a loading dialog with the CustomProgressDialog theme and the progress_dialog layout; the
 * private constructor leaves createDialog as the only way to get one.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;

import com.beldabex.parkingfee.R;

/**
 * 网络请求时的加载框：居中的转圈进度条和"加载中..."文字
 */
public class ProgressDialogBar extends Dialog {

	private ProgressDialogBar(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 创建加载框，调用者再 show()/dismiss()。点击框外不会关闭，返回键可以关闭。
	 */
	public static ProgressDialogBar createDialog(Context context) {
		ProgressDialogBar dialog = new ProgressDialogBar(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
