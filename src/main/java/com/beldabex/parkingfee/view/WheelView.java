package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为当前项（带标签），上下各显示两项并逐渐变淡。
 * 手指拖动或快速滑动来滚动，松手后停在最近的一项；点击上下的项会滚到该项。
 * 当前项改变时通知 OnWheelChangedListener，滚动开始/结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

	/** 可见的行数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 松手后对齐、点击滚动的时长 */
	private static final int SCROLL_DURATION = 300;

	private static final int ITEM_COLOR = Color.parseColor("#999999");
	private static final int CENTER_COLOR = Color.parseColor("#333333");

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private String label;

	private int itemHeight;
	private float labelGap;
	/** Pixel offset of the items from their rest position; positive moves them down. */
	private int scrollingOffset = 0;
	private boolean isScrolling = false;
	/** True while the scroller runs a settle (justify or tap), false during a fling. */
	private boolean justifying = false;
	private int lastScrollY;

	private TextPaint itemPaint;
	private TextPaint labelPaint;
	private Paint bandPaint;
	private Paint linePaint;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		labelGap = 4 * density;

		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
				getResources().getDisplayMetrics()));
		itemPaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		labelPaint.setColor(CENTER_COLOR);

		bandPaint = new Paint();
		bandPaint.setColor(Color.parseColor("#0D3F8FD2"));
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#D0D0D0"));
		linePaint.setStrokeWidth(Math.max(1, density));

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
	}

	/**
	 * 设置数据；当前项超出新数据的范围时停在最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		stopScrolling();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项右侧的标签，如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * 设置当前项；超出0..项数-1的下标被忽略
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		stopScrolling();
		changeCurrentItem(index);
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Half a row of space on each side of the item column and label.
		float width = getMaxItemWidth() + getLabelWidth() + itemHeight
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private float getMaxItemWidth() {
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 1);
		return itemPaint.measureText("0") * maxLength;
	}

	private float getLabelWidth() {
		return label == null || label.length() == 0 ? 0 : labelPaint.measureText(label) + labelGap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		float centerY = (top + bottom) / 2f;
		float half = itemHeight / 2f;

		canvas.drawRect(left, centerY - half, right, centerY + half, bandPaint);
		canvas.drawLine(left, centerY - half, right, centerY - half, linePaint);
		canvas.drawLine(left, centerY + half, right, centerY + half, linePaint);

		// The item column and the label are centered together; items are centered in the column.
		float itemWidth = getMaxItemWidth();
		float columnLeft = (left + right) / 2f - (itemWidth + getLabelWidth()) / 2f;
		float itemX = columnLeft + itemWidth / 2f;

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		int count = getItemsCount();
		int rows = VISIBLE_ITEMS / 2 + 1;
		float reach = Math.max(1f, (bottom - top) / 2f);
		for (int i = -rows; i <= rows; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY);
			float ratio = Math.min(1f, distance / reach);
			itemPaint.setColor(distance < half ? CENTER_COLOR : ITEM_COLOR);
			itemPaint.setAlpha((int) (255 * (1f - 0.7f * ratio)));
			canvas.drawText(text, itemX, y - (itemPaint.descent() + itemPaint.ascent()) / 2f, itemPaint);
		}
		canvas.restore();

		if (label != null && label.length() > 0) {
			canvas.drawText(label, columnLeft + itemWidth + labelGap,
					centerY - (labelPaint.descent() + labelPaint.ascent()) / 2f, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				removeCallbacks(animationStep);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
			removeCallbacks(animationStep);
			postOnAnimation(animationStep);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
			int rows = Math.round((e.getY() - centerY - scrollingOffset) / itemHeight);
			int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows));
			startScrolling();
			settle(-(target - currentItem) * itemHeight - scrollingOffset);
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels, changing the current item every full row. Past either end
	 * the items follow the finger for at most one row.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (pos < 0) {
			steps = currentItem;
			pos = 0;
		} else if (pos > count - 1) {
			steps = currentItem - (count - 1);
			pos = count - 1;
		}
		scrollingOffset -= steps * itemHeight;
		if (pos == 0 && scrollingOffset > itemHeight) {
			scrollingOffset = itemHeight;
		} else if (pos == count - 1 && scrollingOffset < -itemHeight) {
			scrollingOffset = -itemHeight;
		}
		changeCurrentItem(pos);
		invalidate();
	}

	private boolean isPastEnd() {
		return (currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == getItemsCount() - 1 && scrollingOffset < 0);
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!justifying && isPastEnd()) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more && !scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				justifying = false;
				finishScrolling();
			} else {
				justify();
			}
		}
	};

	/**
	 * Settles on the nearest whole row.
	 */
	private void justify() {
		int offset = scrollingOffset;
		int distance;
		if (offset > itemHeight / 2 && currentItem > 0) {
			distance = itemHeight - offset;
		} else if (offset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
			distance = -itemHeight - offset;
		} else {
			distance = -offset;
		}
		settle(distance);
	}

	private void settle(int distance) {
		if (distance == 0) {
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.forceFinished(true);
		scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
		removeCallbacks(animationStep);
		postOnAnimation(animationStep);
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		removeCallbacks(animationStep);
		justifying = false;
		finishScrolling();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(animationStep);
		super.onDetachedFromWindow();
	}

}
