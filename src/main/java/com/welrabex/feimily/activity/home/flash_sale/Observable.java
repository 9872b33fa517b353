/*
 * Keeps a list of observers and calls each one's onUpdate with a given object. Every change to the
 * list and every notification locks on the list itself, so these calls do not interleave. A null
 * observer is logged and ignored.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.util.Log;

import java.util.ArrayList;

/**
 * 观察者抽象类
 */

public abstract class Observable {
    //观察者集合
    protected final ArrayList<Observer> mObservers = new ArrayList<>();

    /**
     * 注册观察者
     *
     * @param observer
     */
    public void registerObserver(Observer observer) {
        if (null != observer) {
            synchronized (mObservers) {
                // The same observer registered twice stays in the list only once.
                if (!mObservers.contains(observer)) {
                    mObservers.add(observer);
                }
            }
        } else {
            Log.w("registerObserver()", "Observer is null");
        }
    }

    /**
     * 移除观察者
     *
     * @param observer
     */
    public void unregisterObserver(Observer observer) {
        if (null != observer) {
            synchronized (mObservers) {
                int position = mObservers.indexOf(observer);
                if (-1 != position) {
                    mObservers.remove(position);
                }
            }
        } else {
            Log.w("unregisterObserver()", "Observer is null");
        }
    }

    /**
     * 全部移除
     */
    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    /**
     * 数据变化全部通知
     *
     * @param object
     */
    protected void notifyChanged(Object object) {
        synchronized (mObservers) {
            // Walks from the last observer to the first.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                Observer observer = mObservers.get(i);
                if (null != observer) {
                    observer.onUpdate(object);
                }
            }
        }
    }

    /**
     * 观察者接口
     */
    public interface Observer {
        /**
         * 数据变化通知
         *
         * @param object : 请求数据
         */
        void onUpdate(Object object);
    }
}
