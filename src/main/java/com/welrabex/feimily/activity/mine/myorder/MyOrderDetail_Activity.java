/*
 * Shows one order's detail and the actions allowed for its status. init reads the orderid extra,
 * and getData fetches that order only when the extra is present. On a "200" reply with a body, the
 * bean is stored in data and initRecycler fills the labels, the price lines, the support link and
 * the product list. initStatus then sets the action buttons from data.status. The click handlers
 * branch on each button's current label, so the labels set in initStatus also act as the commands.
 * They open the cancel pop-up or the logistics, after-sales, payment or review screens, or call
 * OkShouhuo, DeleteOrder or SendMessage. The first two of those post an event-bus code and close
 * the screen when they succeed.
 */
package com.welrabex.feimily.activity.mine.myorder;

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
import com.welrabex.feimily.adapter.mine.Order_Detail_Adapter;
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

/**
 * 我的订单 详情
 */

public class MyOrderDetail_Activity extends BaseActivity implements View.OnClickListener {
    ImageView ivBaseBack;
    TextView tvTitle;
    RecyclerView recylerOrder;
    LinearLayout llServece;
    TextView tvPayStyle;
    TextView tvBillInfo;
    TextView tvTotalPrice;
    TextView tvSendPrice;
    TextView tvActuallyPrice;
    TextView tvLeft;
    TextView tvRight;
    TextView tvUsername;
    TextView tvAddress;
    TextView tvSn;
    TextView tvOrderTime;
    CustScrollView scrollview;
    TextView editText;
    LinearLayout callPhone;
    /**
     * Assigned only in getData's success path. initRecycler, initStatus and the button handlers
     * attached in initStatus all read it, so none of them run before a successful fetch.
     */
    private OrderDtail.DataBean data;
    private Order_Detail_Adapter listAdapter;
    /**
     * Intent extra key under which callers pass the order id as a string.
     */
    public static String OrderId = "orderid";
    /**
     * The order id from the intent. It is used for cancel, after-sales, payment, review and
     * delete, while confirm-receipt and logistics use data.orderId from the fetched order.
     */
    private String id;
    TextView tvPhone;
    TextView phoneNumber;
    TextView tvAftersales;
    /**
     * Shared Intent field that each click handler reassigns before calling startActivity.
     */
    private Intent intent;

    @Override
    protected int getLayout() {
        return R.layout.myorderdetail_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvUsername = $(R.id.tv_username);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvAddress = $(R.id.tv_address);
        recylerOrder = $(R.id.recyler_order);
        llServece = $(R.id.ll_servece);
        tvPayStyle = $(R.id.tv_payStyle);
        tvBillInfo = $(R.id.tv_billInfo);
        tvTotalPrice = $(R.id.tv_totalPrice);
        tvSendPrice = $(R.id.tv_sendPrice);
        tvActuallyPrice = $(R.id.tv_actuallyPrice);
        tvLeft = $(R.id.tv_left);
        tvRight = $(R.id.tv_right);
        tvSn = $(R.id.tv_sn);
        tvOrderTime = $(R.id.tv_order_time);
        scrollview = $(R.id.scrollview);
        editText = $(R.id.editText);
        callPhone = $(R.id.call_phone);
        tvPhone = $(R.id.tv_phone);
        phoneNumber = $(R.id.phone_number);
        tvAftersales = $(R.id.tv_Aftersales);

        tvTitle.setText(getResources().getString(R.string.order_detail));

        ivBaseBack.setOnClickListener(this);
        callPhone.setOnClickListener(this);
        // Without a non-null id extra no request is made, and the screen keeps its layout
        // defaults.
        if (getIntent() != null && getIntent().getStringExtra(OrderId) != null) {
            id = getIntent().getStringExtra(OrderId);
            getData(id);
        }
    }

