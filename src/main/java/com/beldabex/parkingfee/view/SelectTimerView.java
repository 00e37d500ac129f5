/*
 * Lets the user pick a duration in half-hour steps, with up and down buttons for the hours and for
 * the half hour, and shows the choice in two text views. Each button click updates the index
 * state, redraws both texts and reports the total in hours, as a float, to the optional listener.
 */
package com.beldabex.parkingfee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldabex.parkingfee.R;

public class SelectTimerView extends LinearLayout implements View.OnClickListener {



    private TextView hTx;
    private TextView mTx;

    private ImageButton mUpBtn;
    private ImageButton mDownBtn;

    private ImageButton hUpBtn;
    private ImageButton hDownBtn;

    private OnChangeTimerListener onChangeTimerListener = null;

    /**
     * Half-hour flag: 0 shows 00 and 1 shows 30. The minute buttons only toggle between these two
     * values.
     */
    private int mIndex = 0;
    /**
     * Whole hours, kept between 0 and 13 by the bounds checks in onClick.
     */
    private int hIndex = 0;
    private float hours;

    public interface OnChangeTimerListener {
        void onChange(float hours);
    }

    public SelectTimerView(Context context) {
        super(context);
        initView();
    }

    public SelectTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        View mView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.timer_view_1, this);

        hTx = (TextView) mView.findViewById(R.id.h_tx);
        mTx = (TextView) mView.findViewById(R.id.m_tx);

        hTx.setText("0");
        mTx.setText("00");


        mUpBtn = (ImageButton) mView.findViewById(R.id.m_up);
        mDownBtn = (ImageButton) mView.findViewById(R.id.m_down);

        hUpBtn = (ImageButton) mView.findViewById(R.id.h_up);
        hDownBtn = (ImageButton) mView.findViewById(R.id.h_down);

        mUpBtn.setOnClickListener(this);
        mDownBtn.setOnClickListener(this);
        hUpBtn.setOnClickListener(this);
        hDownBtn.setOnClickListener(this);
    }

    /**
     * Combines both indices into hours. For example, hIndex 2 with mIndex 1 shows 2 and 30 and
     * reports 2.5, so the reported range is 0 to 13.5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.m_up:
            if (mIndex == 0) mIndex = 1;
            break;
        case R.id.m_down:
            if (mIndex == 1) mIndex = 0;
            break;

        case R.id.h_up:
            // Increments stop at 13. A click at either bound leaves the state unchanged, but it
            // still refreshes the texts and notifies the listener with the same value.
            if (hIndex < 13)
                hIndex++;
            break;
        case R.id.h_down:
            if (hIndex > 0)
                hIndex--;
            break;
        }
        hTx.setText("" + hIndex);

        if (mIndex == 0) {
            mTx.setText("00");
            hours = hIndex;
        } else {
            mTx.setText("30");
            hours = hIndex + 0.5F;
        }

        if (this.onChangeTimerListener != null)
            this.onChangeTimerListener.onChange(hours);
    }

    public void setOnChangeTimerListener(OnChangeTimerListener onChangeTimerListener) {
        this.onChangeTimerListener = onChangeTimerListener;
    }
}
