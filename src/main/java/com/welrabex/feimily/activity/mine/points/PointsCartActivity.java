/*
 * Shows the points cart as a Points_CartFragment created with argument 1 and added to layout_root.
 * It also stores a static MyHandler, so code elsewhere can send MSG_EXIT to close this page.
 */
package com.welrabex.feimily.activity.mine.points;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

import java.lang.ref.WeakReference;

/**积分商城购物车页面
 *
 */

public class PointsCartActivity extends BaseActivity {




    @Override
    protected int getLayout() {
        return R.layout.activity_cart;
    }

    /**
     * Replaced on every init, so it always refers to the most recent instance.
     */
    public static MyHandler handler;

    @Override
    protected void init(Bundle savedInstanceState) {
        handler = new MyHandler(this);
        Points_CartFragment fragment = Points_CartFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_root, fragment, "cart").commit();
    }

    public static final int MSG_EXIT = 1;

    /**
     * 静态的Handler，对外部类不持有对象引用，但是持有Activity的弱引用，所以不会妨碍到Activity的回收。
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, get() returns null and the message is ignored.
            BaseActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_EXIT://退出当前页面
                        activity.finish();
                        break;
                }
            }
        }
    }


}
