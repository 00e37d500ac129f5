/*
 * Shows a modal dialog built from the prompt_dialog layout in the CustomProgressDialog style, with
 * setters that put text, an image and one shared click listener onto its views. The setters look
 * views up by id, so they only work after onCreate has set the layout, which happens when the
 * dialog is first shown. Back key-ups are swallowed, so the dialog stays open until a button
 * handles it.
 */
package com.beldabex.parkingfee.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class PromptDialog extends Dialog {
    Context context;

    public PromptDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    public PromptDialog(Context context, int theme) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prompt_dialog);
    }

    /**
     * Both buttons get the same listener, so the listener must tell them apart by view id.
     */
    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        Button btn = (Button) findViewById(R.id.prompt_sub);
        Button bt = (Button) findViewById(R.id.prompt_cal);

        btn.setOnClickListener(onClickListener);
        bt.setOnClickListener(onClickListener);
    }

    public void setProgressMsg(String strMessage) {
        TextView tvMsg = (TextView) this.findViewById(R.id.prompt_text);
        if (tvMsg != null) {
            tvMsg.setText(strMessage);
        }
    }

    public void setProgressIMG(int id) {
        ImageView img = (ImageView) this.findViewById(R.id.prompt_img);
        img.setImageResource(id);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }

    }
}
