/*
 * Binds a paged list of points-paid orders into RecyclerView rows, each with order number, item
 * count, point total, freight, a nested product list and action buttons whose labels follow the
 * order's status code and refund flag. setData or addData supply the list; binding writes status
 * labels back onto each order bean, then copies them to the views. Clicks dispatch on the label a
 * button currently shows, opening payment, logistics, after-sales, review or detail screens, or
 * calling the order service to confirm receipt, delete an order or request shipment. The context
 * captured at holder creation serves every bind, click and callback.
 */
package com.welrabex.feimily.activity.mine.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.LogInfo_Activity;
import com.welrabex.feimily.activity.mine.OrderEvaluationActivity;
import com.welrabex.feimily.activity.mine.Returns_Activity;
import com.welrabex.feimily.activity.mine.myorder.CancelOrder_Pop;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AllOrder;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class My_PointsOrder_Adapter  extends BaseLoadMoreAdapter<My_PointsOrder_Adapter.ViewHolder> {


    /**
     * Holds the caller's list itself, not a copy, so addData and a successful delete change the
     * same list the caller passed to setData.
     */
    private List<AllOrder.DataBean> mDatas;

    public String price = "149.99";
    private ArrayMap<String,String> arryMap;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Set from the parent view in onCreateViewHolderImpl; binds, click handlers and network
     * callbacks all use it, and the cancel popup casts it to Activity, so the list must sit in an
     * Activity context.
     */
    private Context mContext;
    /**
     * Shared by several click handlers, each of which assigns it just before starting its screen,
     * so no value carries over from one click to the next.
     */
    private Intent intent;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Replaces the list reference and redraws every row; call this before addData, which appends
     * to the current list and throws a NullPointerException on a null one.
     */
    public void setData(List<AllOrder.DataBean> list){
        this.mDatas=list;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every row uses the same order-card layout, so a single view type is enough.
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        // A null list, as before the first setData, counts as zero rows rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    protected ViewHolder onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Captured here because binding and the click handlers need a context for resources,
        // toasts and starting activities; RecyclerView creates a holder before binding it, so the
        // field is set by the first bind.
        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_product_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up each order card's child views once, so binding only sets their text, colours and
     * listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        RecyclerView myorderRecycler;
        TextView tvNowpay;
        TextView tvCancle;
        TextView tvOrderNo;
        TextView tvOrderStatus;
        TextView tvPrice;
        TextView tvGoodsNumber;
        TextView tvPriceZero;
        TextView tvFreight;

        TextView tvAftersales;
        
        RelativeLayout headGroup;
        
        LinearLayout ll_parent;
        public ViewHolder(View view){
            super(view);
            myorderRecycler =  view.findViewById(R.id.myorder_recycler);
            tvNowpay =  view.findViewById(R.id.tv_nowpay);
            tvCancle =  view.findViewById(R.id.tv_cancle);
            tvOrderNo =  view.findViewById(R.id.tvOrderNo);
            tvOrderStatus =  view.findViewById(R.id.tvOrderStatus);
            tvPrice =  view.findViewById(R.id.tv_price);
            tvGoodsNumber = view.findViewById(R.id.tvGoodsNumber);
            tvFreight =  view.findViewById(R.id.tv_freight);
            ll_parent = view.findViewById(R.id.ll_parent);
            tvAftersales = view.findViewById(R.id.tv_Aftersales);
        }
    }

    @Override
    public void onBindViewHolderImpl(final ViewHolder holder, final int position) {

        holder.tvOrderNo.setText(mContext.getString(R.string.order_no_x)+"  " +mDatas.get(position).sn);//订单编号
        holder.tvGoodsNumber.setText("共 " + mDatas.get(position).productCount + " 件商品，需付积分：");
        // "#0.00" with US symbols prints two decimals and a dot separator whatever the device
        // locale, e.g. 1234.5 becomes "1234.50" and 0.5 becomes "0.50".
        holder.tvPrice.setText(new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).orderAmount));
        holder.tvFreight.setText("  (含运费" + new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)).format(mDatas.get(position).shippingAmount) + "积分)");
        // Holders are recycled, so the pay button is made visible and enabled and the after-sales
        // view hidden on every bind; otherwise a row that last showed a status 7 order would keep
        // its pay button hidden. The status chain below compares status as a string, which works
        // whether the bean holds a number or text; active buttons get the red selector, inactive
        // ones the grey background.
        holder.tvNowpay.setVisibility(View.VISIBLE);
        holder.tvNowpay.setEnabled(true);
        holder.tvAftersales.setVisibility(View.GONE);
        /**
         * 订单状态 待付款/待发货/待收货/已完成/已关闭
         */
        if ("1".equals("" + mDatas.get(position).status)) {
            // Awaiting payment: the main button reads pay now and the second button offers cancel,
            // which the check after the chain keeps visible because its label has no 售 character.
            holder.tvCancle.setEnabled(true);
            mDatas.get(position).statusName = "待付款";
            mDatas.get(position).payStatusName = "立即支付";
            mDatas.get(position).setTvCancle("取消");
            holder.tvCancle.setText(mDatas.get(position).getTvCancle());

            holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
            holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);
            holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
            holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);
        } else if ("2".equals("" + mDatas.get(position).status)) {
            // Awaiting shipment: the main button sends a ship reminder, and every second-button
            // label this branch stores is an after-sales one, so that button ends up hidden.
            mDatas.get(position).statusName = "待发货";
            mDatas.get(position).payStatusName = "提醒发货";
            // An open refund (isRefund 1) greys out and disables both buttons.
            if (mDatas.get(position).isRefund == 1) {
                mDatas.get(position).setTvCancle("售后中");
                holder.tvCancle.setEnabled(false);
                holder.tvNowpay.setEnabled(false);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);

                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_bg);
            } else {
                mDatas.get(position).setTvCancle("申请售后");
                holder.tvCancle.setEnabled(true);

                holder.tvNowpay.setEnabled(true);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_select);

                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);
            }
            holder.tvCancle.setText(mDatas.get(position).getTvCancle());
            // Hidden here and again by the check after the chain, since both labels this branch
            // can store contain 售.
            holder.tvCancle.setVisibility(View.GONE);
        } else if ("3".equals("" + mDatas.get(position).status)) {
            // Awaiting receipt: the second button reads view logistics, which passes the 售 check
            // and stays visible, while the main button confirms receipt.
            mDatas.get(position).statusName = "待收货";
            mDatas.get(position).payStatusName = "确认收货";
            mDatas.get(position).setTvCancle("查看物流");
            // The after-sales view gets text here but is set GONE on both paths, and the refund
            // block after the chain sets its text again.
            if (mDatas.get(position).isRefund == 1) {
                holder.tvAftersales.setText("售后中");
                holder.tvCancle.setEnabled(false);
                holder.tvAftersales.setVisibility(View.GONE);
                holder.tvCancle.setText(mDatas.get(position).getTvCancle());
                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_bg);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);

                holder.tvAftersales.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvAftersales.setBackgroundResource(R.drawable.pay_textview_bg);
            } else {
                holder.tvAftersales.setText("申请售后");
                holder.tvCancle.setEnabled(true);
                holder.tvAftersales.setVisibility(View.GONE);
                holder.tvCancle.setText(mDatas.get(position).getTvCancle());
                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_select);

                holder.tvAftersales.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvAftersales.setBackgroundResource(R.drawable.pay_textview_select);
            }

        } else if ("6".equals("" + mDatas.get(position).status)) {
            // Cancelled orders offer only deletion; this branch stores no second-button label, so
            // the label the bean already carries decides the second button's visibility below.
            holder.tvCancle.setEnabled(true);
            mDatas.get(position).statusName = "已取消";
            mDatas.get(position).payStatusName = "删除订单";
            holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);
            holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
        } else if ("4".equals("" + mDatas.get(position).status)) {
            // Status 4 and 5 both show the completed label but differ in the main action: review
            // for 4, view order for 5.
            holder.tvCancle.setEnabled(true);
            mDatas.get(position).statusName = "已完成";
            mDatas.get(position).payStatusName = "评价";
            if (mDatas.get(position).isRefund == 1) {
                mDatas.get(position).setTvCancle("售后中");
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_bg);
                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.F888888));

                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);
                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
            } else {
                mDatas.get(position).setTvCancle("申请售后");
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);
                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));

                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_select);
                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
            }
            holder.tvCancle.setText(mDatas.get(position).getTvCancle());
            holder.tvCancle.setVisibility(View.GONE);
        } else if ("5".equals("" + mDatas.get(position).status)) {
            // Same refund handling as status 2: with isRefund 1 both buttons are greyed and
            // disabled.
            holder.tvCancle.setEnabled(true);
            mDatas.get(position).statusName = "已完成";
            mDatas.get(position).payStatusName = "查看订单";
            if (mDatas.get(position).isRefund == 1) {
                mDatas.get(position).setTvCancle("售后中");
                holder.tvCancle.setEnabled(false);
                holder.tvNowpay.setEnabled(false);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);

                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.F888888));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_bg);
            } else {
                mDatas.get(position).setTvCancle("申请售后");
                holder.tvCancle.setEnabled(true);

                holder.tvNowpay.setEnabled(true);

                holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_select);

                holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.FC3E32));
                holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_select);
            }
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvCancle.setText(mDatas.get(position).getTvCancle());
        } else if ("7".equals("" + mDatas.get(position).status)) {
            // Closed orders hide the pay and cancel buttons and show a disabled, greyed
            // after-sales view reading trade closed; statusName and payStatusName are not assigned
            // here, so the row shows whatever the bean already holds.
            holder.tvCancle.setEnabled(false);
            holder.tvAftersales.setEnabled(false);
            holder.tvCancle.setEnabled(false);
            holder.tvNowpay.setVisibility(View.GONE);
            holder.tvAftersales.setVisibility(View.VISIBLE);
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvAftersales.setText("交易关闭");
            holder.tvNowpay.setTextColor(mContext.getResources().getColor(R.color.F888888));
            holder.tvNowpay.setBackgroundResource(R.drawable.pay_textview_bg);

            holder.tvCancle.setTextColor(mContext.getResources().getColor(R.color.F888888));
            holder.tvCancle.setBackgroundResource(R.drawable.pay_textview_bg);

            holder.tvAftersales.setTextColor(mContext.getResources().getColor(R.color.F888888));
            holder.tvAftersales.setBackgroundResource(R.drawable.pay_textview_bg);
        }
        // The second button is shown only for a non-null label without 售, that is cancel or view
        // logistics; after-sales labels such as 申请售后 and 售后中 are hidden.
        if (mDatas.get(position).getTvCancle()!=null&&!mDatas.get(position).getTvCancle().contains("售")) {
            holder.tvCancle.setText(mDatas.get(position).getTvCancle());
            holder.tvCancle.setVisibility(View.VISIBLE);
        }
        else
            holder.tvCancle.setVisibility(View.GONE);
        // For every status except 7 the refund flag has the last word on the pay button: isRefund
        // 1 disables it even where the top of the bind enabled it, e.g. status 3 with a refund.
        // The after-sales view stays hidden on both paths.
        if (!"7".equals("" + mDatas.get(position).status)) {
            if (mDatas.get(position).isRefund == 1) {
                holder.tvNowpay.setEnabled(false);
                holder.tvAftersales.setVisibility(View.GONE);
                holder.tvAftersales.setEnabled(false);
                holder.tvAftersales.setText("售后中");
            } else {
                holder.tvNowpay.setEnabled(true);
                holder.tvAftersales.setEnabled(true);
                holder.tvAftersales.setVisibility(View.GONE);
                holder.tvAftersales.setText("申请售后");
            }
        }

        //订单状态 待付款/待发货/待收货/已完成/已关闭
        holder.tvOrderStatus.setText(mDatas.get(position).statusName);
        // The labels are read back from the bean, so the text set here is what the click handler
        // below compares against.
        holder.tvNowpay.setText(mDatas.get(position).payStatusName);

        // A fresh layout manager and product adapter are attached on each bind because the holder
        // may last have shown another order's products.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        holder.myorderRecycler.setLayoutManager(linearLayoutManager);
        if (mDatas.get(position).productlist != null) {
            Points_Order_item_Adapter adapter = new Points_Order_item_Adapter(mContext, mDatas.get(position).productlist);
            holder.myorderRecycler.setAdapter(adapter);
            adapter.setOnItemClickLitener(new Points_Order_item_Adapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int positions) {
                    // Any tap on a product opens the detail screen for the enclosing order; the
                    // product's own index is not used.
                    Intent intent = new Intent(mContext, PointsOrderDetail_Activity.class);
                    intent.putExtra(PointsOrderDetail_Activity.OrderId, "" + mDatas.get(position).orderId);
                    mContext.startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }

        // Dispatches on the shown label rather than on status, so these strings must match those
        // set in the status chain exactly; a disabled view gets no clicks, so refund-locked rows
        // never reach this handler.
        holder.tvNowpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("立即支付".equals(holder.tvNowpay.getText())) {
                    //立即支付
                    intent = new Intent(mContext,Pay_Activity.class);
                    // The order id goes under both the payment dialog's key and a literal
                    // "orderID" key, and the amount as a string built from orderAmount.
                    intent.putExtra(PayMethodDialog.orderID,""+mDatas.get(position).orderId);
                    intent.putExtra("orderID",""+mDatas.get(position).orderId);
                    intent.putExtra(PayMethodDialog.Price,""+mDatas.get(position).orderAmount);
                    intent.putExtra("type","");
                    mContext.startActivity(intent);
                } else if ("确认收货".equals(holder.tvNowpay.getText())) {
                    // The action runs only if the first button, 确定 (confirm), is chosen; index 1
                    // is cancel.
                    new AlertView("确认收货", "您确定收到货了吗?",  null, new String[]{"确定", "取消"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int i) {
                            if (i == 0) {
                                OkShouhuo(mDatas.get(position).parentId, mDatas.get(position).orderId);
                            }
                        }
                    }).show();
                } else if ("提醒发货".equals(holder.tvNowpay.getText())) {
                    // The reminder is keyed by the order's serial number, not its numeric id.
                    SendMessage(mDatas.get(position).sn);
                } else if ("评价".equals(holder.tvNowpay.getText())) {
                    intent = new Intent(mContext, OrderEvaluationActivity.class);
                    intent.putExtra("order_id", "" + mDatas.get(position).orderId);
                    mContext.startActivity(intent);
                } else if ("删除订单".equals(holder.tvNowpay.getText())) {
                    new AlertView("删除订单", "您确定要删除订单吗?", null, new String[]{"确定", "取消"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int i) {
                            if (i == 0) {
                                // Passes the bound position so DeleteOrder can take the bean
                                // before its request starts.
                                DeleteOrder(position, mDatas.get(position).orderId);
                            }
                        }
                    }).show();
                }else if("查看订单".equals(holder.tvNowpay.getText())){
                    Intent intent = new Intent(mContext, PointsOrderDetail_Activity.class);
                    intent.putExtra(PointsOrderDetail_Activity.OrderId, "" + mDatas.get(position).orderId);
                    mContext.startActivity(intent);
                }
            }
        });

        // The second button also dispatches on its label; it handles cancel, view logistics and
        // apply for after-sales, though the bind logic leaves only the first two visible.
        holder.tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("取消".equals(holder.tvCancle.getText())) {
                    CancelOrder_Pop cancelOrder_pop = new CancelOrder_Pop(mContext, "" + mDatas.get(position).orderId);

                    // The cast requires the captured context to be an Activity, whose window is
                    // dimmed to half opacity while the popup shows and restored to full opacity on
                    // dismiss.
                    final Activity activity = (Activity) mContext;
                    cancelOrder_pop.showAtLocation(v, Gravity.CENTER, 0, 0);
                    BackgroundUtils.setBackgroundAlpha(0.5f, activity);
                    cancelOrder_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            BackgroundUtils.setBackgroundAlpha(1.0f, activity);
                        }
                    });
                } else if ("查看物流".equals(holder.tvCancle.getText())) {
                    //查看物流
                    intent = new Intent(mContext, LogInfo_Activity.class);
                    intent.putExtra(LogInfo_Activity.orderId, "" + mDatas.get(position).orderId);
                    mContext.startActivity(intent);
                } else if ("申请售后".equals(holder.tvCancle.getText())) {
                    intent = new Intent(mContext, Returns_Activity.class);
                    intent.putExtra("orderId", "" + mDatas.get(position).orderId);
                    intent.putExtra("orderStatus", "" + mDatas.get(position).status);
                    mContext.startActivity(intent);
                }
            }
        });

        // Opens the after-sales screen with the order id and raw status; the bind logic leaves
        // this view hidden except for status 7, where it is disabled.
        holder.tvAftersales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, Returns_Activity.class);
                intent.putExtra("orderId", "" + mDatas.get(position).orderId);
                intent.putExtra("orderStatus", "" + mDatas.get(position).status);
                mContext.startActivity(intent);
            }
        });

        String[] split = price.split("\\.");
        // The row-wide listener is attached only if one was registered before this bind, so
        // register it before setting data; the position is read at click time with
        // getLayoutPosition, so it reflects later inserts and removals.
        if(mOnItemClickLitener!= null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });


        }
    }

    /**
     * Callback for taps on a whole order row; this adapter calls only onItemClick.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Confirms receipt with a GET carrying the order id and the stored member id; success means
     * the response text contains "200", and then a confirm-receive event goes out on the default
     * EventBus so subscribers can refresh, as this adapter leaves its own rows unchanged here.
     */
    private void OkShouhuo(final int parentId, final int orderId) {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/confirmReceipt?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(mContext), new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {
                Toast.makeText(mContext, "确认收货失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                if (o.toString().contains("200")) {
                    Toast.makeText(mContext, "确认收货成功！", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.CONFIRM_RECEIVE_SUCCESS));
                } else {
                    Toast.makeText(mContext, "确认收货失败！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void DeleteOrder(final int position, int orderId) {
        // The bean is taken before the request so the callback removes that exact object; an index
        // could point at a different order if the list changed, e.g. after a reload, while the
        // request was pending.
        final AllOrder.DataBean item = mDatas.get(position);
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/delete?orderId=" + orderId + "&memberId=" + BaseSharedPreferences.getMId(mContext), new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {
                Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                if (o.toString().contains("200")) {
                    // A full refresh rather than a single-row removal, so every row is rebound and
                    // the positions captured by its click handlers are renewed.
                    mDatas.remove(item);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "删除订单成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "删除失败！", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Asks the server to remind the seller to ship; only two exact response messages produce a
     * toast, success and already reminded today, and any other reply shows nothing.
     */
    private void SendMessage(String orderSn) {
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/remindShip?orderSn=" + orderSn +
                "&memberId=" + BaseSharedPreferences.getMId(mContext), new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onFail() {
                Toast.makeText(mContext, "提醒发货失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object o) {
                if (o.toString().contains("提醒成功。")) {
                    Toast.makeText(mContext, "提醒发货成功!", Toast.LENGTH_SHORT).show();
                } else if (o.toString().contains("您今天已经提醒过了。")) {
                    Toast.makeText(mContext, "您今天已经提醒过了。", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Appends a further page and announces only the new range, so existing rows are not rebound;
     * with 10 orders shown and 5 added, rows 10 to 14 are inserted.
     */
    public void addData(List<AllOrder.DataBean> dataBeans) {
        int posion = mDatas.size();
        mDatas.addAll(dataBeans);
        notifyItemRangeInserted(posion,dataBeans.size());

    }
}
