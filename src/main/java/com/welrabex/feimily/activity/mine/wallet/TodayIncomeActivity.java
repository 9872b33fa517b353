/*
 * Lists today's wallet income, ten rows per page, with pull-to-refresh and load-more. init sets up
 * the recycler view and adapter, wires both gestures, then loads page 1. initData posts the
 * member, type, page and size. Its callback either replaces the rows, appends them or shows the
 * empty-state layout. mList is shared with the adapter, and pagNo only advances when a load-more
 * returns rows. Every path through the callback ends the matching refresh or load-more indicator,
 * so the gesture can trigger again.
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
import com.welrabex.feimily.adapter.mine.HistoryGetAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.WalletIncomeBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TodayIncomeActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle, hisDate, allMoney,tvNoData;
    RecyclerView todayRecyclerView;
    LinearLayout llIncomeLayout,viewNoDataLayout;
    PtrFrameLayout ptrFrameLayout;

    HistoryGetAdapter historyGetAdapter;
    WalletIncomeBean walletIncomeBean;
    /**
     * Backing list handed to the adapter; a refresh clears it before page 1 is fetched again.
     */
    List<WalletIncomeBean.DataBean.DataListBean> mList = new ArrayList<>();
    /**
     * Last page loaded successfully; load-more asks for pagNo + 1, so a failed or empty load
     * retries the same page next time.
     */
    int pagNo = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_income;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        llIncomeLayout = (LinearLayout) $(R.id.ll_income_layout);
        todayRecyclerView = (RecyclerView) $(R.id.history_recyclerView);
        hisDate = (TextView) $(R.id.history_date);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        allMoney = (TextView) $(R.id.history_allMoney);
        tvNoData = (TextView) $(R.id.tvNoData);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);

        $(R.id.ivBaseBack).setOnClickListener(this);

        tvTitle.setText("今日收入");
        hisDate.setText("当日");

        // The layout manager is set before the adapter, since a RecyclerView shows no items
        // without one.
        getLinearLayoutManager();

        historyGetAdapter = new HistoryGetAdapter(this, mList);
        todayRecyclerView.setAdapter(historyGetAdapter);

        initRefresh();

        pagNo = 1;
        initData(1, true);
    }

    private void initRefresh() {
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        // Pull gestures are ignored while the user is swiping horizontally.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing first keeps the refetched page 1 from being appended after the old
                // rows.
                mList.clear();
                pagNo = 1;
                initData(1, true);

            }
        });

        //加载更多
        historyGetAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pagNo is not changed here; the success callback increments it only when the next
                // page actually has rows.
                initData(pagNo + 1, false);
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        todayRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    /**
     * pageNo picks which indicator to close: page 1 belongs to pull-to-refresh, later pages to the
     * adapter's load-more. isFirst picks between filling mList and appending through the adapter.
     */
    private void initData(final int pageNo, final boolean isFirst) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        map.put("type", "1");
        map.put("pageNo", pageNo + "");
        map.put("pageSize", "10");

        HttpManager.getInstance().post("http://api.shop.example/member_ship/member/wallet/income", map, new HttpManager.ResponseCallback<WalletIncomeBean>() {
            @Override
            public void onFail() {
                if (pageNo == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    historyGetAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(WalletIncomeBean walletIncomeBean) {
                if (walletIncomeBean.successful) {

                    // The header total changes only when the server sends one; otherwise the
                    // previous text stays.
                    if (!CheckUtil.isNull(walletIncomeBean.data.monthCount)) {
                        allMoney.setText("当日总收入: " + walletIncomeBean.data.monthCount + "元");
                    }

                    // With no list at all, page 1 switches to the empty-state view, while a later
                    // page just ends the load-more.
                    if (CheckUtil.isNull(walletIncomeBean.data.dataList)) {
                        if (pageNo == 1) {
                            llIncomeLayout.setVisibility(View.GONE);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有收入哦！");
                            ptrFrameLayout.refreshComplete();
                        } else {
                            historyGetAdapter.notifyLoadMoreCompleted();
                        }
                    } else {
                        //加载下拉刷新数据
                        if (isFirst) {
                            if (walletIncomeBean.data.dataList.size() > 0) {
                                // Rows go into the shared mList, which is then handed back to the
                                // adapter.
                                mList.addAll(walletIncomeBean.data.dataList);
                                historyGetAdapter.setData(mList);
                                ptrFrameLayout.refreshComplete();
                            } else {
                                llIncomeLayout.setVisibility(View.GONE);
                                viewNoDataLayout.setVisibility(View.VISIBLE);
                                tvNoData.setText("没有收入哦！");
                                ptrFrameLayout.refreshComplete();
                            }

                            //加载上拉刷新数据
                        } else {
                            // Example: after page 1, pagNo is 1. A load-more asks for page 2, and
                            // if ten rows come back pagNo becomes 2. An empty page 2 shows the
                            // toast and leaves pagNo at 1.
                            if (walletIncomeBean.data.dataList.size() > 0) {
                                historyGetAdapter.addData(walletIncomeBean.data.dataList);
                                pagNo++;
                            } else {
                                ToastUtil.getInstance().show("已加载完数据！");
                            }
                            historyGetAdapter.notifyLoadMoreCompleted();
                        }
                    }

                } else {
                    // A server rejection shows its message and closes the same indicator the
                    // failure path would.
                    ToastUtil.getInstance().show(walletIncomeBean.message);
                    if (pageNo == 1) {
                        ptrFrameLayout.refreshComplete();
                    } else {
                        historyGetAdapter.notifyLoadMoreCompleted();
                    }
                }



            }
        });
    }

}
