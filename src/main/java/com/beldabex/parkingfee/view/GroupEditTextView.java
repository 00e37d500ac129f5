/*
 * Collects a six-character code, one character per box, moving focus forward as characters are
 * typed and back on delete, and reports the joined text to a listener after every change. Touching
 * a box runs initEditFocus, which redirects focus to the first empty box; the text watcher
 * advances focus and keeps one character per box; the key listener steps back on delete. All three
 * share pos, the index of the active box, and initEditFocus and onKey make every other box
 * non-focusable. setTextStr can prefill all six boxes and lock them.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldabex.parkingfee.R;

public class GroupEditTextView extends LinearLayout implements View.OnTouchListener,View.OnKeyListener {

	/**
	 * Concatenation of the trimmed box contents, rebuilt by the watcher and read by initEditFocus
	 * to choose where focus goes.
	 */
	private String parkStr = "";
	/**
	 * Index 0 to 5 of the box that currently takes input.
	 */
	private int pos = 0;
	private EditText fastpark_edit1, fastpark_edit2, fastpark_edit3,
			fastpark_edit4, fastpark_edit5, fastpark_edit6;
	private EditText fastpark_text[];
	private OnInputFinishListener onInputFinishListener = null;

	public GroupEditTextView(Context context) {
		super(context);
		initView();
		
	}

	public GroupEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.display_text, this);
	

		// Setting a listener marks the inflated view clickable, so taps on it are consumed even
		// though the handler does nothing.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		fastpark_edit1 = (EditText) findViewById(R.id.fastpark_edit1);
		fastpark_edit2 = (EditText) findViewById(R.id.fastpark_edit2);
		fastpark_edit3 = (EditText) findViewById(R.id.fastpark_edit3);
		fastpark_edit4 = (EditText) findViewById(R.id.fastpark_edit4);
		fastpark_edit5 = (EditText) findViewById(R.id.fastpark_edit5);
		fastpark_edit6 = (EditText) findViewById(R.id.fastpark_edit6);
		fastpark_edit1.setOnTouchListener(this);
		fastpark_edit2.setOnTouchListener(this);
		fastpark_edit3.setOnTouchListener(this);
		fastpark_edit4.setOnTouchListener(this);
		fastpark_edit5.setOnTouchListener(this);
		fastpark_edit6.setOnTouchListener(this);
		fastpark_edit1.setOnKeyListener(this);
		fastpark_edit2.setOnKeyListener(this);
		fastpark_edit3.setOnKeyListener(this);
		fastpark_edit4.setOnKeyListener(this);
		fastpark_edit5.setOnKeyListener(this);
		fastpark_edit6.setOnKeyListener(this);
		fastpark_edit1.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit1));
		fastpark_edit2.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit2));
		fastpark_edit3.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit3));
		fastpark_edit4.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit4));
		fastpark_edit5.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit5));
		fastpark_edit6.addTextChangedListener(new CustomTextWatcher(
				fastpark_edit6));
		// Array order matches box order, so indexes used by pos and the parkStr length line up
		// with boxes 1 to 6.
		fastpark_text = new EditText[] { fastpark_edit1, fastpark_edit2,
				fastpark_edit3, fastpark_edit4, fastpark_edit5, fastpark_edit6 };

	}

	public void setOnInputFinishListener(OnInputFinishListener onInputFinishListener) {
		this.onInputFinishListener = onInputFinishListener;
	}

	// Focus the first empty box, or the last box when all six are filled
	private void initEditFocus() {

		// Empty code: focus box 1, lock the rest and explicitly ask for the keyboard.
		if (parkStr.equals("")) {
			fastpark_edit1.requestFocus();
			fastpark_edit2.setFocusable(false);
			fastpark_edit3.setFocusable(false);
			fastpark_edit4.setFocusable(false);
			fastpark_edit5.setFocusable(false);
			fastpark_edit6.setFocusable(false);
			fastpark_edit1.setCursorVisible(true);
           
            InputMethodManager inputManager = (InputMethodManager) fastpark_edit1.getContext().getSystemService(  
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(fastpark_edit1, 0);  

		} else {
			int len = parkStr.length();
			fastpark_edit1.setFocusable(false);
			fastpark_edit2.setFocusable(false);
			fastpark_edit3.setFocusable(false);
			fastpark_edit4.setFocusable(false);
			fastpark_edit5.setFocusable(false);
			fastpark_edit6.setFocusable(false);
			// len is never 0 here, so this picks the box right after the filled ones, e.g. "AB"
			// focuses index 2, the third box; six or more characters stay on the last box.
			if (len >= 0 && len < 6) {
				fastpark_text[len].setFocusable(true);
				fastpark_text[len].setFocusableInTouchMode(true);
				fastpark_text[len].requestFocus();
				pos = len;
				fastpark_text[len].setSelection((fastpark_text[len].getText()
						.toString().length()));

			} else {
				fastpark_text[5].setFocusable(true);
				fastpark_text[5].setFocusableInTouchMode(true);
				fastpark_text[5].requestFocus();
				pos = 5;
				fastpark_text[5].setSelection((fastpark_text[pos].getText()
						.toString().length()));

			}

		}
	}


	private class CustomTextWatcher implements TextWatcher {
		private EditText mEditText;

		public CustomTextWatcher(EditText e) {
			mEditText = e;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Advance focus to the next box once the focused one holds a character
			for (int i = 0; i < fastpark_text.length; i++) {
				// Checked before the advance branch, this stops at the last box, so i + 1 below
				// never exceeds 5.
				if (i == 5 && fastpark_edit6.isFocused()) {
					fastpark_edit6.setFocusable(true);
					fastpark_edit6.setFocusableInTouchMode(true);
					fastpark_edit6.requestFocus();
					fastpark_edit6.setSelection((fastpark_edit6.getText()
							.length()));
					pos = 5;
					break;
				}
				if (fastpark_text[i].isFocused()
						&& fastpark_text[i].getText().toString().length() == 1) {
					fastpark_text[i + 1].setFocusable(true);
					fastpark_text[i + 1].setFocusableInTouchMode(true);
					fastpark_text[i + 1].requestFocus();
					fastpark_text[i + 1].setSelection((fastpark_text[i + 1]
							.getText().toString().length()));
					pos = i + 1;
					break;
				}

			}
			// Keep only the newest character in a box
			String str = mEditText.getText().toString();
			// E.g. a box holding "A" that receives "B" reads "AB" and becomes "B"; the setText
			// call reruns this watcher with one character, which then advances focus.
			if (str.length() == 2) {
				mEditText.setText(str.substring(1, 2));
				mEditText.setSelection((mEditText.getText().toString().length()));
			}

			// Empty boxes contribute nothing, so the result can be shorter than six and skips
			// gaps; the listener is told on every change, not only when all six are filled.
			parkStr = (fastpark_edit1.getText().toString().trim()
					+ fastpark_edit2.getText().toString().trim()
					+ fastpark_edit3.getText().toString().trim()
					+ fastpark_edit4.getText().toString().trim()
					+ fastpark_edit5.getText().toString().trim() + fastpark_edit6
					.getText().toString().trim());
			
			if (onInputFinishListener != null)
				onInputFinishListener.onInputFinish(parkStr);
			
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN redirects focus; returning false lets the box handle the touch as
		// usual.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			initEditFocus();
		}

		return false;
	}

	// On delete in an empty box, move focus back to the previous box and clear it
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {	
		// At pos 0, or when the box holds a character, nothing moves. The key is not consumed, so
		// the box that received it still applies the deletion itself (nothing, when it is empty).
		if(keyCode==KeyEvent.KEYCODE_DEL&&event.getAction()==KeyEvent.ACTION_DOWN){
			if(pos>0&&((EditText) v).getText().length()==0){
				pos--;
				fastpark_text[pos].setFocusable(true);
				fastpark_text[pos].setFocusableInTouchMode(true);
				fastpark_text[pos].requestFocus();
				fastpark_text[pos].setText("");
				fastpark_text[pos].setSelection((fastpark_text[pos].getText()
						.toString().length()));
				// As in initEditFocus, every box other than the new pos becomes non-focusable.
				for( int i =0;i<fastpark_text.length;i++){
					if(i!=pos){
						fastpark_text[i].setFocusable(false);
					}
				}

			}
			
		}
		return false;
	}
	public interface OnInputFinishListener {
		public void onInputFinish(String result);

	}
	/**
	 * Null is ignored; any other string replaces parkStr, but only exactly six characters fill and
	 * disable the boxes. Each setText fires the watcher, which rebuilds parkStr from the boxes and
	 * calls the listener with growing prefixes, ending with the full string.
	 */
	public void setTextStr(String str){
		if (str!=null){
			parkStr = str;
			int len = str.length();
			if(len==6){
				for(int i=0;i<len;i++){
					String strings = str.substring(i,i+1);
					fastpark_text[i].setText(strings);
					fastpark_text[i].setFocusable(false);
					fastpark_text[i].setEnabled(false);
					

					
				}
			}
		}
	}

	/**
	 * Always the sixth box, the one focus settles on once the code is complete.
	 */
	public EditText getEditView(){
		return fastpark_text[5];
	}
}
