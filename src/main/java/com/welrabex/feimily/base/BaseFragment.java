/*
 * Base for the app's fragments: onCreateView inflates the subclass's getLayout() into mView, which
 * $ then searches for child views. Subclasses that opt in through isBindEventBusHere are
 * registered on the default EventBus in onCreate and unregistered in onDestroy, and each non-null
 * EventCenter they receive is passed to onEventComing on the main thread.
 */
package com.welrabex.feimily.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of every fragment: inflates getLayout() into mView. A fragment that returns true from
 * isBindEventBusHere() gets EventBus events in onEventComing on the main thread.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreateView runs; $ reads it, so view lookups only work from then on.
     */
    protected View mView;

    protected abstract int getLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same object from being registered twice, which EventBus
        // rejects with an exception.
        if (isBindEventBusHere() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        mView = inflater.inflate(getLayout(), container, false);
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint set before the view exists is not passed on, and it is not replayed later.
        if (getView() != null) {
            onVisibleChange(isVisibleToUser);
        }
    }

    /**
     * Called when the fragment is shown or hidden in its ViewPager, once its view exists.
     */
    protected void onVisibleChange(boolean isVisible) {
    }

    protected <T extends View> T $(@IdRes int id) {
        return mView.findViewById(id);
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
        if (eventCenter != null) {
            onEventComing(eventCenter);
        }
    }
}
