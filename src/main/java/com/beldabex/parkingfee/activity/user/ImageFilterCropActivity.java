/*
 * Avatar cropping screen: loads the image at extra path, scaled down to about screen size, into a
 * CropView with a draggable square frame. On confirm it saves the frame's pixels as a new jpg
 * through PhotoUtil and returns that path. The frame is kept in bitmap pixels, and the view
 * converts between view and bitmap pixels with the scale from its last draw.
 */
package com.beldabex.parkingfee.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.PhotoUtil;

/**
 * 头像裁剪：显示 extra "path" 的图片和一个正方形裁剪框（居中、取最大，可拖动），
 * 确定后把框内的图片另存，返回 RESULT_OK 和裁剪后文件的 "path"；取消返回 RESULT_CANCELED。
 */
public class ImageFilterCropActivity extends BaseActivity implements View.OnClickListener {

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop_layout);
		ParkApplication.getInstance().addActivity(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		// createBitmap only halves the image while both sides stay at least the screen size, so
		// the bitmap is screen-sized or larger unless the source file is smaller.
		cropView = new CropView(this,
				PhotoUtil.createBitmap(getIntent().getStringExtra("path"), mScreenWidth, mScreenHeight));
		((FrameLayout) findViewById(R.id.crop_container)).addView(cropView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ok:
			Intent data = new Intent();
			data.putExtra("path", PhotoUtil.saveToLocal(cropView.getCroppedBitmap()));
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.crop_cancel:
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the bitmap fitted to the view, with a square frame the finger can drag.
	 */
	private static class CropView extends View {

		private Bitmap bitmap;
		/** The frame in bitmap pixels: the largest square, centered at first. */
		private int size;
		private float left, top;
		/** View pixels per bitmap pixel, as last drawn. */
		private float scale;
		private float lastX, lastY;
		private Paint framePaint = new Paint();

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			// Example: a 1200x800 bitmap gives size 800, left 200 and top 0.
			size = Math.min(bitmap.getWidth(), bitmap.getHeight());
			left = (bitmap.getWidth() - size) / 2;
			top = (bitmap.getHeight() - size) / 2;
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(Color.WHITE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Fit the whole bitmap while keeping its aspect ratio: a 1080x1600 view and a 1200x800
			// bitmap give scale 0.9, drawn as 1080x720 and centered 440 px down.
			scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			float x = (getWidth() - bitmap.getWidth() * scale) / 2;
			float y = (getHeight() - bitmap.getHeight() * scale) / 2;
			canvas.drawBitmap(bitmap, null,
					new RectF(x, y, x + bitmap.getWidth() * scale, y + bitmap.getHeight() * scale), null);
			canvas.drawRect(x + left * scale, y + top * scale, x + (left + size) * scale, y + (top + size) * scale,
					framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The frame moves with the finger but never leaves the picture.
				left = Math.max(0, Math.min(bitmap.getWidth() - size, left + (event.getX() - lastX) / scale));
				top = Math.max(0, Math.min(bitmap.getHeight() - size, top + (event.getY() - lastY) / scale));
				invalidate();
			}
			// Updated on every action, including ACTION_DOWN, so the first move is measured from
			// where the finger landed, not from the end of the previous gesture.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		Bitmap getCroppedBitmap() {
			// left and top are floats from dragging and are rounded here; because the clamp keeps
			// them at most width-size and height-size, the rounded region always fits inside the
			// bitmap.
			return Bitmap.createBitmap(bitmap, Math.round(left), Math.round(top), size, size);
		}
	}

}
