package com.beldabex.parkingfee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示"×"，点击清空。
 * showType 为 true 时输入自动加空格分组：showMobileType 为手机号 3-4-4（11位，显示13个字符），
 * 否则为银行卡号每4位一组。调用者取值时自行去掉空格。
 */
public class ClearEditText extends EditText {

	/** 是否自动分组加空格 */
	public boolean showType = false;
	/** 分组方式：true 手机号 3-4-4，false 银行卡 4-4-4-4 */
	public boolean showMobileType = false;

	private static final int MOBILE_DIGITS = 11;
	private static final int CARD_DIGITS = 19;

	private Drawable clearDrawable;
	private boolean formatting = false;
	/** Index of a space the user just deleted, or -1. */
	private int deletedSpace = -1;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable = new ClearDrawable();
		clearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			/** The one character about to be removed, or 0. */
			private char removed;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				removed = (count == 1 && after == 0) ? s.charAt(start) : 0;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!formatting) {
					deletedSpace = (removed == ' ' && before == 1 && count == 0) ? start : -1;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!formatting) {
					if (showType) {
						format(s);
					}
					updateClearIcon();
				}
			}
		});
		updateClearIcon();
	}

	/**
	 * Rewrites the text as digits in groups, keeping the cursor after the same digit. Deleting a
	 * space deletes the digit before it, so backspace never seems to do nothing.
	 */
	private void format(Editable s) {
		String raw = s.toString();
		int cursor = getSelectionEnd() < 0 ? raw.length() : getSelectionEnd();
		if (deletedSpace > 0 && deletedSpace <= raw.length()) {
			raw = raw.substring(0, deletedSpace - 1) + raw.substring(deletedSpace);
			cursor = deletedSpace - 1;
		}
		deletedSpace = -1;
		int max = showMobileType ? MOBILE_DIGITS : CARD_DIGITS;
		StringBuilder digits = new StringBuilder();
		int digitsBeforeCursor = 0;
		for (int i = 0; i < raw.length(); i++) {
			char c = raw.charAt(i);
			if (c >= '0' && c <= '9' && digits.length() < max) {
				digits.append(c);
				if (i < cursor) {
					digitsBeforeCursor++;
				}
			}
		}
		StringBuilder out = new StringBuilder();
		int newCursor = 0;
		for (int i = 0; i < digits.length(); i++) {
			if (needSpaceBefore(i)) {
				out.append(' ');
			}
			out.append(digits.charAt(i));
			if (i < digitsBeforeCursor) {
				newCursor = out.length();
			}
		}
		String result = out.toString();
		if (!result.equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), result);
			formatting = false;
			setSelection(Math.min(newCursor, result.length()));
		}
	}

	private boolean needSpaceBefore(int index) {
		if (index == 0) {
			return false;
		}
		if (showMobileType) {
			return index == 3 || index == 7;
		}
		return index % 4 == 0;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	/**
	 * The clear icon shows while the field has focus and text; the other compound drawables are
	 * kept as they are.
	 */
	private void updateClearIcon() {
		if (clearDrawable == null) {
			return;
		}
		boolean show = hasFocus() && isEnabled() && getText().length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = show ? clearDrawable : (drawables[2] == clearDrawable ? null : drawables[2]);
		if (right != drawables[2]) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable) {
			float x = event.getX();
			if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A grey disc with a white cross, drawn in code.
	 */
	private static class ClearDrawable extends Drawable {

		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float r = Math.min(b.width(), b.height()) / 2f;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#C0C0C0"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 5);
			paint.setStrokeCap(Paint.Cap.ROUND);
			float d = r * 0.4f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

}
