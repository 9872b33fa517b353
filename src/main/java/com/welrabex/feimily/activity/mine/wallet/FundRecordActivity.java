/*
 * Shows the member's withdrawal records in a pull-to-refresh RecyclerView, fetched ten per page.
 * getDate posts memberId, page number and page size to the withdrawal list endpoint. isFirst
 * separates a page-1 load, started by init or a pull, which fills the shared list, from a
 * load-more started by the adapter footer, which appends through addData. pageNo holds the last
 * page that returned rows: a pull resets it to 1, and load-more asks for pageNo + 1.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.FundRecordAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.FundRecordBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录
 */
public class FundRecordActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    RecyclerView lvDetail;
    FundRecordAdapter fundRecordAdapter;
    /**
     * Rows passed to FundRecordAdapter at construction; refreshes clear it, and the first page is
     * appended into it.
     */
    List<FundRecordBean.DataBean> list = new ArrayList<>();
    String member_id;
    PtrFrameLayout ptrFrameLayout;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    FundRecordBean fundRecordBean;
    /**
     * Highest page loaded with rows. It rises only after a non-empty load-more, so a failed or
     * empty page is asked for again by the next load-more. For example, after page 1 and one full
     * load-more it is 2, and the next request is for page 3.
     */
    private int pageNo = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_fundrecord;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(this);
        tvTitle = (TextView) $(R.id.tvTitle);
        lvDetail = (RecyclerView) $(R.id.wallet_fundrecord_recyclerView);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        tvNoData = (TextView) $(R.id.tvNoData);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        tvTitle.setText("提现记录");
        member_id = BaseSharedPreferences.getMId(this);
        getLinearLayoutManager();
        fundRecordAdapter = new FundRecordAdapter(FundRecordActivity.this, list);
        lvDetail.setAdapter(fundRecordAdapter);
        initRefresh();
        pageNo = 1;
        getDate(pageNo, true);

    }

    /**
     * 下拉刷新
     */
    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Empties the list before refetching page 1, because the first-page branch appends
                // to it.
                list.clear();
                pageNo = 1;
                getDate(pageNo, true);
            }
        });
        // Load-more requests the page after pageNo with isFirst false; pageNo itself advances only
        // on a non-empty response.
        fundRecordAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // 加载更多数据的逻辑
                getDate(pageNo + 1,false);
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvDetail.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the page number and a fixed page size of 10 as strings; for example, page 3 goes out
     * as pageNo="3" and pageSize="10".
     */
    private void getDate(int pagNo, final boolean isFirst) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        map.put("pageNo", pagNo + "");
        map.put("pageSize", 10 + "");
        HttpManager.getInstance().post("https://api.mall.example/member_ship/member/withdrawal/list", map, new HttpManager.ResponseCallback<FundRecordBean>() {
            @Override
            public void onFail() {
                // The indicator to stop is chosen by isFirst, which tells refresh from load-more.
                if (isFirst) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    fundRecordAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(FundRecordBean fundRecordBean) {
                if (fundRecordBean.successful) {
                    // Null data on the first page hides the list and shows the empty message instead.
                    if (CheckUtil.isNull(fundRecordBean.data)) {
                        if (isFirst) {
                            ptrFrameLayout.setVisibility(View.GONE);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有提现记录哦！");
                            ptrFrameLayout.refreshComplete();
                        } else {
                            // 本次没有数据加载了 没有更多数据
                            fundRecordAdapter.notifyLoadMoreCompleted();
                        }
                    } else if (isFirst) {
                        // A first page with rows is appended into the list the caller cleared,
                        // then handed to the adapter.
                        if (fundRecordBean.data.size() > 0) {
                            list.addAll(fundRecordBean.data);
                            fundRecordAdapter.setData(list);
                            ptrFrameLayout.refreshComplete();
                        } else {
                            // An empty array on page 1 gets the same empty state as null data.
                            ptrFrameLayout.setVisibility(View.GONE);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有体现记录哦！");
                            ptrFrameLayout.refreshComplete();
                        }

                    } else {
                        // On load-more, appends the new rows and records that this page is now
                        // loaded.
                        if (fundRecordBean.data.size() > 0) {
                            fundRecordAdapter.addData(fundRecordBean.data);
                            pageNo = pageNo + 1;
                        } else {
                            ToastUtil.getInstance().show("已加载完数据！");
                        }
                        fundRecordAdapter.notifyLoadMoreCompleted();
                    }
                } else {
                    // A rejected request shows the server message and only stops the matching
                    // indicator.
                    ToastUtil.getInstance().show(fundRecordBean.message);
                    if (isFirst) {
                        ptrFrameLayout.refreshComplete();
                    } else {
                        fundRecordAdapter.notifyLoadMoreCompleted();
                    }
                }
            }
        });
    }
}
