/*
 * Declares four click callbacks, each handed the clicked view and its item's index.
 */
package com.welrabex.feimily.util.interfac;

import android.view.View;

public interface OnclickCallBack {
    void OnDefCallBack(View view, int postion);

    void OnclickEditCallBack(View view, int postion);

    void OnDelCallBack(View view, int postion);

    void onDelLongCallBack(View view, int postion);
}
