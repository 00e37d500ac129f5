/*
 * Passes each checked-id change of the RadioGroup on to one TabViewCheckedChangedListener.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 底部标签栏：布局里的子 RadioButton 组成一组，点中另一个时通知监听器该子控件的 id。
 */
public class TabGroupView extends RadioGroup {

	public interface TabViewCheckedChangedListener {
		void onTabViewCheckedChanged(int checkedID);
	}

	public TabGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call installs a new OnCheckedChangeListener, replacing any earlier one; the listener
	 * receives the id of the newly checked RadioButton child.
	 */
	public void setTabViewCheckedChangedListener(final TabViewCheckedChangedListener listener) {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listener.onTabViewCheckedChanged(checkedId);
			}
		});
	}

}
