/*
 * Popup menu that inflates a layout with five entries (message, home, search, attention, share)
 * and sends every tap to the one listener passed in, which must tell the entries apart by view id.
 * It sizes itself to its content, takes focus, uses a transparent background and closes when a
 * touch is released below its content.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welrabex.feimily.R;

public class Detail_PopWindow extends PopupWindow {
    private final View mMenuView;
    Context context;

    public Detail_PopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        this.context = (Context) context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.product_detail_popwindow, null);
        LinearLayout messge = (LinearLayout) mMenuView
                .findViewById(R.id.ll_message);
        LinearLayout home = (LinearLayout) mMenuView
                .findViewById(R.id.ll_home);
        LinearLayout search = (LinearLayout) mMenuView
                .findViewById(R.id.ll_search);
        LinearLayout attion = (LinearLayout) mMenuView
                .findViewById(R.id.ll_attion);
        LinearLayout share = (LinearLayout) mMenuView
                .findViewById(R.id.ll_share);
        messge.setOnClickListener(itemsOnClick);
        home.setOnClickListener(itemsOnClick);
        search.setOnClickListener(itemsOnClick);
        attion.setOnClickListener(itemsOnClick);
        share.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A non-null background drawable, even a transparent one, is what lets the popup react to
        // touches outside it on older Android releases.
        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);
        // On ACTION_UP, closes the popup when the release point lies below the content height; for
        // example, with height 300 a release at y 320 dismisses and one at y 150 does not.
        // Returning true consumes every touch that reaches the root view.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.getHeight();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
