/*
 * Groups the app's navigation shortcuts: opening order detail, opening product detail with the
 * saved token, opening login, and showing the add-to-cart popup. The popup is shown only to users
 * with a stored member id; anyone else is sent to login.
 */
package com.welrabex.feimily.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.activity.mine.myorder.MyOrderDetail_Activity;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class JumpToUtil {

    public static void jumpToOrderDtail(Context context,String id){
            // Posts ORDER_PAY_SUCCESS on the EventBus before the detail screen is started, so
            // subscribers are told first.
            EventBus.getDefault().post(new EventCenter<>(EventBusConst.ORDER_PAY_SUCCESS));
            Intent intent = new Intent(context, MyOrderDetail_Activity.class);
            intent.putExtra(MyOrderDetail_Activity.OrderId, id);
            context.startActivity(intent);
    }
    public static void jumpToNew_ProductDetailActivity(Context context, String goodsId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        // NEW_TASK allows a non-Activity context to start it. CLEAR_TOP finishes the activities
        // above an existing ProductDetailActivity and reuses it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", goodsId);
        intent.putExtra("Token", BaseSharedPreferences.getToken(context));
        context.startActivity(intent);
    }

    /**
     * 跳转到登陆页面
     */
    public static void jumpToLoginActivity(Context context){
        Intent intent_login = new Intent(context, LoginActivity.class);
        context.startActivity(intent_login);
    }
    /**
     * A non-empty member id counts as logged in. Repeated quick taps are ignored through
     * isFastDoubleClick.
     */
    public static void OutPoopwindow(Context context, View view1, View view2, String goodsId) {
        if (!TextUtils.isEmpty(BaseSharedPreferences.getMId(context))){
            if (DateTools.isFastDoubleClick()) {
                return;
            }

            // The context must be an Activity, or this cast throws ClassCastException.
            Activity activity = (Activity)context;
            AddCart_PopWindow menuWindow = new AddCart_PopWindow(context, view1, view2, goodsId);
            menuWindow.showAtLocation(view1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            // The window is dimmed to half opacity while the popup is open, and the dismiss
            // listener restores full opacity.
            BackgroundUtils.setBackgroundAlpha(0.5f,activity);
            menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    BackgroundUtils.setBackgroundAlpha(1f,activity);
                }
            });
        }else{
            JumpToUtil.jumpToLoginActivity(context);
        }
    }
}
