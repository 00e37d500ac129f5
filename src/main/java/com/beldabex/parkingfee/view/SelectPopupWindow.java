/*
 * Builds a full-screen, focusable popup from the clock_frag layout. Its three option views all
 * report clicks to the one listener the caller passes in, which tells them apart by view id.
 */
package com.beldabex.parkingfee.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.beldabex.parkingfee.R;

/**
 * 自定义PopupWindow  可设置点击监听
 */
public class SelectPopupWindow extends PopupWindow {

    private View mMenuView;

    public SelectPopupWindow(Activity context,
                             View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root size attributes are not applied; the
        // window size set below decides the popup's size.
        mMenuView = inflater.inflate(R.layout.clock_frag, null);

        // 设置按钮监听
        mMenuView.findViewById(R.id.money_view)
                .setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.charge_view)
                .setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.set_view).setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // The transparent background keeps the popup from drawing a fill of its own behind the
        // layout.
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
    }

}
