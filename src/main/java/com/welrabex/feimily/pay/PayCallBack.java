/*
 * Receives payment outcomes: every method except onNetWorkError gets the pay method, a result code
 * and a text to show, while onNetWorkError gets only the text.
 */
package com.welrabex.feimily.pay;

/**
 * 支付结果回调
 */
public interface PayCallBack {

    /**
     * 支付方式
     */
    enum PayTypeEnum {
        ALIPAY, WEIXIN
    }

    void onPaySuccess(PayTypeEnum payTypeEnum, String payCode, String tipContent);

    void onPayFail(PayTypeEnum payTypeEnum, String payCode, String tipContent);

    void onPayCancel(PayTypeEnum payTypeEnum, String payCode, String tipContent);

    void onPayConfirm(PayTypeEnum payTypeEnum, String payCode, String tipContent);

    void onNetWorkError(String tipContent);
}
