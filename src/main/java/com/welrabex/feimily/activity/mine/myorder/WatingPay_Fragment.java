/*
 * Lists the member's orders requested with status value 1, ten per page, with pull-to-refresh and
 * load-more. onViewCreated binds the views, sets up the refresh header and adapter, then clears
 * Orderlist and requests page 1. getData sends a single GET whose callback either rebuilds
 * Orderlist from page 1 or appends a later page to the adapter, then ends the matching loading
 * indicator. pageNo and Orderlist are shared between the refresh handler, the load-more listener,
 * the event handler and the callbacks. The order in onViewCreated matters, because the callbacks
 * need the adapter to exist.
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

public class WatingPay_Fragment  extends BaseFragment {

    RecyclerView productListRecycler;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    RelativeLayout rootView;
    private My_OrderRecycler_Adapter orderAdapter;
    PtrFrameLayout ptrFrameLayout;
    /**
     * Last page shown; a later page only advances it when it arrives with at least one order.
     */
    int pageNo = 1;
    int pageSize=10;
    /**
     * Sent as pageSize with every request, whatever the page.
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
        // Stops a mostly horizontal drag from starting a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler keeps its display in step with the pull and
        // refresh states.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                    // Page-1 success replaces the contents of this list; it is also cleared
                    // before the reload.
                    Orderlist.clear();
                    pageNo =1;
                    getData(1,true);

            }
        });
        // Creates orderAdapter before the request below, since both callbacks use it.
        initRecyclerView();
        Orderlist.clear();
        pageNo=1;
        getData(1,true);
    }

    /**
     * The parameter pageNo is only the page to send; the field is updated through
     * WatingPay_Fragment.this. isFirst chooses replace-and-end-refresh for page 1, or
     * append-and-end-load-more for later pages.
     */
    private void  getData(int pageNo,final boolean isFirst){
            // The query carries memberId from shared preferences, status 1, the page and pageSize;
            // for example getData(2, false) sends pageNo=2&pageSize=10.
            HttpManager.getInstance().get("http://api.store.example/order_api/order/list?memberId="+BaseSharedPreferences.getMId(getContext())+"&status="+1+"&pageNo="+pageNo+"&pageSize="+pageSize, new HttpManager.ResponseCallback<AllOrder>() {


                @Override
                public void onFail() {
                    // Stops only the indicator for this request kind and leaves the list and the
                    // empty view unchanged.
                    if (isFirst){
                        ptrFrameLayout.refreshComplete();
                    }else{
                        orderAdapter.notifyLoadMoreCompleted();
                    }
                }

                @Override
                public void onSuccess(AllOrder allOrder) {
                       // Any exception here, such as from a null data list, is caught and
                       // handled as a failed request.
                       try {
                           // The literal comes first, so a null code goes to the else branch
                           // rather than throwing.
                           if ("200".equals(allOrder.code)) {
                               if (isFirst) {
                                   // Page-1 success always empties the list here, so a reload
                                   // started from any path cannot keep earlier orders.
                                   Orderlist.clear();
                                   if (allOrder.data.size() > 0) {
                                       Orderlist.addAll(allOrder.data);
                                       viewNoDataLayout.setVisibility(View.GONE);
                                       orderAdapter.setData(Orderlist);
                                       ptrFrameLayout.refreshComplete();
                                   } else {
                                       // No orders on page 1: the adapter gets the empty list and
                                       // the no-orders message is shown.
                                       orderAdapter.setData(Orderlist);
                                       viewNoDataLayout.setVisibility(View.VISIBLE);
                                       tvNoData.setText("没有订单数据哦！");
                                       ptrFrameLayout.refreshComplete();
                                   }
                               }else {
                                   // Example: with pageNo at 1, load-more requests page 2. A reply
                                   // of ten orders appends them and sets pageNo to 2, so the next
                                   // scroll requests page 3. An empty reply shows a toast, pageNo
                                   // stays at 1, and page 2 is asked for again on the next scroll.
                                   if (allOrder.data.size()>0){
                                       orderAdapter.addData(allOrder.data);
                                       WatingPay_Fragment.this.pageNo++;
                                   }else{
                                       ToastUtil.getInstance().show("已加载所有数据！");
                                   }
                                   orderAdapter.notifyLoadMoreCompleted();
                               }

                           } else {
                               // A non-200 code on page 1 shows the empty view over the current
                               // Orderlist, then onFail ends the refresh.
                               if (isFirst) {
                                   orderAdapter.setData(Orderlist);
                                   viewNoDataLayout.setVisibility(View.VISIBLE);
                                   tvNoData.setText("没有订单数据哦！");
                               }
                               onFail();
                           }
                       }catch (Exception e){
                           // A caught exception only stops the indicator; unlike a non-200 reply,
                           // it does not show the empty view.
                           e.printStackTrace();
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
                // Uses the field's value at the moment the adapter asks for more, so each
                // successful append moves the next request one page on.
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
        // Each of these events reloads page 1, the same way a pull-to-refresh does.
        if (eventCenter.getEventCode()==EventBusConst.CANCEL_ORDER_SUCCESS){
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
