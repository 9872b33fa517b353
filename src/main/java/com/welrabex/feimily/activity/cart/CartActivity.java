/*
 * Hosts a CartFragment created with argument 1 inside layout_root. A public static handler lets
 * any code close the activity by sending MSG_EXIT.
 */
package com.welrabex.feimily.activity.cart;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.fragment.CartFragment;

import java.lang.ref.WeakReference;

public class CartActivity extends BaseActivity {
    public static final int MSG_EXIT = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_cart;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Replaced on each init, so the handler always targets the most recently created
        // CartActivity.
        handler = new MyHandler(this);

        CartFragment cartFragment = CartFragment.newInstance(1);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_root, cartFragment, "cart").commit();
    }

    /**
     * Holds the activity weakly so the static field does not keep a finished activity reachable.
     * Messages arriving after it is collected are dropped, and any what other than MSG_EXIT is
     * ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseActivity> reference;

        public MyHandler(BaseActivity activity) {
            this.reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_EXIT:
                        activity.finish();
                        break;
                }
            }
        }
    }

    /**
     * Null until the first init runs.
     */
    public static MyHandler handler;
}
