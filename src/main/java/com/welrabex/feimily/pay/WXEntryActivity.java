/*
 * Adds nothing to the library's WeChat callback activity, so all its behaviour is inherited.
 */
package com.welrabex.feimily.pay;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
