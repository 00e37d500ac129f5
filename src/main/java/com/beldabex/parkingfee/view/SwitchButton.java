/*
 * Adds nothing to Switch; it only exposes the two-argument constructor that layout inflation
 * calls.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮：点击切换选中状态。
 * 选中状态和监听器都用 CompoundButton 自带的 setChecked / setOnCheckedChangeListener。
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
