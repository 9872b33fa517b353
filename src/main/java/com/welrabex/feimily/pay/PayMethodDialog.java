/*
 * Starts an order payment or a role-upgrade payment. Each of the four public getters builds a sign
 * URL and calls getSign, which shows the loading dialog and fetches the sign over HTTP. When the
 * server answers with a non-empty sign, getSign hands it to pay. Every outcome reaches the
 * PayCallBack passed to the constructor. Alipay's answer comes back here on the UI thread, while
 * the WeChat branch only sends the request to the WeChat app.
 */
package com.welrabex.feimily.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.http.WebAPI;
import com.welrabex.feimily.util.DialogLoading;

import java.util.Map;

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
        // The dialog is bound to the same activity that launches the SDKs, so it shows over that
        // screen.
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
        // Both HTTP callbacks dismiss the dialog before reporting, so no path leaves it showing.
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
                // A reply with successful true but an empty or null data still counts as a
                // failure. For example, successful with data "" goes to onPayFail with the
                // server's code and message.
                if (result.successful && !TextUtils.isEmpty(result.data)) {
                    pay(payType, result.data);
                } else {
                    payCallBack.onPayFail(payType, result.code, result.message);
                }
            }
        });
    }

    /**
     * 调起支付 SDK：支付宝同步返回 resultStatus(9000 成功，6001 取消)；微信的结果由 WXPayEntryActivity 广播给 WeiXinPayReceiver。
     */
    private void pay(final PayCallBack.PayTypeEnum payType, final String sign) {
        if (payType == PayCallBack.PayTypeEnum.WEIXIN) {
            PayReq req = new PayReq();
            req.sign = sign;
            WXAPIFactory.createWXAPI(activity, null).sendReq(req);
            return;
        }
        // payV2 blocks until the Alipay flow ends, so it runs on its own thread. The result is
        // posted back with runOnUiThread, so the callbacks run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(sign, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the map has no resultStatus, status is null, which matches neither
                        // code and is reported through onPayFail.
                        String status = result.get("resultStatus");
                        if ("9000".equals(status)) {
                            payCallBack.onPaySuccess(payType, status, "支付成功");
                        } else if ("6001".equals(status)) {
                            payCallBack.onPayCancel(payType, status, "支付已取消");
                        } else {
                            payCallBack.onPayFail(payType, status, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
