/*
 * Shows the prompt_dialog layout as a modal dialog whose two buttons the caller sets up
 * separately. One button gets a fixed label; the other gets a label, background and listener from
 * the caller, and the first can be hidden. Like the other setters, these find views by id, so they
 * must run after the dialog is shown and onCreate has set the layout.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class UpdateDialog extends Dialog {
    Context context;

    public UpdateDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;

    }

    /**
     * Unlike the one-argument constructor, this one applies the theme passed in.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prompt_dialog);
    }

    public void setButton1OnClickListener(View.OnClickListener onClickListener) {
        Button calBtn = (Button) findViewById(R.id.prompt_cal);
        calBtn.setText("取消更新");

        calBtn.setOnClickListener(onClickListener);
    }


    public void setButton2OnClickListener(View.OnClickListener onClickListener, String text,int BackId) {
        Button suBtn = (Button) findViewById(R.id.prompt_sub);
        suBtn.setText(text);
        suBtn.setBackgroundResource(BackId);
        suBtn.setOnClickListener(onClickListener);
    }

    /**
     * GONE takes the button out of the layout, so it leaves no empty space.
     */
    public void hideCustomBtn1() {
        Button calBtn = (Button) findViewById(R.id.prompt_cal);
        calBtn.setVisibility(View.GONE);
    }


    public void setProgressMsg(String strMessage) {
        TextView tvMsg = (TextView) this.findViewById(R.id.prompt_text);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Consuming the Back key-up stops the default handling from cancelling the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }
}
