/*
 * Shows the member's points orders in a paged list with pull-to-refresh and load-more.
 * onViewCreated binds the views and wires the refresh header, then initRecyclerView builds the
 * adapter, and only then is page 1 requested. A pull-to-refresh or one of several event-bus events
 * clears the rows and requests page 1 again. The adapter's load-more callback requests the page
 * after pageNo. Responses update Orderlist, the adapter and the empty-state layout, and pageNo
 * only moves forward when a later page returns rows.
 */
package com.welrabex.feimily.activity.mine.points;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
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

public class PointsOrder_Fragment extends BaseFragment  {


    RecyclerView productListRecycler;
    ImageView ivNoData;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    RelativeLayout rootView;
    PtrFrameLayout ptrFrameLayout;
    private My_PointsOrder_Adapter orderAdapter;

    /**
     * pageNo is the last page loaded into the list. pageSize is sent with every request.
     */
    int pageNo = 1, pageSize = 10;

    /**
     * Holds the first-page results handed to the adapter with setData. Later pages skip this list
     * and go straight to the adapter through addData.
     */
    List<AllOrder.DataBean> Orderlist = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.fragment_my_order;
    }

    /**
     * The arguments bundle is empty, and no extras are read back.
     */
    public static PointsOrder_Fragment newInstance() {
        Bundle args = new Bundle();
        PointsOrder_Fragment fragment = new PointsOrder_Fragment();
        fragment.setArguments(args);
        return fragment;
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
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A refresh resets to the first page. It clears the shown rows before the request so old
        // orders are not displayed while it loads.
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Orderlist.clear();
                orderAdapter.notifyDataSetChanged();
            orderAdapter.notifyDataSetChanged();
                pageNo = 1;
                getData(pageNo, true);
            }
        });


        // Must run before getData so that orderAdapter exists when a response or refresh uses it.
        initRecyclerView();
        pageNo = 1;
        getData(1, true);
    }


    /**
     * Requests one page of points orders for the stored member id. isFirst chooses the mode:
     * either the result replaces the list and ends the pull-to-refresh, or it is appended and ends
     * the adapter's load-more state. The pageNo parameter hides the field, so the query uses the
     * requested page while the field only changes on success.
     */
    private void getData(final int pageNo, final boolean isFirst) {
        HttpManager.getInstance().get("http://api.shopfront.example/order_api/order/list?memberId="
                        + BaseSharedPreferences.getMId(getContext()) + "&pageNo=" + pageNo + "&pageSize=" + pageSize + "&isPoint=1",
                new HttpManager.ResponseCallback<AllOrder>() {
                    @Override
                    public void onFail() {
                        // Each failure path must end whichever spinner was started, or the refresh
                        // header or load-more footer stays busy.
                        if (isFirst) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            orderAdapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(AllOrder allOrder) {
                        try {
                            // Only a code of "200" counts as success. Any other code goes to
                            // onFail, after showing the empty view when this was a first load.
                            if ("200".equals(allOrder.code)) {
                                if (isFirst) {
                                    // An empty first page shows the empty-state text instead of
                                    // the list.
                                    if (allOrder.data.size() > 0) {
                                        viewNoDataLayout.setVisibility(View.GONE);
                                        Orderlist.clear();
                                        Orderlist.addAll(allOrder.data);
                                        orderAdapter.setData(Orderlist);

                                        ptrFrameLayout.refreshComplete();
                                    } else {
                                        ptrFrameLayout.refreshComplete();
                                        viewNoDataLayout.setVisibility(View.VISIBLE);
                                        tvNoData.setText("没有订单数据哦！");
                                    }
                                } else {
                                    // A later page only advances pageNo when it has rows. For
                                    // example, with pageNo 2, load-more asks for page 3. If 3 rows
                                    // come back, pageNo becomes 3. If none come back, it stays 2
                                    // and a toast says everything is loaded.
                                    if (allOrder.data.size() > 0) {
                                        orderAdapter.addData(allOrder.data);
                                        PointsOrder_Fragment.this.pageNo++;
                                    } else {
                                        ToastUtil.getInstance().show("已加载所有数据！");
                                    }
                                    orderAdapter.notifyLoadMoreCompleted();
                                }
                            } else {
                                if (isFirst) {
                                    viewNoDataLayout.setVisibility(View.VISIBLE);
                                    tvNoData.setText("没有订单数据哦！");
                                }
                                onFail();
                            }
                        } catch (Exception e) {
                            onFail();

                        }

                    }

                });

    }

    private void initRecyclerView() {

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        productListRecycler.setLayoutManager(linearLayoutManager);
        orderAdapter = new My_PointsOrder_Adapter();
        productListRecycler.setAdapter(orderAdapter);
        // Load-more asks for the page after the last one loaded.
        orderAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData((PointsOrder_Fragment.this.pageNo + 1), false);
            }
        });
    }

    /**
     * Returning true registers the fragment on the event bus so onEventComing receives events.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Each of the listed events reloads from page 1: it clears the rows, resets pageNo and
        // fetches a fresh first page.
        if (eventCenter.getEventCode() == EventBusConst.CANCEL_ORDER_SUCCESS || eventCenter.getEventCode() == EventBusConst.CONFIRM_RECEIVE_SUCCESS
                || eventCenter.getEventCode() == EventBusConst.COMMENT_PRODUCT_SUCCESS) { //取消、删除订单，确认收货，评价成功
            Orderlist.clear();
            orderAdapter.notifyDataSetChanged();
            pageNo = 1;
            getData(1, true);

        } else if (eventCenter.getEventCode() == EventBusConst.ORDER_PAY_SUCCESS) {//支付成功，刷新订单列表
            Orderlist.clear();
            orderAdapter.notifyDataSetChanged();
            pageNo = 1;
            getData(1, true);
        } else if (eventCenter.getEventCode() == EventBusConst.UPDATE_CARTINFO) {//刷新订单列表
            Orderlist.clear();
            orderAdapter.notifyDataSetChanged();
            pageNo = 1;
            getData(1, true);
        }


    }


}
