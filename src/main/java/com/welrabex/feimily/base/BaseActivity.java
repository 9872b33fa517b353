/*
 * Shared lifecycle for screens: onCreate records the screen in a static list, sets its layout,
 * registers it with EventBus when asked and only then runs init, while onDestroy undoes the list
 * entry and any registration. Events arrive in onEventMainThread, which drops null and forwards
 * the rest to onEventComing. exit() finishes every screen still in the list.
 */
package com.welrabex.feimily.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.permission.PermissionReq;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: sets the layout from getLayout(), then calls init(). A screen that returns
 * true from isBindEventBusHere() gets EventBus events in onEventComing on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Screens that are open now, so that exit() can close them all. */
    private static final List<Activity> activities = new ArrayList<>();

    protected abstract int getLayout();

    /**
     * Runs after the layout is set and after EventBus registration, so views can be looked up and
     * the screen is already subscribed.
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the remove in onDestroy; the static list holds the screen until then.
        activities.add(this);
        setContentView(getLayout());
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (isBindEventBusHere() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activities.remove(this);
        // Checked through isRegistered rather than isBindEventBusHere, so any registration held by
        // the screen is removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the framework first, then to PermissionReq.
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Generic lookup: the return type follows the variable it is assigned to, so a wrong view type
     * fails with ClassCastException at that assignment.
     */
    protected <T extends View> T $(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * 是否绑定EventBus
     */
    protected boolean isBindEventBusHere() {
        return false;
    }

    protected void onEventComing(EventCenter eventCenter) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        // Null events are dropped before reaching the subclass hook.
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }

    /**
     * 关闭所有打开的界面
     */
    public void exit() {
        // Loops over a copy so the shared list is not changed while it is iterated; screens
        // already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once; the later remove calls in onDestroy then find nothing and change
        // nothing.
        activities.clear();
    }
}
