// Stand-in for Umeng's WXCallbackActivity (com.umeng.socialize.weixin.view), the activity WeChat
// answers a share through; WeChat can't be had here, so it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
