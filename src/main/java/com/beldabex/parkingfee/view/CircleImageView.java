/*
 * Shows the image clipped to a circle and strokes a ring of borderWidth pixels just inside the
 * view's edge; each setter stores its value and calls invalidate so that onDraw repaints with it.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片裁成圆形显示，外面画一圈边框。
 */
public class CircleImageView extends ImageView {

	private int borderColor = Color.WHITE;
	private int borderWidth = 0;
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path clipPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	public void setBorderColor(int color) {
		borderColor = color;
		invalidate();
	}

	public void setBorderWidth(int width) {
		borderWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		// The clip stops borderWidth short of the edge: for a 100x80 view with width 4, radius is
		// 40 and the image fills a circle of radius 36.
		clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		// A stroke is centred on its path, so radius minus half the width puts the 4-pixel ring
		// between 36 and 40, meeting the clip and ending at the edge.
		canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
	}

}
