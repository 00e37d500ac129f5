/*
 * Dialog for a six-character payment password. An EditText with a hidden cursor takes the input
 * while six image views show one marker per character, and the OK button turns on only at exactly
 * six characters. After the layout is set, a worker thread waits 100ms and posts to a Handler that
 * toggles the soft keyboard. The listener setters act on views made in onCreate, so they must be
 * called after the dialog is shown.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class PayPwDialog extends Dialog {
	 Context context;
	 EditText text;
	 Button btn;
	 TextView textview;
	 ImageView img1,img2,img3,img4,img5,img6,quitBtn;
	 int [] img;
	public PayPwDialog(Context context) {
		 // Both constructors apply CustomProgressDialog; the theme argument of the second is not
		 // read.
		 super(context,R.style.CustomProgressDialog);
		 this.context = context;
	}

	public PayPwDialog(Context context, int theme) {
		super(context,R.style.CustomProgressDialog);
		 this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_dialog);
		btn = (Button)findViewById(R.id.ok_btn);
		btn.setBackgroundResource(R.drawable.login_btn_press);
		// The button starts disabled with the pressed background until six characters are entered.
		btn.setEnabled(false);
		textview = (TextView)findViewById(R.id.set_textview);
		textview.setVisibility(View.GONE);
		quitBtn = (ImageView)findViewById(R.id.dialog_back);
		quitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The default back action just dismisses; setQuitOnClickListener replaces it.
				PayPwDialog.this.dismiss();
			}
		});
		
		/**
		 * 强制输入密码弹出键盘
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				 Message msg = new Message();
				 msg.what =1;
				try {
					Thread.sleep(100);
					// sendMessage hands the work to handle, so the InputMethodManager call runs on
					// the thread that created the dialog, not on this worker thread.
					handle.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		//输入密码框
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
		img4 = (ImageView)findViewById(R.id.img4);
		img5 = (ImageView)findViewById(R.id.img5);
		img6 = (ImageView)findViewById(R.id.img6);
		// These ids are looked up again on each text change to show or hide the markers.
		img = new int[]{R.id.img1,R.id.img2,R.id.img3,R.id.img4,R.id.img5,R.id.img6};
		text = (EditText)findViewById(R.id.pw_tx);
		text.setLongClickable(false);
		text.setSelected(false);
		// With no cursor and no long-click, the field cannot be edited through a selection menu.
		text.setCursorVisible(false);
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only a length of exactly six enables the button: five or seven leave it
				// disabled.
				if (text.getText().length()!=6) {
					btn.setBackgroundResource(R.drawable.login_btn_press);
					btn.setEnabled(false);
				}else {
					btn.setBackgroundResource(R.drawable.login_btn_selector);
					btn.setEnabled(true);
				}
				if (text.getText().length()>0) {
					// Marker i shows when i is below the length: three characters show img1 to
					// img3 and hide the rest, and more than six keeps all six visible.
					for (int i = 0; i < 6; i++) {
						if (i<text.getText().length()) {
							((ImageView)PayPwDialog.this.findViewById(img[i])).setVisibility(View.VISIBLE);
						}else {
							((ImageView)PayPwDialog.this.findViewById(img[i])).setVisibility(View.GONE);
						}
					}
				}else {
					for (int i = 0; i < 6; i++) {
						((ImageView)PayPwDialog.this.findViewById(img[i])).setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * 给Button注册点击事件
	 * **/
	public void setButtonOnClickListener(View.OnClickListener onClickListener){
		// btn is set in onCreate, so this must be called after the dialog has been shown.
		btn.setOnClickListener(onClickListener);
	}
	/**
	 * 给自定义返回按钮注册点击事件
	 */
	public void setQuitOnClickListener(View.OnClickListener onClickListener){
		quitBtn.setOnClickListener(onClickListener);
	}
	public void settextview(){
		
		textview.setVisibility(View.VISIBLE);
	}
	/**
     * 给Dialog设置提示信息
     *
     * @param strMessage
     *            提示信息
	 */
    public void setProgressMsg(String strMessage)
    {
    	TextView tvMsg = (TextView) findViewById(R.id.pro_tx);
    	// Does nothing if the layout has no pro_tx view.
    	if (tvMsg != null)
    	{
    	tvMsg.setText(strMessage);
    	}
    }

    /**
    * 监听Back键抬起事件:
    * 返回键时关闭对话框并返回true,表示已处理该事件;
    * 其他按键交给父类处理.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
       boolean flag =true;
      // Back is consumed here: the dialog closes and true is returned; other keys go to Dialog.
      if(keyCode==KeyEvent.KEYCODE_BACK){
          
          dismiss();
      }else{
          flag= super.onKeyUp(keyCode, event);
      }
      return flag;

       }
   /**
    * Created during construction, so it is bound to that thread's looper; handleMessage ignores
    * msg.what.
    */
   public Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InputMethodManager ims = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard, so it opens only if it was hidden at that
			// moment.
			ims.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
}
