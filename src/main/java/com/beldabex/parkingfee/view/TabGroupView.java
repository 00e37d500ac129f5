package com.beldabex.parkingfee.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 底部标签栏：布局里的子 RadioButton 组成一组，同一时间只有一个被选中（开始时为第一个），
 * 点中另一个时通知监听器该子控件的 id。
 */
public class TabGroupView extends LinearLayout {

	public interface TabViewCheckedChangedListener {
		void onTabViewCheckedChanged(int checkedID);
	}

	private static final int CHECKED_COLOR = Color.parseColor("#3F8FD2");

	private TabViewCheckedChangedListener listener;
	/** Set while the group unchecks the other tabs, so those changes are not reported. */
	private boolean protectFromCheckedChange = false;

	public TabGroupView(Context context) {
		super(context);
	}

	public TabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabViewCheckedChangedListener(TabViewCheckedChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		CompoundButton checked = null;
		CompoundButton first = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CompoundButton) {
				CompoundButton button = (CompoundButton) child;
				if (first == null) {
					first = button;
				}
				if (checked == null && button.isChecked()) {
					checked = button;
				}
				button.setOnCheckedChangeListener(childListener);
				// A plain text color gets a checked variant so the current tab stands out.
				if (!button.getTextColors().isStateful()) {
					button.setTextColor(new ColorStateList(
							new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
							new int[] { CHECKED_COLOR, button.getTextColors().getDefaultColor() }));
				}
			}
		}
		if (checked == null) {
			checked = first;
		}
		if (checked != null) {
			checkOnly(checked);
		}
	}

	/**
	 * Checks this tab and unchecks all the others.
	 */
	private void checkOnly(CompoundButton checked) {
		protectFromCheckedChange = true;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof CompoundButton) {
				((CompoundButton) child).setChecked(child == checked);
			}
		}
		protectFromCheckedChange = false;
	}

	private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (protectFromCheckedChange) {
				return;
			}
			if (isChecked) {
				checkOnly(buttonView);
				if (listener != null) {
					listener.onTabViewCheckedChanged(buttonView.getId());
				}
			} else {
				// A tab is left only by choosing another, so the checked one stays checked.
				protectFromCheckedChange = true;
				buttonView.setChecked(true);
				protectFromCheckedChange = false;
			}
		}
	};

}
