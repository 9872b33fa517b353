package com.welrabex.feimily.pay;

/**
 * 支付回调
 */
public interface WeiXinPayCallBack {

    /**
     * 0(成功) -1(错误) -2(取消)
     * */
    void onWXPay(String errCode);
}
