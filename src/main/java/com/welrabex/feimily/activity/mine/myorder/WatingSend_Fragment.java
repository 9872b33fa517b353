/*
 * Shows a paged list of the member's orders for one fixed status value, with pull-to-refresh and
 * load-more. onViewCreated binds the views, wires the refresh header and builds the adapter before
 * the first request, because every response callback uses ptrFrameLayout and orderAdapter. The
 * initial load, a refresh and order-change events all reset to page 1 and call getData with
 * isFirst true. The adapter's load-more listener calls it with the next page and isFirst false.
 * The pageNo field holds the last page shown and moves forward only when a later page returns
 * rows.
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

//待发货页面
public class WatingSend_Fragment extends BaseFragment {
    RecyclerView productListRecycler;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    RelativeLayout rootView;
    PtrFrameLayout ptrFrameLayout;
    private My_OrderRecycler_Adapter orderAdapter;
    /**
     * Last page shown. Load-more asks for pageNo+1, and the success callback advances this field
     * only after rows arrive, so a failed or empty load is retried for the same page.
     */
    int pageNo = 1;//请求页
    int pageSize = 10;//每页条数
    /**
     * Handed to the adapter by setData on first-page loads; later pages go to orderAdapter.addData
     * directly and are not appended here.
     */
    List<AllOrder.DataBean> Orderlist = new ArrayList<>();//订单列表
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

        PtrClassicDefaultHeader headerView = new PtrClassicDefaultHeader(getContext());
        // Ignores sideways drags so a horizontal swipe is not read as a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(headerView);
        // The header is both set as the header view and registered as a UI handler so it can
        // follow the pull and refresh states.
        ptrFrameLayout.addPtrUIHandler(headerView);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Orderlist.clear();
                pageNo = 1;
                getData(pageNo, true);
            }
        });

        initRecyclerView();
        pageNo = 1;
        getData(pageNo, true);
    }

    //获取订单列表数据
    private void getData(final int pageNo, final boolean isFirst){
        // The parameter pageNo shadows the field: the URL uses the parameter, while the callback
        // updates the field through WatingSend_Fragment.this. isFirst decides which loading state
        // to finish, the pull header for page 1 and the adapter's load-more state otherwise.
        HttpManager.getInstance().get("http://mall-api.example/order_api/order/list?"
                        +"memberId="+BaseSharedPreferences.getMId(getContext())
                        +"&status="+2+"&pageNo="+pageNo+"&pageSize="+10,
                new HttpManager.ResponseCallback<AllOrder>(){
                    @Override
                    public void onFail() {
                        // Ends whichever loading state started this request so the UI does not
                        // stay stuck loading.
                        if (isFirst){
                            ptrFrameLayout.refreshComplete();
                        }else {
                            orderAdapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(AllOrder entity) {
                        try {
                            // The code is compared as a string, so a null code takes the error
                            // branch.
                            if ("200".equals(entity.code)){
                                if (isFirst){
                                    // Replaces rather than appends, so a first-page reply never
                                    // duplicates rows already held.
                                    Orderlist.clear();
                                    if (entity.data.size()>0){
                                        Orderlist.addAll(entity.data);
                                        viewNoDataLayout.setVisibility(View.GONE);
                                        orderAdapter.setData(Orderlist);
                                        ptrFrameLayout.refreshComplete();
                                    }else {
                                        // An empty page 1 still resets the adapter so rows from an
                                        // earlier load disappear, and the empty-state view is
                                        // shown in their place.
                                        orderAdapter.setData(Orderlist);
                                        viewNoDataLayout.setVisibility(View.VISIBLE);
                                        tvNoData.setText("没有订单数据哦！");
                                        ptrFrameLayout.refreshComplete();
                                    }
                                }else {
                                    if (entity.data.size()>0){
                                        orderAdapter.addData(entity.data);
                                        // Example: with pageNo 1, load-more requests page 2 and,
                                        // when 3 orders come back, pageNo becomes 2; an empty page
                                        // leaves it at 1.
                                        WatingSend_Fragment.this.pageNo++;
                                    }else {
                                        ToastUtil.getInstance().show("已加载所有数据！");
                                    }
                                    orderAdapter.notifyLoadMoreCompleted();
                                }
                            }else {
                                // On a non-200 first-page reply the empty view is shown, then
                                // onFail ends the refresh.
                                if (isFirst){
                                    orderAdapter.setData(Orderlist);
                                    viewNoDataLayout.setVisibility(View.VISIBLE);
                                    tvNoData.setText("没有订单数据哦！");
                                }
                                onFail();
                            }
                        }catch (Exception e){
                            // Any exception while handling the reply, such as a null entity or
                            // data list, goes to onFail so the loading state is still cleared.
                            onFail();
                        }
                    }
                });
    }

    //初始化订单列表
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // 设置RecyclerView 布局
        productListRecycler.setLayoutManager(linearLayoutManager);
        orderAdapter = new My_OrderRecycler_Adapter();
        productListRecycler.setAdapter(orderAdapter);
        orderAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one shown without touching pageNo; the success
                // callback advances it.
                getData(pageNo+1,false);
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
        // Cancel, payment, receipt-confirmation and review events all reload from page 1, since
        // each can change which orders belong in this list.
        if (eventCenter.getEventCode() == EventBusConst.CANCEL_ORDER_SUCCESS){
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
