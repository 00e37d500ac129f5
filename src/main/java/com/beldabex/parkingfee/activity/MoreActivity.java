/*
 * Shows the "more features" screen and registers it with the application's activity list. Its
 * single click target, the complaint row, opens ComplaintActivity.
 */
package com.beldabex.parkingfee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.activity.service.ComplaintActivity;

public class MoreActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout complain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        ParkApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        complain.setOnClickListener(this);
    }

    private void initView() {
        TextView title = (TextView)findViewById(R.id.head_title);
        title.setText("其他功能");
        // The row is found here and gets its listener in initEvent, so initView must run first.
        complain=(LinearLayout)findViewById(R.id.conplain_item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.conplain_item://投诉
                startActivity(new Intent(this, ComplaintActivity.class));
                break;
        }
    }
}
