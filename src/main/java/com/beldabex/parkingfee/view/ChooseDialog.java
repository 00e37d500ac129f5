/*
 * Presents a three-option time chooser plus a dismiss button, and marks which option is selected.
 * One caller-supplied listener receives clicks from all four views and tells them apart by view
 * id; the caller then passes that id to setBackGround to swap the selection images. Both methods
 * look views up in the layout set in onCreate, so they work only after the dialog has been shown.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldabex.parkingfee.R;

public class ChooseDialog extends Dialog {
	Context context;
	public ChooseDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}
	public ChooseDialog(Context context, int theme) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.setContentView(R.layout.choosetime_dialog);
	}
	public void setButtonOnClickListener(View.OnClickListener onClickListener) {
		 Button chose_dis = (Button) findViewById(R.id.chose_dis);
		RelativeLayout chose_one = (RelativeLayout) findViewById(R.id.chose_one);
		RelativeLayout chose_two = (RelativeLayout) findViewById(R.id.chose_two);
		RelativeLayout chose_three = (RelativeLayout) findViewById(R.id.chose_three);
		chose_one.setOnClickListener(onClickListener);
		chose_two.setOnClickListener(onClickListener);
		chose_three.setOnClickListener(onClickListener);
		chose_dis.setOnClickListener(onClickListener);
	}
	public  void setBackGround(int id){
		ImageView img1 = (ImageView) findViewById(R.id.chose_img1);
		ImageView img2 = (ImageView) findViewById(R.id.chose_img2);
		ImageView img3 = (ImageView) findViewById(R.id.chose_img3);
		// Any id other than chose_one or chose_two falls through to selecting the third image,
		// including the dismiss button's id; e.g. setBackGround(R.id.chose_two) lights only img2.
		if(id==R.id.chose_one){
			img1.setImageResource(R.drawable.select_chose);
			img2.setImageResource(R.drawable.noselect_chose);
			img3.setImageResource(R.drawable.noselect_chose);
			return;
		}
		if(id==R.id.chose_two){
			img1.setImageResource(R.drawable.noselect_chose);
			img2.setImageResource(R.drawable.select_chose);
			img3.setImageResource(R.drawable.noselect_chose);
			return;
		}
		img1.setImageResource(R.drawable.noselect_chose);
		img2.setImageResource(R.drawable.noselect_chose);
		img3.setImageResource(R.drawable.select_chose);
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// As in the other dialogs, consuming the back release stops Back from cancelling the
		// chooser.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}
}
