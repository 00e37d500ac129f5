/*
 * Shows the result screen after a parking purchase, filled from Intent extras. With paymodel 0 it
 * only says parking succeeded. With paymodel 1 it shows the bought duration, converted from hours
 * by formateTime, and the price from the ResPark in "data". Both buttons just close the screen.
 */
package com.beldabex.parkingfee.activity.parking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldabex.parkingfee.BaseActivity;
import com.beldabex.parkingfee.ParkApplication;
import com.beldabex.parkingfee.R;
import com.beldabex.parkingfee.http.mode.ResPark;
import com.beldabex.parkingfee.util.MathsUtil;

public class ParkBillActivity extends BaseActivity {

    private TextView timeTx;                //停车时长
    private TextView price;                 //停车费用

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_bill);
        ParkApplication.getInstance().addActivity(this);

        initView();

    }

    private void initView(){

        TextView titleTx = (TextView) findViewById(R.id.head_title);
        // Defaults to 0 when the extra is missing; any value other than 0 or 1 leaves both text
        // views as the layout defines them.
        int payMode = getIntent().getIntExtra("paymodel", 0);
        titleTx.setText("支付成功");

        ResPark resPark = (ResPark) getIntent().getSerializableExtra("data");
        // Duration in hours as a float, read only in mode 1.
        float parkTime = getIntent().getFloatExtra("time",0);

        timeTx = (TextView) findViewById(R.id.park_time);
        price = (TextView) findViewById(R.id.park_price);

        if(payMode == 0){
            price.setText("停车成功");
            timeTx.setVisibility(View.INVISIBLE);
        }else if(payMode == 1){

            timeTx.setText("购买时长:"+ formateTime(parkTime));
            // resPark is dereferenced only in mode 1, so mode 0 callers need not send it.
            price.setText("￥"+ MathsUtil.formatMoneyData(resPark.price));
        }

        Button fBtn = (Button) findViewById(R.id.success_btn);
        fBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * Converts hours to whole minutes, truncating, then picks a format: 2.0 gives 120 minutes and
     * "2小时", 1.5 gives 90 and "1小时30分钟", 0.5 gives 30 and "30分钟", and 0 gives "0小时".
     */
    private String formateTime(float time) {
        int minute = (int) (time * 60.0f);
        String tr;
        // Whole hours take this branch before the > 60 test, so 60 minutes reads 1小时 rather than
        // 60分钟.
        if (minute % 60 == 0) {
            tr = minute / 60 + "小时";
        } else {
            if (minute > 60) {
                tr = minute / 60 + "小时" + minute % 60 + "分钟";
            } else {
                tr = minute + "分钟";
            }
        }
        return tr;
    }
}
