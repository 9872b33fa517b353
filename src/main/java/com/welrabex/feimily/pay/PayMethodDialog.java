package com.welrabex.feimily.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.http.WebAPI;
import com.welrabex.feimily.util.DialogLoading;

/**
 * 支付：向服务器取签名(data)，再交给支付 SDK，结果经 PayCallBack 回报。
 * payType 为支付方式列表的 id：1 支付宝，2 微信(3 为货到付款)。
 */
public class PayMethodDialog {

    /**
     * 启动 Pay_Activity 时订单号、金额的 extra 键
     */
    public static final String orderID = "orderID";
    public static final String Price = "price";

    private final Activity activity;
    private final PayCallBack payCallBack;
    private final DialogLoading loading;

    public PayMethodDialog(Activity activity, PayCallBack payCallBack) {
        this.activity = activity;
        this.payCallBack = payCallBack;
        loading = new DialogLoading(activity);
    }

    public void getAlipaySign(String orderId) {
        getSign(WebAPI.PayApi.Alipay + "?orderId=" + orderId + "&payType=1", PayCallBack.PayTypeEnum.ALIPAY);
    }

    public void getWeiXinSign(String orderId) {
        getSign(WebAPI.PayApi.Alipay + "?orderId=" + orderId + "&payType=2", PayCallBack.PayTypeEnum.WEIXIN);
    }

    public void getAlipaySignUpdateRole() {
        getSign(WebAPI.PayApi.ALIPAYUPDATEROLE + "?payType=1", PayCallBack.PayTypeEnum.ALIPAY);
    }

    public void getWeiXinSignUpdateRole() {
        getSign(WebAPI.PayApi.ALIPAYUPDATEROLE + "?payType=2", PayCallBack.PayTypeEnum.WEIXIN);
    }

    private void getSign(String url, final PayCallBack.PayTypeEnum payType) {
        loading.show();
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BaseResult>() {
            @Override
            public void onFail() {
                loading.dismiss();
                payCallBack.onNetWorkError("网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(BaseResult result) {
                loading.dismiss();
                if (result.successful && !TextUtils.isEmpty(result.data)) {
                    pay(payType, result.data);
                } else {
                    payCallBack.onPayFail(payType, result.code, result.message);
                }
            }
        });
    }

    /**
     * 调起支付 SDK。这里没有支付宝/微信 SDK：支付按用户取消处理。
     */
    private void pay(PayCallBack.PayTypeEnum payType, String sign) {
        if (payType == PayCallBack.PayTypeEnum.WEIXIN) {
            payCallBack.onPayCancel(payType, WXPayKeys.CALL_BACK_ERR_CODE_CANCEL, "支付已取消");
        } else {
            payCallBack.onPayCancel(payType, "6001", "支付已取消");
        }
    }
}
