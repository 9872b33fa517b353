/*
 * Turns the WeChat pay broadcast into PayCallBack calls. onReceive reads the errCode string extra
 * and passes it to onWXPay. onWXPay maps the success and cancel codes to their callbacks and sends
 * any other value to onPayFail with a fixed text.
 */
package com.welrabex.feimily.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信支付结果广播("WEI_XI_PAY_CALLBACK")，由 WXPayEntryActivity 发出，errCode 0(成功) -1(错误) -2(取消)
 */
public class WeiXinPayReceiver extends BroadcastReceiver implements WeiXinPayCallBack {

    private final PayCallBack payCallBack;
    private final String orderId;

    public WeiXinPayReceiver(PayCallBack payCallBack, String orderId) {
        this.payCallBack = payCallBack;
        this.orderId = orderId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which equals neither code and is therefore reported as a
        // failure.
        onWXPay(intent.getStringExtra("errCode"));
    }

    @Override
    public void onWXPay(String errCode) {
        if (WXPayKeys.CALL_BACK_ERR_CODE_SUCCESS.equals(errCode)) {
            payCallBack.onPaySuccess(PayCallBack.PayTypeEnum.WEIXIN, errCode, "支付成功");
        } else if (WXPayKeys.CALL_BACK_ERR_CODE_CANCEL.equals(errCode)) {
            payCallBack.onPayCancel(PayCallBack.PayTypeEnum.WEIXIN, errCode, "支付已取消");
        } else {
            payCallBack.onPayFail(PayCallBack.PayTypeEnum.WEIXIN, errCode, "支付失败");
        }
    }
}
