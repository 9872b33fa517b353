/*
 * Plays an add-to-cart effect: an icon is placed on the activity's decor view at the start view's
 * window position, slides straight up to the top edge over one second, and is then removed. The
 * Context must be an Activity, because it is cast to one to reach the window.
 */
package com.welrabex.feimily.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrabex.feimily.R;

/**
 * 用来 进行 添加购物车出的动画
 */

public class AddToCart_Animal {

    public static void showCartAnim(Context context, final View startView) {

        Activity activity = (Activity) context;
        // Created on the calling thread, which therefore needs a Looper; it is used to defer the
        // removal.
        final Handler handler = new Handler();

        //获取根容器,把要移动的view 增加到这个容器当中
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();

       //因为增加到容器当中的要动画的 ImageView的位置是参照于容器的，也就是屏幕的坐标，所以要增加Imaegview的位置一定要根据view的屏幕坐标进行
        int[] start = new int[2];
        //获取到view在屏幕中的位置
        startView.getLocationInWindow(start);

        // 创建要移动的ImageView

        final ImageView image = new ImageView(activity);
        image.setImageResource(R.mipmap.add_tocart);
        // Copies the width and height of startView's params, and the margins place the icon at
        // startView's window coordinates.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(startView.getLayoutParams());
        layoutParams.leftMargin=start[0];
        layoutParams.topMargin=start[1];

        //增加到容器当中
        root.addView(image, layoutParams);

        // 动画
        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, -start[1]);
        // The single translation moves by -start[1], so a view at y=800 travels 800 pixels up and
        // ends at the window's top.
        AnimationSet anim = new AnimationSet(false);
        anim.setFillAfter(false);
        anim.addAnimation(translateAnimationY);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Removal is posted to run later instead of happening inside the animation
                // callback.
                handler.post(new Runnable() {
                    public void run() {
                        root.removeView(image);
                    }

                });
            }
        });
        image.startAnimation(anim);
    }

}
