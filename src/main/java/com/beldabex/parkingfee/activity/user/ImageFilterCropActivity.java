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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.util.PhotoUtil;

/**
 * 头像裁剪：显示 extra "path" 的图片和一个正方形裁剪框（默认居中、取最大，可拖动），
 * 确定后把框内的图片另存，返回 RESULT_OK 和裁剪后文件的 "path"；取消返回 RESULT_CANCELED。
 */
public class ImageFilterCropActivity extends BaseActivity implements View.OnClickListener {

	/** 裁剪结果的最大边长 */
	private static final int MAX_SIZE = 640;

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop_layout);
		ParkApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("裁剪头像");
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);

		Bitmap bitmap = PhotoUtil.createBitmap(getIntent().getStringExtra("path"), mScreenWidth, mScreenHeight);
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			Toast.makeText(this, "图片读取失败,请重新选择", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView = new CropView(this, bitmap);
		((FrameLayout) findViewById(R.id.crop_container)).addView(cropView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.crop_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_ok:
			String path = PhotoUtil.saveToLocal(cropView.getCroppedBitmap(MAX_SIZE));
			if (path == null) {
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			} else {
				Intent data = new Intent();
				data.putExtra("path", path);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		case R.id.crop_cancel:
		case R.id.back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the bitmap fitted to the view, with a square frame the finger can drag; the area
	 * outside the frame is shaded.
	 */
	private static class CropView extends View {

		private Bitmap bitmap;
		/** Where the bitmap is drawn. */
		private RectF imageRect = new RectF();
		/** The crop frame, always a square inside imageRect. */
		private RectF cropRect = new RectF();
		private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private Paint shadePaint = new Paint();
		private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			shadePaint.setColor(Color.parseColor("#99000000"));
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(Color.WHITE);
			framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float dw = bitmap.getWidth() * scale;
			float dh = bitmap.getHeight() * scale;
			imageRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
			float side = Math.min(dw, dh);
			cropRect.set(imageRect.centerX() - side / 2, imageRect.centerY() - side / 2,
					imageRect.centerX() + side / 2, imageRect.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
			canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
			canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
			canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
			canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
			canvas.drawRect(cropRect, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				// The frame moves with the finger but never leaves the picture.
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
				dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
				cropRect.offset(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}

		/**
		 * The part of the bitmap inside the frame, at most maxSize pixels a side. Before the view
		 * has a size, the centered largest square.
		 */
		Bitmap getCroppedBitmap(int maxSize) {
			int bw = bitmap.getWidth();
			int bh = bitmap.getHeight();
			int x, y, size;
			if (imageRect.width() > 0 && imageRect.height() > 0) {
				float scale = bw / imageRect.width();
				size = Math.round(cropRect.width() * scale);
				x = Math.round((cropRect.left - imageRect.left) * scale);
				y = Math.round((cropRect.top - imageRect.top) * scale);
			} else {
				size = Math.min(bw, bh);
				x = (bw - size) / 2;
				y = (bh - size) / 2;
			}
			size = Math.max(1, Math.min(size, Math.min(bw, bh)));
			x = Math.max(0, Math.min(x, bw - size));
			y = Math.max(0, Math.min(y, bh - size));
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);
			if (size > maxSize) {
				cropped = Bitmap.createScaledBitmap(cropped, maxSize, maxSize, true);
			}
			return cropped;
		}
	}

}
