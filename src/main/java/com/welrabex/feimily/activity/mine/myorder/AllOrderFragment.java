/*
 * Lists the member's orders in a pull-to-refresh, load-more RecyclerView, keeping only orders
 * whose status is 1 to 7. getData GETs one page of the order list for the id from
 * BaseSharedPreferences.getMId. With isFirst it rebuilds Orderlist and hands it to the adapter;
 * otherwise it filters the new page and appends it. onActivityCreated looks up the views and loads
 * page 1. Pull-to-refresh and the EventBus order events (cancel, pay, confirm receipt, comment)
 * clear Orderlist, reset pageNo to 1 and reload.
 */
package com.welrabex.feimily.activity.mine.myorder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.My_OrderRecycler_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AllOrder;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Fragment---我的订单
public class AllOrderFragment extends BaseFragment{

    RecyclerView productListRecycler;
    PtrFrameLayout ptrFrameLayout;

    /**
     * Last page loaded; load-more requests pageNo + 1, and the success branch increments it.
     */
    int pageNo = 1;
    int pageSize = 10;

    RelativeLayout rootView;
    private My_OrderRecycler_Adapter orderAdapter;
    ImageView ivNoData;
    TextView tvNoData;
    /**
     * Holds the filtered rows of the first page. Every isFirst path passes it to setData, so
     * callers clear it before a reload.
     */
    List<AllOrder.DataBean> Orderlist=new ArrayList<>();
    LinearLayout viewNoDataLayout;
    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up and the first page is loaded here, after onCreate.
        productListRecycler=(RecyclerView) $(R.id.product_listRecycler);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        rootView = $(R.id.rootView);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Orderlist.clear();
                pageNo=1;
                getData(pageNo,true);
            }
        });

        // initRecyclerView must run before getData because both of getData's callbacks call
        // methods on orderAdapter.
        initRecyclerView();

        pageNo = 1;
        getData(1,true);

    }


    /**
     * 获取网络数据
     */
    private void getData(int pageNo,final boolean isFirst) {

        // The pageNo parameter shadows the field, which is why the success branch writes
        // AllOrderFragment.this.pageNo. Rows are used only when the response code is "200"; any
        // other code is treated like an empty first page, or it ends load-more.
        HttpManager.getInstance().get("http://api.shop.example/order_api/order/list?" + "memberId=" + BaseSharedPreferences.getMId(getContext()) + "&pageNo=" + pageNo + "&pageSize=" + 20,
                new HttpManager.ResponseCallback<AllOrder>() {
                    @Override
                    public void onFail() {
                        // A first-page failure only stops the refresh header; a load-more failure
                        // only clears the load-more state, so the same page can be retried.
                        if (isFirst) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            orderAdapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(AllOrder allOrder) {
                        if ("200".equals(allOrder.code)) {
                            if (isFirst) {
                                Orderlist.clear();
                                if (allOrder.data.size()>0) {
                                    Orderlist.addAll(allOrder.data);
                                    // Orders with status outside 1..7 are removed in place; for
                                    // statuses 0, 3 and 8 only the order with 3 stays. If nothing
                                    // survives, the empty view is shown, just as for an empty
                                    // reply.
                                    Iterator<AllOrder.DataBean> iterator = Orderlist.iterator();
                                    while (iterator.hasNext()) {
                                        AllOrder.DataBean Order = iterator.next();
                                        if (!(Order.status >= 1 && Order.status <= 7)) {
                                            iterator.remove();
                                        }
                                    }
                                    if (Orderlist.size() == 0) {
                                        orderAdapter.setData(Orderlist);
                                        ptrFrameLayout.refreshComplete();
                                        viewNoDataLayout.setVisibility(View.VISIBLE);
                                        tvNoData.setText("没有订单数据哦！");
                                    } else {
                                        orderAdapter.setData(Orderlist);
                                        viewNoDataLayout.setVisibility(View.GONE);
                                        ptrFrameLayout.refreshComplete();
                                    }
                                }else{
                                    orderAdapter.setData(Orderlist);
                                    ptrFrameLayout.refreshComplete();
                                    viewNoDataLayout.setVisibility(View.VISIBLE);
                                    tvNoData.setText("没有订单数据哦！");
                                }
                            } else {
                                if (allOrder.data.size() > 0) {
                                    List<AllOrder.DataBean> resultBeen = allOrder.data;
                                    // A later page is filtered the same way, directly in the
                                    // response's list, before it is appended.
                                    Iterator<AllOrder.DataBean> iterator = resultBeen.iterator();
                                    while (iterator.hasNext()) {
                                        AllOrder.DataBean Order = iterator.next();
                                        if (!(Order.status >= 1 && Order.status <= 7)) {
                                            iterator.remove();
                                        }
                                    }
                                    orderAdapter.addData(resultBeen);
                                    // pageNo advances whenever the server returned rows, even if
                                    // the filter removed them all, so the next load-more moves on
                                    // instead of fetching this page again.
                                    AllOrderFragment.this.pageNo++;
                                } else {
                                    ToastUtil.getInstance().show("已加载所有数据！");
                                }
                                orderAdapter.notifyLoadMoreCompleted();
                            }
                        } else {
                            if (isFirst) {
                                // Orderlist is not cleared in this branch. The adapter shows
                                // whatever the caller left, which the refresh and event handlers
                                // empty before calling.
                                orderAdapter.setData(Orderlist);
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有订单数据哦！");
                                ptrFrameLayout.refreshComplete();
                            } else {
                                orderAdapter.notifyLoadMoreCompleted();
                            }
                        }

                    }
                });
    }


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        productListRecycler.setLayoutManager(layoutManager);
        orderAdapter = new My_OrderRecycler_Adapter();
        productListRecycler.setAdapter(orderAdapter);
        orderAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(pageNo + 1, false);
            }
        });
    }


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // CANCEL_ORDER_SUCCESS is the event CancelOrder_Pop posts after a successful cancel.
        if (eventCenter.getEventCode() == EventBusConst.CANCEL_ORDER_SUCCESS) {
            Orderlist.clear();
            pageNo = 1;
            getData(pageNo, true);
        }else if (eventCenter.getEventCode() == EventBusConst.ORDER_PAY_SUCCESS || eventCenter.getEventCode() == EventBusConst.CONFIRM_RECEIVE_SUCCESS || eventCenter.getEventCode() == EventBusConst.COMMENT_PRODUCT_SUCCESS){
            Orderlist.clear();
            pageNo = 1;
            getData(pageNo, true);
        }
    }
}
