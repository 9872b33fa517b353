/*
 * Finishes as soon as it is created, so launching it shows no screen.
 */
package com.welrabex.feimily.pay;

import android.app.Activity;
import android.os.Bundle;

public class WBShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
