package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时轨道为绿色、滑块在右，未选中时为灰色、滑块在左。
 * 选中状态和监听器都用 CompoundButton 自带的 setChecked / setOnCheckedChangeListener。
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#D5D5D5");

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a button style a CompoundButton is not clickable, and a click is what toggles it.
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		// The track keeps a 52:30 shape centered in whatever space the layout gives.
		float trackHeight = Math.min(height, width * 30f / 52f);
		float trackWidth = trackHeight * 52f / 30f;
		track.set(left + (width - trackWidth) / 2, top + (height - trackHeight) / 2,
				left + (width + trackWidth) / 2, top + (height + trackHeight) / 2);
		float radius = trackHeight / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		if (!isEnabled()) {
			paint.setAlpha(128);
		}
		canvas.drawRoundRect(track, radius, radius, paint);

		float thumbRadius = radius - 2 * density;
		float cx = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density / 2);
		paint.setColor(Color.parseColor("#33000000"));
		canvas.drawCircle(cx, track.centerY(), thumbRadius, paint);
	}

}
