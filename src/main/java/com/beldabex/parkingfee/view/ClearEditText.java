/*
 * Puts a clear icon at the right end whenever the field holds text, and empties the field when a
 * touch ends over that icon. With showType set, each change is rewritten with spaces grouping the
 * digits, and the formatting flag keeps that rewrite from being grouped again.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除图标的输入框：有内容时右侧显示清除图标，点击清空。showType 为 true 时输入自动加空格分组：showMobileType 为手机号 3-4-4（11位，显示13个字符），
 * 否则为银行卡号每4位一组。调用者取值时自行去掉空格。
 */
public class ClearEditText extends EditText {

	/** 是否自动分组加空格 */
	public boolean showType = false;
	/** 分组方式：true 手机号 3-4-4，false 银行卡 4-4-4-4 */
	public boolean showMobileType = false;
	/** Set while the watcher rewrites the text, so the rewrite is not formatted again. */
	private boolean formatting = false;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setCompoundDrawablesWithIntrinsicBounds(0, 0,
						s.length() > 0 ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
				// The replace below fires this watcher again; the flag makes that nested call stop
				// after the icon update.
				if (!showType || formatting) {
					return;
				}
				String digits = s.toString().replace(" ", "");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < digits.length(); i++) {
					// Mobile grouping adds spaces before indexes 3 and 7, so 13900001111 becomes
					// 139 0000 1111; otherwise a space goes before every fourth digit.
					if (showMobileType ? (i == 3 || i == 7) : (i > 0 && i % 4 == 0)) {
						sb.append(' ');
					}
					sb.append(digits.charAt(i));
				}
				formatting = true;
				s.replace(0, s.length(), sb);
				formatting = false;
				setSelection(s.length());
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The region right of width minus the total right padding is where the right compound
		// drawable sits.
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
