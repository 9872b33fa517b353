/*
 * Lists the user's after-sales refunds a page at a time, with pull-to-refresh and load-more.
 * getAfterSale posts a page number and a size of 10 and parses the JSON data string into
 * AfterBean.Bean items. It then either fills the list from scratch (isFirst) or appends to the
 * adapter. pageNo holds the last page loaded; a refresh resets it to 1 and a non-empty load-more
 * advances it. An empty first page swaps the refresh frame for the no-data view.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.MyAfterSalesAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AfterBean;
import com.welrabex.feimily.bean.mine.AfterSalesBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的售后
 */

public class AfterSales_Activity extends BaseActivity {
    ImageView ivBaseBack;
    TextView tvTitle, tvNoData;
    RecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; the refresh path clears it, and a first-page load
     * refills it before passing it to setData.
     */
    List<AfterBean.Bean> date = new ArrayList<>();
    PtrFrameLayout ptrFrameLayout;
    LinearLayout viewNoDataLayout;
    AfterSalesBean afterSalesBean;
    MyAfterSalesAdapter myAfterSalesAdapter;
    private int pageSize = 10;
    /**
     * Last page successfully shown; load-more asks for pageNo + 1 and only increments it when that
     * page returns rows.
     */
    private int pageNo = 1;

    @Override
    protected int getLayout() {
        return R.layout.mine_aftersale;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        recyclerView = $(R.id.afterSales_recyclerView);
        ivBaseBack = $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        tvTitle.setText(getResources().getString(R.string.new_mine_after_sale)); //售后
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getLinearLayoutManager();

        myAfterSalesAdapter = new MyAfterSalesAdapter(AfterSales_Activity.this, date);
        recyclerView.setAdapter(myAfterSalesAdapter);

        // Must follow the creation of myAfterSalesAdapter, since initRefresh registers the
        // load-more listener on it.
        initRefresh();
        getAfterSale(1, true);
    }

    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true); // 禁止水平滑动
        ptrFrameLayout.setHeaderView(header); // 设置下拉头
        ptrFrameLayout.addPtrUIHandler(header); // 设置监听头
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {  //设置ptrFrameLayout 的回调
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) { //下拉刷新时
                // Clearing first means the page-1 reply rebuilds the list rather than duplicating
                // it.
                date.clear();
                pageNo = 1;
                getAfterSale(1, true);
            }
        });
        // 设置加载更多
        myAfterSalesAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with pageNo 2 this asks for page 3. Ten rows move pageNo to 3,
                // while an empty reply shows the all-loaded toast and keeps pageNo at 2, so the
                // next load-more asks for page 3 again.
                getAfterSale(pageNo + 1, false);
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void getAfterSale(final int pageNos, final boolean isFirst) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page",pageNos+"");
        map.put("size","10");
        HttpManager.getInstance().post("http://after.shop.example/refund/app_get_refund_list", map, new HttpManager.ResponseCallback<AfterBean>() {

                    @Override
                    public void onFail() {

                        // Only a page-1 request can come from the initial load or pull-to-refresh,
                        // so only then is the refresh header closed; the load-more state is ended
                        // either way.
                        if (pageNos == 1) {
                            ptrFrameLayout.refreshComplete();
                        }
                        myAfterSalesAdapter.notifyLoadMoreCompleted();
                    }

                    @Override
                    public void onSuccess(AfterBean bean) {
                        String data = bean.data;
                        List<AfterBean.Bean> list = JSON.parseArray(data, AfterBean.Bean.class);
                        // A null parse result is treated as an empty page, so the branches below
                        // need no null checks.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (isFirst) {
                            if (list.size() > 0) {
                                date.addAll(list);
                                myAfterSalesAdapter.setData(date);
                                ptrFrameLayout.refreshComplete();
                            } else {
                                ptrFrameLayout.refreshComplete();
                                // Hiding the refresh frame removes the list and the pull gesture
                                // together and shows the no-data message instead.
                                ptrFrameLayout.setVisibility(View.GONE);
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有售后哦！");
                            }
                        } else {
                            if (list.size() > 0) {
                                myAfterSalesAdapter.addData(list);
                                pageNo++;
                            } else {
                                ToastUtil.getInstance().show("已加载所有数据！");
                            }
                            myAfterSalesAdapter.notifyLoadMoreCompleted();
                        }

                    }
                });
    }





    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Only empties the list; no request is sent here, so new data comes from the next refresh
        // or load.
        if (eventCenter.getEventCode() == EventBusConst.UPDATE_AFTERSALES) {
                date.clear();
            }

    }

}
