/*
 * Draws up to five rows of adapter text centred in the view, with the current row darker and
 * followed by the label, between two divider lines. Vertical drags turn whole rows of movement
 * into a new current index through setCurrentItem, which notifies every added listener with the
 * old and new index.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为当前项（带标签），上下各显示两项。
 * 手指上下拖动时每移过一行换一项，当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 当前项上下各显示的行数 */
	private static final int SIDE_ITEMS = 2;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private String label;
	private int itemHeight;
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Rows are 40 density-scaled pixels, so 80 pixels on a density-2 screen.
		itemHeight = (int) (40 * density);
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置数据；当前项超出新数据的范围时停在最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// With an empty adapter this leaves currentItem at -1.
		currentItem = Math.min(currentItem, adapter.getItemsCount() - 1);
		invalidate();
	}

	/**
	 * 设置当前项后面的标签，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * 设置当前项；超出0..项数-1的下标被忽略
	 */
	public void setCurrentItem(int index) {
		// Needs an adapter already set; an unchanged or out-of-range index returns before any
		// listener is called.
		if (index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * (2 * SIDE_ITEMS + 1), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(Color.parseColor("#D0D0D0"));
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		// Subtracting half of ascent plus descent centres the glyphs vertically on centerY; each
		// row then sits itemHeight lower per step.
		float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
		for (int i = -SIDE_ITEMS; i <= SIDE_ITEMS; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0 && label != null) {
				text += label;
			}
			paint.setColor(Color.parseColor(i == 0 ? "#333333" : "#999999"));
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving up by a row brings the next item to the middle.
			int rows = (int) ((lastY - event.getY()) / itemHeight);
			if (rows != 0) {
				lastY -= rows * itemHeight;
				setCurrentItem(Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + rows)));
			}
			break;
		default:
			break;
		}
		return true;
	}

}
