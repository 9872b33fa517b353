/*
 * Lists the member's orders requested with status value 4, ten per page, with pull-to-refresh and
 * scroll-triggered load-more. onViewCreated wires the refresh header and the adapter before asking
 * for page 1, because the response callbacks use both. Refreshing and the four bus events in
 * onEventComing all clear Orderlist, reset pageNo to 1 and repeat the page-1 request. In the
 * getData callback, page 1 replaces Orderlist and later pages are appended to the adapter. Every
 * path ends by stopping the active indicator, directly or through onFail.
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
import java.util.List;

public class WatingEvaluation_Fragment extends BaseFragment {
    RecyclerView productListRecycler;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    RelativeLayout rootView;
    private My_OrderRecycler_Adapter orderAdapter;
    PtrFrameLayout ptrFrameLayout;
    /**
     * Last page shown; a non-empty load-more reply increments it, while an empty or failed one
     * leaves it unchanged.
     */
    int pageNo = 1;
    int pageSize=10;
    /**
     * Only page-1 orders are kept here; pages appended by load-more live in the adapter alone.
     */
    List<AllOrder.DataBean> Orderlist =new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        productListRecycler = (RecyclerView) $(R.id.product_listRecycler);
        ivNoData = (ImageView) $(R.id.ivNoData);
        tvNoData = (TextView) $(R.id.tvNoData);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        rootView = (RelativeLayout) $(R.id.rootView);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // A drag that moves mostly sideways is not taken as a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        // Adding the header as a UI handler lets it track pull and refresh progress.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cleared before the request, so an empty page-1 reply leaves the adapter with no
                // old orders.
                Orderlist.clear();
                pageNo=1;
                getData(1,true);
            }


        });
        // Must run before getData, since the callbacks call orderAdapter and would fail on a null
        // adapter.
        initRecyclerView();
        pageNo=1;
        getData(1,true);
    }

    /**
     * The parameter pageNo is only the page to send and hides the field of the same name, which is
     * updated through WatingEvaluation_Fragment.this. isFirst is true for page-1 loads and false
     * for load-more.
     */
    private void  getData(int pageNo,final boolean isFirst){
        // Sends memberId from shared preferences, status 4, the given page and pageSize; for
        // example getData(3, false) sends pageNo=3&pageSize=10.
        HttpManager.getInstance().get("http://api.store.example/order_api/order/list?memberId="+BaseSharedPreferences.getMId(getContext())+"&status="+4+"&pageNo="+pageNo+"&pageSize="+pageSize, new HttpManager.ResponseCallback<AllOrder>() {


            @Override
            public void onFail() {
                if (isFirst){
                    ptrFrameLayout.refreshComplete();
                }else{
                    orderAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(AllOrder allOrder) {
                try{
                    // Comparing with the literal first means a null code is handled as a non-200
                    // reply.
                    if ("200".equals(allOrder.code)) {
                        if (isFirst){
                            if (allOrder.data.size()>0){
                                Orderlist.clear();
                                Orderlist.addAll(allOrder.data);
                                viewNoDataLayout.setVisibility(View.GONE);
                                orderAdapter.setData(Orderlist);
                                ptrFrameLayout.refreshComplete();
                            } else {
                                // Page 1 came back empty: the adapter gets the cleared Orderlist
                                // and the no-orders message is shown.
                                orderAdapter.setData(Orderlist);
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有订单数据哦！");
                                ptrFrameLayout.refreshComplete();
                            }
                        }else {
                            // Example: pageNo 2, load-more requests 3; a non-empty reply appends
                            // and sets pageNo to 3, while an empty reply toasts and a later scroll
                            // re-requests page 3.
                            if (allOrder.data.size()>0){
                                orderAdapter.addData(allOrder.data);
                                WatingEvaluation_Fragment.this.pageNo++;
                            }else{
                                ToastUtil.getInstance().show("已加载所有数据！");
                            }
                            orderAdapter.notifyLoadMoreCompleted();
                        }
                    } else {
                        // On page 1, a non-200 code shows the empty view first, and then onFail
                        // stops the refresh.
                        if (isFirst){
                            orderAdapter.setData(Orderlist);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有订单数据哦！");
                        }
                        onFail();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Unlike the catch block in the collect fragment, this one also resets the
                    // adapter to Orderlist on a failed page-1 load before ending the refresh.
                    if (isFirst){
                        orderAdapter.setData(Orderlist);
                    }
                    onFail();
                }
            }

        });
    }


    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        productListRecycler.setLayoutManager(linearLayoutManager);
        orderAdapter = new My_OrderRecycler_Adapter();
        productListRecycler.setAdapter(orderAdapter);
        orderAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is computed when the scroll fires, from the field's value at that
                // moment.
                getData(pageNo +1,false);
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
        // Each of the four codes triggers the same reset-and-reload of page 1; any other code does
        // nothing here.
        if (eventCenter.getEventCode()== EventBusConst.CANCEL_ORDER_SUCCESS){
            Orderlist.clear();
            pageNo=1;
            getData(1,true);
        }else if (eventCenter.getEventCode()==EventBusConst.ORDER_PAY_SUCCESS || eventCenter.getEventCode()==EventBusConst.CONFIRM_RECEIVE_SUCCESS || eventCenter.getEventCode()==EventBusConst.COMMENT_PRODUCT_SUCCESS){
            Orderlist.clear();
            pageNo=1;
            getData(1,true);
        }
    }

}
