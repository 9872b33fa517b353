/*
 * Wraps a PopupWindow configured by its builder. The builder writes straight into a private
 * CustomPopWindow, create turns those fields into the PopupWindow, and showAtLocation displays it.
 * When dimming is on and the context is an Activity, showing sets the window alpha to 0.5. The
 * dismiss listener sets it back to 1 for any kind of dismissal, whether through dissmiss or a
 * touch outside.
 */
package com.welrabex.feimily.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welrabex.feimily.util.BackgroundUtils;

/**
 * PopupWindow made with a builder:
 * new CustomPopWindow.PopupWindowBuilder(ctx).setView(v).size(w, h).create().showAtLocation(...).
 */
public class CustomPopWindow {

    private final Context context;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 means the PopupWindow keeps its default animation.
     */
    private int animationStyle = -1;
    private boolean backgroundDark;
    private PopupWindow popupWindow;

    private CustomPopWindow(Context context) {
        this.context = context;
    }

    private CustomPopWindow build() {
        // Made focusable, so the popup receives key events such as back while it is shown.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A background drawable, even a transparent one, together with outside touch lets a tap
        // outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        // Dismissal from any source passes through this listener, which is why alpha is restored
        // here and not in dissmiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (backgroundDark && context instanceof Activity) {
                    BackgroundUtils.setBackgroundAlpha(1f, (Activity) context);
                }
            }
        });
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (backgroundDark && context instanceof Activity) {
            BackgroundUtils.setBackgroundAlpha(0.5f, (Activity) context);
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dissmiss() {
        // Does nothing before the popup is shown or after it has closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            window.contentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            window.width = width;
            window.height = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            window.animationStyle = animationStyle;
            return this;
        }

        /**
         * 弹出时背景变暗
         */
        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            window.backgroundDark = dark;
            return this;
        }

        /**
         * Content, size and animation are read only in build, so builder calls for them after
         * create have no effect on the popup.
         */
        public CustomPopWindow create() {
            return window.build();
        }
    }
}
