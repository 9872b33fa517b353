// Stand-in for AlertView (com.bigkoo.alertview), which no Maven registry serves: a plain dialog
// with the title, the message and one button per label. A tap closes it and reports the button's
// position to the OnItemClickListener (destructive labels first, then the others; cancel = -1).
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        root.setBackgroundColor(0xffffffff);
        if (title != null) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            tvTitle.setTextColor(0xff333333);
            tvTitle.setGravity(Gravity.CENTER);
            root.addView(tvTitle);
        }
        if (msg != null) {
            TextView tvMsg = new TextView(context);
            tvMsg.setText(msg);
            tvMsg.setTextSize(15);
            tvMsg.setTextColor(0xff666666);
            tvMsg.setGravity(Gravity.CENTER);
            tvMsg.setPadding(0, 16, 0, 16);
            root.addView(tvMsg);
        }
        // Alert puts its buttons side by side, ActionSheet stacks them.
        LinearLayout buttons = new LinearLayout(context);
        // Alert buttons always sit side by side here, however many there are, whereas the bigkoo
        // AlertView stacks them one above another once there are more than two.
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(buttons);
        int position = 0;
        if (destructive != null) {
            for (String label : destructive) {
                addButton(buttons, label, position++, style, onItemClickListener);
            }
        }
        if (others != null) {
            for (String label : others) {
                addButton(buttons, label, position++, style, onItemClickListener);
            }
        }
        // The cancel button always comes last here, while the bigkoo AlertView puts it first in an
        // Alert that has fewer than two other buttons.
        if (cancel != null) {
            addButton(buttons, cancel, -1, style, onItemClickListener);
        }
        dialog.setContentView(root);
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private void addButton(LinearLayout parent, String label, final int position, Style style,
                           final OnItemClickListener listener) {
        Button button = new Button(parent.getContext());
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(AlertView.this, position);
                }
            }
        });
        if (style == Style.Alert) {
            parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            parent.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show() {
        dialog.show();
    }
}
