/*
 * Vertical compound field that inflates my_edittext for a label and an edit box and passes text,
 * error and input-type calls through to them; tapping the label moves focus and the cursor into
 * the box.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class MyEditTextView extends LinearLayout {
	private TextView my_text;
	private EditText my_edit;

	public MyEditTextView(Context context) {
		super(context);
		initView();

	}

	public MyEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();

	}

	public void settext(String str) {
		my_text.setText(str);
	}

	public void setError(Spanned html) {
		my_edit.setError(html);
	}

	public void setedit(String str) {
		my_edit.setText(str);
	}

	public String gettext() {
		// The returned value has leading and trailing whitespace trimmed, so "  12 " comes back as
		// "12".
		return my_edit.getText().toString().trim();
	}

	/**
	 * 将编辑框设置为电话号码输入类型
	 */
	public void setinputtype() {
		// Switches to the phone keypad.
		my_edit.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 设置编辑框高度
	 */
	public void setEditHeight() {
		// setHeight takes pixels, so 150 is not scaled for screen density.
		my_edit.setHeight(150);
	}

	private void initView() {
		// 得到自定义控件的视图对象
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.my_edittext, this);
		my_text = (TextView) mView.findViewById(R.id.myedit_text);
		my_edit = (EditText) mView.findViewById(R.id.myedit_edit);
		my_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				my_edit.requestFocus();
				// Placing the cursor after the last character makes new typing append to the
				// existing text.
				my_edit.setSelection(my_edit.getText().length());
			}
		});

	}
}
