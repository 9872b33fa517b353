/*
 * Shows the detail of one points order. init binds the views, reads the order id from the
 * launching intent's "orderid" extra and fetches the order detail. On a "200" response the result
 * is stored in data and initRecycler fills in the header, the totals and the product list.
 * initStatus then sets the text and visibility of the left and right buttons from the order
 * status. Their click listeners act on each button's current text, so the text set in initStatus
 * decides what a tap does. Confirming receipt and deleting the order each make a GET call and, on
 * success, post an EventBus event and finish; reminding to ship makes a GET call and only shows a
 * toast.
 */
package com.welrabex.feimily.activity.mine.points;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.productdetail.CustScrollView;
import com.welrabex.feimily.activity.mine.LogInfo_Activity;
import com.welrabex.feimily.activity.mine.OrderEvaluationActivity;
import com.welrabex.feimily.activity.mine.Returns_Activity;
import com.welrabex.feimily.activity.mine.myorder.CancelOrder_Pop;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.OrderDtail;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.pay.PayMethodDialog;
import com.welrabex.feimily.pay.Pay_Activity;
import com.welrabex.feimily.util.BackgroundUtils;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class PointsOrderDetail_Activity extends BaseActivity implements View.OnClickListener {
    TextView tvUsername;
    ImageView ivBaseBack;
    TextView tvTitle;
    TextView tvAddress;
    RecyclerView recylerOrder;
    LinearLayout llServece;
    TextView tvPayStyle;
    TextView tvBillInfo;
    TextView tvTotalPrice;
    TextView tvSendPrice;
    TextView tvActuallyPrice;
    TextView tvLeft;
    TextView tvRight;
    TextView tvSn;
    TextView tvOrderTime;

    CustScrollView scrollview;
    TextView editText;
    LinearLayout callPhone;
    TextView tvPhone;
    TextView phoneNumber;
    TextView tvAftersales;
    /**
     * Order id taken from the intent extra; it is reused by the cancel popup and by the pay,
     * evaluation, delete and after-sales requests.
     */
    private String id;
    private Intent intent;
    private PointsOrder_Detail_Adapter listAdapter;
    /**
     * Null until getData succeeds; initStatus and its click listeners read it, and they are
     * attached only after it is assigned.
     */
    private OrderDtail.DataBean data;
    /**
     * Intent extra key under which callers pass the order id to this screen.
     */
    public static String OrderId="orderid";


    @Override
    protected int getLayout() {
        return R.layout.myorderdetail_activity;
    }

    /**
     * Binds every view by id before any listener or fetch uses them, then starts loading only when
     * an order id was passed.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        tvUsername = (TextView) $(R.id.tv_username);
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvAddress = (TextView) $(R.id.tv_address);
        recylerOrder = (RecyclerView) $(R.id.recyler_order);
        llServece = (LinearLayout) $(R.id.ll_servece);
        tvPayStyle = (TextView) $(R.id.tv_payStyle);
        tvBillInfo = (TextView) $(R.id.tv_billInfo);
        tvTotalPrice = (TextView) $(R.id.tv_totalPrice);
        tvSendPrice = (TextView) $(R.id.tv_sendPrice);
        tvActuallyPrice = (TextView) $(R.id.tv_actuallyPrice);
        tvLeft = (TextView) $(R.id.tv_left);
        tvRight = (TextView) $(R.id.tv_right);
        tvSn = (TextView) $(R.id.tv_sn);
        tvOrderTime = (TextView) $(R.id.tv_order_time);
        scrollview = (CustScrollView) $(R.id.scrollview);
        editText = (TextView) $(R.id.editText);
        callPhone = (LinearLayout) $(R.id.call_phone);
        tvPhone = (TextView) $(R.id.tv_phone);
        phoneNumber = (TextView) $(R.id.phone_number);
        tvAftersales = (TextView) $(R.id.tv_Aftersales);

        tvTitle.setText(getResources().getString(R.string.order_detail));
        ivBaseBack.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        // Without the extra nothing is fetched and the screen keeps the layout's default texts.
        if (getIntent() != null) {
            if (getIntent().getStringExtra(OrderId) != null) {
                id = getIntent().getStringExtra(OrderId);
                getData(id);
            }
        }
    }

    /**
     * Builds the detail URL from the member id stored in shared preferences and the order id. Only
     * a response whose code equals "200" and that carries data fills the screen; other codes and
     * onFail leave it unchanged.
     */
    private void getData(final String id) {

        HttpManager.getInstance().get("http://api.shop.example" + "/order_api/order/detail?memberId=" + BaseSharedPreferences.getMId(this) + "&orderId=" + id, new HttpManager.ResponseCallback<OrderDtail>() {

            @Override
            public void onSuccess(OrderDtail orderDtail) {
                if ("200".equals(orderDtail.code)) {
                    if (orderDtail.data != null) {
                        data = orderDtail.data;
                        initRecycler();
                    }
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initRecycler() {
        tvSn.setText("订单编号  " + data.sn);
        // createTime is in seconds, so multiplying by 1000d gives milliseconds as a Double.
        // DateFormat.format(Object) accepts that Number and formats it in the default time zone;
        // for example 1,000,000 seconds becomes 1,000,000,000 ms.
        tvOrderTime.setText("订单时间  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.createTime * 1000d));
        tvUsername.setText("" + data.shipName);
        tvPhone.setText("" + data.shipMobile);
        // Plain string concatenation, so a null area or address shows as the text "null".
        tvAddress.setText(data.shippingArea + data.shipAddr);
        tvPayStyle.setText("" + data.paymentName);
        if (data.remark != null) {
            editText.setText("备注内容：" + data.remark);
        } else {
            editText.setText("备注内容：");
        }
        // invoiceType 0 means no invoice, 1 means an electronic invoice, and any other value is
        // shown as a paper invoice.
        if (data.invoiceType == 0) {
            tvBillInfo.setText("不需要发票");
        } else if (data.invoiceType == 1) {
            tvBillInfo.setText("电子发票");
        } else {
            tvBillInfo.setText("纸质发票");
        }

        // Two decimals with US symbols, so the separator is a dot whatever the device locale; for
        // example 12.5 becomes "12.50" and 3 becomes "3.00".
        tvTotalPrice.setText("积分："+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.goodsAmount));
        tvSendPrice.setText("积分："+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.shippingAmount));
        tvActuallyPrice.setText("积分："+new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.needPayMoney));
        // Opens the Unicorn customer-service screen with this consult source, then posts
        // UPDATE_MSGNUMBER on EventBus.
        llServece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title="商城客服";
                ConsultSource source = new ConsultSource("https://support.example/", "订单详情", "");
                Unicorn.openServiceActivity(PointsOrderDetail_Activity.this, title, source);
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_MSGNUMBER));
            }
        });

        // The status chooses the button texts and actions; it must run after data is set because
        // some branches read data.isRefund.
        initStatus(data.status, data.parentId + "");
        listAdapter = new PointsOrder_Detail_Adapter(this, data.productViewList);
        scrollview.smoothScrollTo(0, 20);
        // Keeps the list from taking focus, which would otherwise make the enclosing scroll view
        // jump to it once it is filled.
        recylerOrder.setFocusable(false);
        recylerOrder.setAdapter(listAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(PointsOrderDetail_Activity.this);
        recylerOrder.setLayoutManager(layoutManager);
        // With nested scrolling off, the list moves with the outer scroll view instead of
        // scrolling on its own.
        recylerOrder.setNestedScrollingEnabled(false);
        recylerOrder.setAdapter(listAdapter);
    }


    /**
     * Status is compared as text, e.g. 3 becomes "3". 1 shows cancel and pay now; 2 shows remind
     * shipping; 3 shows view logistics and confirm receipt; 4 shows evaluate; 5 only hides the
     * left button; 6 shows delete; 7 shows the closed label. Other values leave the layout
     * defaults.
     */
    private void initStatus(final int status, String parentId) {
        if ("1".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("取消");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("立即支付");
        } else if ("2".equals(status + "")) {
            tvLeft.setVisibility(View.GONE);
            tvLeft.setText("申请售后");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("提醒发货");
            // With a refund in progress the left text becomes the after-sales-in-progress label
            // and both buttons are disabled.
            if (data.isRefund == 1) {
                tvLeft.setText("售后中");
                tvLeft.setVisibility(View.GONE);
                tvLeft.setEnabled(false);
                tvRight.setEnabled(false);
            }
        } else if ("3".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("查看物流");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("确认收货");
            if (data.isRefund == 1) {
                tvAftersales.setText("售后中");
                tvAftersales.setEnabled(false);
                tvRight.setEnabled(false);
                tvLeft.setEnabled(false);
            } else {
                tvAftersales.setText("申请售后");
                tvAftersales.setEnabled(true);
                tvRight.setEnabled(true);
                tvLeft.setEnabled(true);
            }
            // The after-sales button is hidden in this branch whatever refund state set its text
            // and enabled flag above.
            tvAftersales.setVisibility(View.GONE);
        } else if ("6".equals(status + "")) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("删除订单");
        } else if ("4".equals(status + "")) {
            tvLeft.setVisibility(View.GONE);
            tvLeft.setText("申请售后");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("评价");
            if (data.isRefund == 1) {
                tvLeft.setText("售后中");
                tvLeft.setEnabled(false);
                tvRight.setEnabled(false);
            }
        } else if ("5".equals(status + "")) {
            tvLeft.setVisibility(View.GONE);
            tvLeft.setText("申请售后");

        } else if ("7".equals(status + "")) {
            tvLeft.setText("交易关闭");
            tvLeft.setVisibility(View.VISIBLE);
        }


        // Dispatches on the left button's current text; texts with no case here, such as the
        // after-sales-in-progress or closed labels, do nothing.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("取消".equals(tvLeft.getText())) {
                    // The background is dimmed to 0.5 alpha while the cancel popup shows. Any
                    // dismissal restores full alpha and finishes this screen, whether or not the
                    // order was cancelled.
                    CancelOrder_Pop orderPop = new CancelOrder_Pop(PointsOrderDetail_Activity.this, id);
                    orderPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    BackgroundUtils.setBackgroundAlpha(0.5f, PointsOrderDetail_Activity.this);
                    orderPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            BackgroundUtils.setBackgroundAlpha(1f, PointsOrderDetail_Activity.this);
                            finish();
                        }
                    });

                } else if ("查看物流".equals(tvLeft.getText())) {

                    intent = new Intent(PointsOrderDetail_Activity.this, LogInfo_Activity.class);
                    // Uses the orderId from the fetched detail, while the other branches use the
                    // id from the intent.
                    intent.putExtra(LogInfo_Activity.orderId, data.orderId + "");
                    startActivity(intent);

                } else if ("申请售后".equals(tvLeft.getText())) {
                    //售后申请
                    intent = new Intent(PointsOrderDetail_Activity.this, Returns_Activity.class);
                    // After-sales gets the order id and status as strings under literal keys.
                    intent.putExtra("orderId", id + "");
                    intent.putExtra("orderStatus", status + "");
                    startActivity(intent);

                }
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dispatches on the right button's current text in the same way as the left
                // button.
                if ("立即支付".equals(tvRight.getText())) {

                    intent = new Intent(PointsOrderDetail_Activity.this, Pay_Activity.class);
                    // The id is sent under both the PayMethodDialog key and the literal "orderID";
                    // the price is needPayMoney as text and type is empty.
                    intent.putExtra(PayMethodDialog.orderID, id);
                    intent.putExtra("orderID", id);
                    intent.putExtra(PayMethodDialog.Price, data.needPayMoney + "");
                    intent.putExtra("type", "");
                    startActivity(intent);
                } else if ("确认收货".equals(tvRight.getText())) {
                    // Position 0 is the first button, the confirm one; only that position triggers
                    // the receipt request.
                    new AlertView("确认收货", "您确定收到货了吗?", null, new String[]{"确定", "取消"}, null, PointsOrderDetail_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                OkShouhuo(data.orderId);
                            }
                        }
                    }).show();
                } else if ("提醒发货".equals(tvRight.getText())) {
                    // The reminder is sent by order sn, not by order id.
                    SendMessage(data.sn);
                } else if ("评价".equals(tvRight.getText())) {
                    intent = new Intent(PointsOrderDetail_Activity.this, OrderEvaluationActivity.class);
                    intent.putExtra("order_id", id);
                    startActivity(intent);
                } else if ("删除订单".equals(tvRight.getText())) {
                    DeleteOrder(id);
                }


            }
        });

        tvAftersales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intent = new Intent(v.getContext(), Returns_Activity.class);
                intent.putExtra("orderId", id + "");
                intent.putExtra("orderStatus", status + "");
                startActivity(intent);
            }
        });

    }






    /**
     * Success is judged by the response's toString containing "200" anywhere. It then toasts,
     * posts CONFIRM_RECEIVE_SUCCESS and finishes; failures show nothing.
     */
    private void OkShouhuo(int orderId) {
        HttpManager.getInstance().get("http://api.shop.example" + "/order_api/order/confirmReceipt?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(this), new HttpManager.ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object shouhuo) {
                if (shouhuo.toString().contains("200")) {
                    Toast.makeText(PointsOrderDetail_Activity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CONFIRM_RECEIVE_SUCCESS));
                    finish();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Follows the same "200" substring check; on success it posts CANCEL_ORDER_SUCCESS and
     * finishes.
     */
    private void DeleteOrder(String orderId) {
        HttpManager.getInstance().get("http://api.shop.example" + "/order_api/order/delete?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(this), new HttpManager.ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object o) {
                if (o.toString().contains("200")) {
                    Toast.makeText(PointsOrderDetail_Activity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CANCEL_ORDER_SUCCESS));
                    finish();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Matches the response text: the success message shows a success toast, the
     * already-reminded-today message is echoed, and any other response shows nothing.
     */
    private void SendMessage(String orderSn) {
        HttpManager.getInstance().get("http://api.shop.example" + "/order_api/order/remindShip?orderSn=" + orderSn + "&memberId=" + BaseSharedPreferences.getMId(this), new HttpManager.ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object message) {
                if (message.toString().contains("提醒成功。")) {
                    Toast.makeText(PointsOrderDetail_Activity.this, "提醒发货成功!", Toast.LENGTH_SHORT).show();
                } else if (message.toString().contains("您今天已经提醒过了。")) {
                    Toast.makeText(PointsOrderDetail_Activity.this, "您今天已经提醒过了。", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail() {
            }
        });
    }


    /**
     * Handles the back arrow and the phone row. The dial intent only opens the dialer with the
     * shown number and does not place the call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.call_phone:
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phoneNumber.getText()));
                startActivity(intent);
                break;
        }
    }
}
