/*
 * Shows the payment methods for one order, or for a role upgrade when the intent's type is
 * "updateRole", and starts the payment the user taps. init reads the order extras, builds one
 * PayCallBack, and gives it to both PayMethodDialog and a WeiXinPayReceiver registered for the
 * WeChat callback broadcast. It then fetches the method list from the server, and initRecycler
 * shows it. Tapping a row either signs an Alipay or WeChat payment through the dialog or places a
 * cash-on-delivery order directly. The callback, the receiver and the EventBus subscription all
 * end by finishing the page or opening the order detail screen.
 */
package com.welrabex.feimily.pay;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.BaseResult;
import com.welrabex.feimily.bean.pay.PayList;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Pay_Activity extends BaseActivity implements View.OnClickListener {

    RecyclerView recycler;
    RelativeLayout rlTitleLayout;
    ImageView ivBaseBack;
    TextView tvTitle;
    TextView tvRight;
    TextView tvHorizontal;
    TextView tvPriceLeft;
    TextView tvPriceRight;
    private String orderId;
    private String type;
    /**
     * Static, so it is shared by every instance of this activity; it is reassigned in init and
     * cleared in onDestroy.
     */
    public static PayCallBack payCallBack;
    public PayCallBack.PayTypeEnum payTypeEnum;
    PayMethodDialog payMethodDialog;
    WeiXinPayReceiver receiver;
    private DialogLoading loading;
    private String price;

    @Override
    protected int getLayout() {
        return R.layout.pay_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        loading = new DialogLoading(Pay_Activity.this);
        // The loading dialog stays up until getData or getUpdateRoleData gets a response, and both
        // of their callbacks dismiss it.
        loading.show();
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvRight = (TextView) $(R.id.tvRight);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        rlTitleLayout = (RelativeLayout) $(R.id.rlTitleLayout);
        recycler = (RecyclerView) $(R.id.recycler);
        tvPriceLeft = (TextView) $(R.id.tv_price_left);
        tvPriceRight = (TextView) $(R.id.tv_price_right);

        tvTitle.setText("订单支付");
        ivBaseBack.setOnClickListener(this);



        if (!TextUtils.isEmpty(getIntent().getStringExtra(PayMethodDialog.orderID))) {
            orderId = getIntent().getStringExtra("orderID");
            type = getIntent().getStringExtra("type");
            price = getIntent().getStringExtra(PayMethodDialog.Price);
            // Two fixed decimals with US symbols keep a dot as the separator in any locale, so
            // "12.5" is shown as "￥12.50".
            tvPriceLeft.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(Double.valueOf(price)));


            payCallBack = new PayCallBack() {
                @Override
                public void onPaySuccess(PayTypeEnum payTypeEnum, String payCode,
                                         String tipContent) {
                    // 支付成功
                    ToastUtil.getInstance().show(tipContent);
                    // A role-upgrade payment announces success over EventBus instead of opening an
                    // order detail page, since it has no order to show.
                    if (type.equals("updateRole")) {
                        EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATEROLEPAYSUCCESS));
                    } else {
                        JumpToUtil.jumpToOrderDtail(Pay_Activity.this, orderId);
                    }
                    finish();
                }

                @Override
                public void onPayFail(PayTypeEnum payTypeEnum, String payCode,
                                      String tipContent) {
                    // 支付失败
                    Log.i("test", "支付失败");
                    //跳转订单详情页
                    if (!type.equals("updateRole")) {
                        JumpToUtil.jumpToOrderDtail(Pay_Activity.this, orderId);
                    }
                    ToastUtil.getInstance().show(tipContent);

                }

                @Override
                public void onPayCancel(PayTypeEnum payTypeEnum, String payCode,
                                        String tipContent) {
                    // 支付取消
                    Log.i("test", "支付失败");
                    //跳转订单详情页
                    if (!type.equals("updateRole")) {
                        JumpToUtil.jumpToOrderDtail(Pay_Activity.this, orderId);
                    }
                    ToastUtil.getInstance().show(tipContent);

                }

                // Unlike fail and cancel, confirm opens the order detail whatever the type is.
                @Override
                public void onPayConfirm(PayTypeEnum payTypeEnum, String payCode,
                                         String tipContent) {
                    // 支付确认
                    Log.i("test", "支付失败");
                    //跳转订单详情页
                    JumpToUtil.jumpToOrderDtail(Pay_Activity.this, orderId);
                    ToastUtil.getInstance().show(tipContent);
                }

                @Override
                public void onNetWorkError(String tipContent) {
                    ToastUtil.getInstance().show(tipContent);
                }
            };

            // The same callback instance goes to both the dialog and the receiver, so an Alipay
            // result and a WeChat broadcast end up in the same handlers.
            payMethodDialog = new PayMethodDialog(Pay_Activity.this, payCallBack);
            receiver = new WeiXinPayReceiver(payCallBack, orderId);
            IntentFilter filter = new IntentFilter();
            // The receiver gets only broadcasts with this exact action string, and the filter is
            // registered only when order extras are present, which onDestroy relies on.
            filter.addAction("WEI_XI_PAY_CALLBACK");
            registerReceiver(receiver, filter);

        }

        // The constant comes first, so a null type, when the extras were missing, falls through to
        // getData instead of throwing.
        if ("updateRole".equals(type)) {
            getUpdateRoleData();
        } else {
            getData();
        }


    }

    private void getUpdateRoleData() {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/payment", new HttpManager.ResponseCallback<PayList>() {
            @Override
            public void onFail() {
                loading.dismiss();
                ToastUtil.getInstance().show("网络错误，请重试");
            }

            @Override
            public void onSuccess(PayList payList) {
                loading.dismiss();
                // An empty list leaves the recycler unset, so the page shows no methods.
                if (payList.data.list.size() > 0) {
                    initRecycler(payList.data.list);
                }
            }
        });
    }

    private void getData() {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/payment?orderId=" + orderId, new HttpManager.ResponseCallback<PayList>() {
            @Override
            public void onFail() {
                loading.dismiss();
                ToastUtil.getInstance().show("网络错误，请重试");
            }

            @Override
            public void onSuccess(final PayList payList) {
                loading.dismiss();
                // On failure an alert with two buttons is shown, and position 0 is the first
                // button, "确定". With code "1001" that button calls continue_buy, and with "1002"
                // it finishes. With any other code it only dismisses the alert. The second button
                // always finishes.
                if (!payList.successful) {
                    new AlertView("订单提示", payList.message.toString(), null, new String[]{"确定", "取消"},
                            null, Pay_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                if ("1001".equals(payList.code)) {
                                    continue_buy();
                                } else if ("1002".equals(payList.code)) {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        }
                    }).show();
                } else {
                    // When the server flags "1000", a cash-on-delivery row with id 3 is added
                    // locally, and initRecycler's id 3 branch handles it.
                    if ("1000".equals(payList.data.isAfterPay)) {
                        PayList.DataBean.ListBean bean = new PayList.DataBean.ListBean();
                        bean.name = "货到付款";
                        bean.id = 3;
                        payList.data.list.add(bean);
                    }
                    if (payList.data.list.size() > 0) {
                        initRecycler(payList.data.list);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to confirm the order and then rebuilds the method list from the reply. This
     * path shows no loading dialog.
     */
    private void continue_buy() {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/confirmPay?orderId=" + orderId, new HttpManager.ResponseCallback<PayList>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(PayList payList) {
                if (payList.data.list.size() > 0) {
                    initRecycler(payList.data.list);
                    // The reply's amount is shown exactly as the server sends it, without the ￥
                    // prefix and the two-decimal format used in init.
                    tvPriceLeft.setText(payList.data.orderAmount);
                }
            }
        });
    }

    /**
     * Each call makes a new layout manager and adapter, which replaces any list already shown, as
     * happens when continue_buy reloads.
     */
    private void initRecycler(List<PayList.DataBean.ListBean> data) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        final PayAdapter payAdapter = new PayAdapter(this, data);
        recycler.setAdapter(payAdapter);
        payAdapter.setOnItemClickLitener(new PayAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                payTypeEnum = PayCallBack.PayTypeEnum.ALIPAY;
                // The tapped row's own method: Alipay is 1, WeChat 2, and cash on delivery 3.
                int id = data.get(position).id;

                if (id == 1) {
                    // Upgrade payments are signed without an order id. Order payments pass orderId
                    // to the dialog.
                    if (type.equals("updateRole")) {
                        payMethodDialog.getAlipaySignUpdateRole();
                    } else {
                        payMethodDialog.getAlipaySign(orderId);
                    }
                } else if (id == 2) {
                    if (type.equals("updateRole")) {
                        payMethodDialog.getWeiXinSignUpdateRole();
                    } else {
                        payMethodDialog.getWeiXinSign(orderId);
                    }

                } else if (id == 3) {
                    // This local dialog hides the activity's field, so the cash-on-delivery
                    // request has its own spinner with its own label.
                    final DialogLoading loading = new DialogLoading(Pay_Activity.this);
                    loading.show();
                    loading.setDialogLabel("订单生成中..");
                    HttpManager.getInstance().get("http://api.shop.example/order_api/order/afterPay?orderId=" + orderId, new HttpManager.ResponseCallback<BaseResult>() {
                        @Override
                        public void onFail() {
                            loading.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResult result) {
                            loading.dismiss();
                            // Success opens the order detail without finishing this page. Failure
                            // shows the server's message and leaves the list in place.
                            if (result.successful) {
                                JumpToUtil.jumpToOrderDtail(Pay_Activity.this, orderId);
                            } else {
                                ToastUtil.getInstance().show(result.message);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check matters because the receiver is only created when the intent carried an
        // order id.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clearing the static field drops the anonymous callback, which holds a reference to this
        // finished activity.
        payCallBack = null;
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returning true subscribes this page to EventBus, which is how onEventComing gets events.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        int eventCode = eventCenter.getEventCode();
        switch (eventCode) {
            // Any other event code is ignored.
            case EventBusConst.ORDER_PAY_SUCCESS:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is given this listener, so any click that reaches here closes the
        // page.
        finish();
    }
}
