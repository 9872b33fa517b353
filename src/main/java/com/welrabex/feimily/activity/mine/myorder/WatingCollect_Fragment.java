/*
 * Shows the member's orders requested with status value 3 in a RecyclerView, ten per page, with
 * pull-to-refresh and load-more on scroll. onViewCreated binds the views, sets up the refresh
 * header, builds the adapter and then requests page 1. Pull-to-refresh and the bus events handled
 * in onEventComing repeat that same page-1 request. getData sends one GET; its callback either
 * replaces the list (page 1) or appends to the adapter (later pages), and then ends whichever
 * loading indicator was running. The field pageNo records the last page shown and moves forward
 * only when a later page comes back non-empty.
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

public class WatingCollect_Fragment extends BaseFragment {
    RecyclerView productListRecycler;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    RelativeLayout rootView;
    PtrFrameLayout ptrFrameLayout;
    private My_OrderRecycler_Adapter orderAdapter;
    /**
     * Last page shown so far. Load-more asks for pageNo + 1, and only a non-empty reply advances
     * this field.
     */
    int pageNo = 1;
    int pageSize = 10;
    /**
     * Holds page-1 orders only. Later pages go straight into the adapter through addData and are
     * never added here.
     */
    List<AllOrder.DataBean> Orderlist = new ArrayList<>();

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
        // With this set, a mostly horizontal drag does not start a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        // The header is also registered as a UI handler, so it follows the pull and refresh states
        // as well as being displayed.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before the request means an empty page-1 reply hands the adapter an
                // empty list rather than the old orders.
                Orderlist.clear();
                pageNo=1;
                getData(1,true);
            }
        });
        // The adapter has to exist before the first request, because both response callbacks call
        // orderAdapter.
        initRecyclerView();
         pageNo =1;
        getData(1,true);
    }

    /**
     * The parameter pageNo shadows the field and is only the page to send; the field is changed
     * through WatingCollect_Fragment.this. isFirst selects page-1 handling (replace the list, end
     * pull-to-refresh) or load-more handling (append, end the adapter's load-more state).
     */
    private void  getData(int pageNo, final boolean isFirst){
        // The query carries the member id from shared preferences, status 3, the requested page
        // and pageSize; for example getData(2, false) sends pageNo=2&pageSize=10.
        HttpManager.getInstance().get("http://api.store.example/order_api/order/list?memberId="+BaseSharedPreferences.getMId(getContext())+"&status="+3+"&pageNo="+pageNo+"&pageSize="+pageSize, new HttpManager.ResponseCallback<AllOrder>() {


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
                try {
                    // The literal comes first, so a null code takes the else branch instead of
                    // throwing.
                    if ("200".equals(allOrder.code)) {
                        if (isFirst) {
                            if (allOrder.data.size() > 0) {
                                Orderlist.clear();
                                Orderlist.addAll(allOrder.data);
                                viewNoDataLayout.setVisibility(View.GONE);
                                orderAdapter.setData(Orderlist);
                                ptrFrameLayout.refreshComplete();
                            } else {
                                // Orderlist is empty here when the refresh or event path cleared
                                // it first, so the adapter shows nothing and the no-orders message
                                // appears.
                                orderAdapter.setData(Orderlist);
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有订单数据哦！");
                                ptrFrameLayout.refreshComplete();
                            }
                        }else {
                            // Example: with pageNo at 1, load-more requests page 2. If ten orders
                            // come back, they are appended and pageNo becomes 2, so the next
                            // scroll asks for page 3. An empty reply shows a toast and leaves
                            // pageNo at 1, so the next scroll asks for page 2 again.
                            if (allOrder.data.size()>0){
                                orderAdapter.addData(allOrder.data);
                                WatingCollect_Fragment.this.pageNo++;
                            }else{
                                ToastUtil.getInstance().show("已加载所有数据！");
                            }
                            orderAdapter.notifyLoadMoreCompleted();
                        }

                    } else {
                        // A non-200 code on page 1 shows the empty view over whatever Orderlist
                        // holds, and onFail then ends the refresh.
                        if (isFirst) {
                            orderAdapter.setData(Orderlist);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有订单数据哦！");
                        }
                        onFail();
                    }
                } catch (Exception e) {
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
                // pageNo is read each time the adapter asks for more, not when the listener is
                // created.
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
        // Any of these four event codes clears the list and reloads page 1 exactly as a
        // pull-to-refresh does; all other codes are ignored.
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
