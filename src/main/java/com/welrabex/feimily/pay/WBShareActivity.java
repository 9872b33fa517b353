package com.welrabex.feimily.pay;

import android.app.Activity;

public class WBShareActivity extends Activity {
}
