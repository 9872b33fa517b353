/*
 * Base RecyclerView holder: subclasses override bindData to fill one row and use $ to find its
 * child views.
 */
package com.welrabex.feimily.base;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VH extends RecyclerView.ViewHolder {
    public VH(View itemView) {
        super(itemView);
    }

    public void bindData(Object item) {
    }


    /**
     * 通过view的id来获取对应的控件
     *
     * @param viewId 控件的id
     */
    protected <T extends View> T $(@IdRes int viewId) {
        // The cast to T is unchecked, so asking for the wrong view type fails at the caller.
        return itemView.findViewById(viewId);
    }
}
