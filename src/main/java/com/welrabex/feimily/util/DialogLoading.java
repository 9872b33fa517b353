/*
 * Loading dialog built entirely in code. The constructor lays out a spinner above a text label
 * inside a rounded, translucent box, and setDialogLabel replaces the text. A back press runs the
 * normal dialog handling first, then notifies the optional listener.
 */
package com.welrabex.feimily.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框: a spinner with a label. Back closes it and tells the OnBackPressedListener, if set.
 */
public class DialogLoading extends Dialog {

    private final TextView label;
    private OnBackPressedListener onBackPressedListener;

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public DialogLoading(Context context) {
        super(context);
        // This must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are dp multiplied by density. For example, density 2 gives 40 px padding, a 20 px
        // gap above the label and a 16 px corner radius.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black with alpha 0xcc, about 80% opaque.
        background.setColor(0xcc000000);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText("加载中...");
        label.setPadding(0, padding / 2, 0, 0);
        layout.addView(label);

        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background leaves only the rounded box visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setDialogLabel(String text) {
        label.setText(text);
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog only when it is cancelable, but the listener is
        // called either way.
        super.onBackPressed();
        if (onBackPressedListener != null) {
            onBackPressedListener.onBackPressed();
        }
    }
}
