package com.welrabex.feimily.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 微信支付结果页：微信带着支付结果打开它，它把 errCode 以 "WEI_XI_PAY_CALLBACK" 广播交给
 * WeiXinPayReceiver 后关闭。没有微信 SDK，结果取自 intent 的 int 型 "errCode"，缺省为 -2(取消)。
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent("WEI_XI_PAY_CALLBACK");
        intent.setPackage(getPackageName());
        intent.putExtra("errCode", String.valueOf(getIntent().getIntExtra("errCode", -2)));
        sendBroadcast(intent);
        finish();
    }
}