    private void getData(String id) {
        // The query joins the stored member id with the order id.
        String Url = "http://api.shop.example/order_api/order/detail?memberId=" + BaseSharedPreferences.getMId(this) + "&orderId=" + id;
        HttpManager.getInstance().get(Url, new HttpManager.ResponseCallback<OrderDtail>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(OrderDtail o) {
                // Only code "200" together with a non-null data body fills the screen. Any other
                // reply, like onFail, leaves the views as the layout drew them.
                if ("200".equals(o.code)) {
                    if (o.data != null) {
                        data = o.data;
                        initRecycler();
                    }
                }
            }
        });

    }

    private void initRecycler() {
        tvSn.setText("订单编号  " + data.sn);
        // createTime is treated as seconds and multiplied by 1000.0 to get milliseconds, which
        // SimpleDateFormat formats through its Number overload. For example, 1500000000 becomes
        // 1500000000000.0.
        tvOrderTime.setText("订单时间  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Double.valueOf(data.createTime * 1000.0)));
        // Appending "" turns each value into a String, so a null field shows as the text null.
        tvUsername.setText(data.shipName + "");
        tvPhone.setText(data.shipMobile + "");
        tvAddress.setText(data.shippingArea + "" + data.shipAddr);
        tvPayStyle.setText(data.paymentName + "");
        // The remark label is always shown, with an empty tail when the remark is null.
        if (data.remark != null) {
            editText.setText("备注内容：" + data.remark);
        } else {
            editText.setText("备注内容：");
        }
        // invoiceType 0 and 1 have their own labels; every other value, including negatives, shows
        // the paper-invoice text.
        if (data.invoiceType == 0) {
            tvBillInfo.setText("不需要发票");
        } else if (data.invoiceType == 1) {
            tvBillInfo.setText("电子发票");
        } else {
            tvBillInfo.setText("纸质发票");
        }
        // Locale.US symbols force a dot as the decimal separator, and "#0.00" always prints two
        // decimals. For example, 12.5 shows as ￥12.50 and 0.333 as ￥0.33.
        tvTotalPrice.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.goodsAmount));
        tvSendPrice.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.shippingAmount));
        tvActuallyPrice.setText("￥" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(data.needPayMoney));
        llServece.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the Unicorn customer-service screen with a source labelled 订单详情, then
                // posts UPDATE_MSGNUMBER on the event bus.
                String title = "商城客服";
                ConsultSource source = new ConsultSource("https://support.example/", "订单详情", "");
                Unicorn.openServiceActivity(MyOrderDetail_Activity.this, title, source);
                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATE_MSGNUMBER));
            }
        });
        // Must run after data is assigned, because initStatus reads data.isRefund and its handlers
        // read data.orderId, data.sn and data.needPayMoney.
        initStatus(data.status, data.parentId + "");
        listAdapter = new Order_Detail_Adapter(this, data.productViewList);
        scrollview.smoothScrollTo(0, 20);
        // The list takes no focus and has nested scrolling turned off, so the enclosing
        // CustScrollView handles all scrolling of the page, list included.
        recylerOrder.setFocusable(false);
        recylerOrder.setAdapter(listAdapter);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recylerOrder.setLayoutManager(manager);
        recylerOrder.setNestedScrollingEnabled(false);
        recylerOrder.setAdapter(listAdapter);

    }

    /**
     * Comparing status + "" with string literals works the same as comparing the int. A status
     * outside 1 to 7 changes no button. Where data.isRefund is 1, the buttons stay visible but are
     * disabled, and disabled views do not deliver clicks to the handlers below.
     */
    private void initStatus(int status, String parentId) {
        if ("1".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("取消");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("立即支付");

        } else if ("2".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("申请售后");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("提醒发货");
            // A refund also changes the left label, so it no longer matches the after-sales branch
            // in the left handler.
            if (data.isRefund == 1) {
                tvLeft.setText("售后中");
                tvLeft.setEnabled(false);
                tvRight.setEnabled(false);
            }


        } else if ("3".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("查看物流");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("确认收货");
            // This is the only status that shows tvAftersales. Both branches set its text and
            // enabled state together with the other two buttons, so all three follow isRefund.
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
            tvAftersales.setVisibility(View.VISIBLE);

        } else if ("6".equals(status + "")) {
            // Only the right button is shown for this status; tvLeft keeps whatever the layout
            // gives it.
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("删除订单");

        } else if ("4".equals(status + "")) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("申请售后");
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText("评价");
            if (data.isRefund == 1) {
                tvLeft.setText("售后中");
                tvLeft.setEnabled(false);
                tvRight.setEnabled(false);
            }


        } else if ("5".equals(status + "")) {
            // Only the left button is shown, and tvRight keeps its layout state.
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText("申请售后");

        } else if ("7".equals(status + "")) {
            // This label matches no branch in the left handler, so tapping it does nothing.
            tvLeft.setText("交易关闭");
            tvLeft.setVisibility(View.VISIBLE);
        }

        // The action is chosen from tvLeft's label at click time. status is the value passed to
        // initStatus, captured for the after-sales intent.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Shows CancelOrder_Pop centred over the tapped view and dims the window to alpha
                // 0.5. Any dismissal restores full alpha and then closes this screen.
                if ("取消".equals(tvLeft.getText())) {
                    CancelOrder_Pop cancelOrder_pop = new CancelOrder_Pop(MyOrderDetail_Activity.this, id);
                    cancelOrder_pop.showAtLocation(view, Gravity.CENTER, 0, 0);
                    BackgroundUtils.setBackgroundAlpha(0.5f, MyOrderDetail_Activity.this);
                    cancelOrder_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            BackgroundUtils.setBackgroundAlpha(1f, MyOrderDetail_Activity.this);
                            finish();
                        }
                    });

                } else if ("查看物流".equals(tvLeft.getText())) {
                    intent = new Intent(MyOrderDetail_Activity.this, LogInfo_Activity.class);
                    // Uses data.orderId from the fetched order rather than the id extra.
                    intent.putExtra(LogInfo_Activity.orderId, data.orderId + "");
                    startActivity(intent);
                } else if ("申请售后".equals(tvLeft.getText())) {
                    intent = new Intent(MyOrderDetail_Activity.this, Returns_Activity.class);
                    intent.putExtra("orderId", id + "");
                    intent.putExtra("orderStatus", status + "");
                    startActivity(intent);
                }
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("立即支付".equals(tvRight.getText())) {
                    // The order id is sent under both the PayMethodDialog.orderID key and the
                    // literal "orderID" key. The amount is sent as text and type as an empty
                    // string.
                    intent = new Intent(MyOrderDetail_Activity.this, Pay_Activity.class);
                    intent.putExtra(PayMethodDialog.orderID, id);
                    intent.putExtra("orderID", id);
                    intent.putExtra(PayMethodDialog.Price, data.needPayMoney + "");
                    intent.putExtra("type", "");
                    startActivity(intent);
                } else if ("确认收货".equals(tvRight.getText())) {
                    AlertView alertView = new AlertView("确认收货", "您确定收到货了吗?", null, new String[]{"确定", "取消"}, null, MyOrderDetail_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Position 0 is the first button, 确定; choosing 取消 does nothing here.
                            if (position == 0) {
                                OkShouhuo(data.orderId);
                            }
                        }
                    });
                    alertView.show();
                } else if ("提醒发货".equals(tvRight.getText())) {
                    // The reminder is sent by order serial number data.sn, not by id.
                    SendMessage(data.sn);
                } else if ("评价".equals(tvRight.getText())) {
                    intent = new Intent(MyOrderDetail_Activity.this,
                            OrderEvaluationActivity.class);
                    intent.putExtra("order_id", id);
                    startActivity(intent);
                } else if ("删除订单".equals(tvRight.getText())) {
                    new AlertView("删除订单", "您确定要删除订单吗?", null, new String[]{"确定", "取消"}, null, MyOrderDetail_Activity.this, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            // Only the first button, 确定, sends the delete request.
                            if (position == 0) {
                                DeleteOrder(id);
                            }
                        }
                    }).show();
                }

            }
        });
        tvAftersales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same after-sales launch as the left button's branch, using the id extra and the
                // captured status.
                intent = new Intent(view.getContext(), Returns_Activity.class);
                intent.putExtra("orderId", id + "");
                intent.putExtra("orderStatus", status + "");
                startActivity(intent);

            }
        });
    }

    //确认收货
    private void OkShouhuo(int orderId) {
        // orderId here is data.orderId from the fetched order; the member id comes from shared
        // preferences.
        String url = "http://api.shop.example/order_api/order/confirmReceipt?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(this);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object o) {
                // Success means the reply's string form contains 200. The event is posted before
                // finish so listening screens can refresh. A failed request shows no toast,
                // because onFail is empty.
                if (o.toString().contains("200")) {
                    Toast.makeText(MyOrderDetail_Activity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CONFIRM_RECEIVE_SUCCESS));
                    finish();
                } else {
                    Toast.makeText(MyOrderDetail_Activity.this, "确认收货失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //删除订单
    private void DeleteOrder(String orderId) {
        String url = "http://api.shop.example/order_api/order/delete?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(this);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object o) {
                if (o.toString().contains("200")) {
                    Toast.makeText(MyOrderDetail_Activity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
                    // Deletion posts the same CANCEL_ORDER_SUCCESS code that listeners use for
                    // cancelled orders.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CANCEL_ORDER_SUCCESS));
                    finish();
                } else {
                    Toast.makeText(MyOrderDetail_Activity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //提醒发货
    private void SendMessage(String orderSn) {
        String url = "http://api.shop.example/order_api/order/remindShip?orderSn=" + orderSn + "&memberId=" + BaseSharedPreferences.getMId(this);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Object o) {
                // The outcome is read from message text inside the reply; a reply containing
                // neither message shows no toast.
                if (o.toString().contains("提醒成功。")) {
                    Toast.makeText(MyOrderDetail_Activity.this, "提醒发货成功!", Toast.LENGTH_SHORT).show();
                } else if (o.toString().contains("您今天已经提醒过了。")) {
                    Toast.makeText(MyOrderDetail_Activity.this, "您今天已经提醒过了。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only ivBaseBack and call_phone are given this listener in init.
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.call_phone:
                // ACTION_DIAL opens the dialer with phoneNumber's text filled in, so the user
                // still places the call and no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber.getText()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
