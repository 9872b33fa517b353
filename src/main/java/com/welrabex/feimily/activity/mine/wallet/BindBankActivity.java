/*
 * Lists the member's bound bank cards in a pull-to-refresh RecyclerView and lets the user pick,
 * delete or add one. Every reload goes through initData, which posts only the stored memberId to
 * the card list endpoint and appends the answer to the list shared with BindBankAdapter. Callers
 * clear that list and set pageNo to 1 first. The adapter's OnDelCallBack and OnDefCallBack both
 * post the card's id to updateCard and close the screen, while onDelLongCallBack asks for
 * confirmation and then posts it to deleteCard. A successful answer to either posts
 * UPDATA_BANKLIST on EventBus and reloads. The add button opens AddBankActivity, and an
 * ADDDATA_BANKLIST event triggers a reload.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.BindBankAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.bean.mine.BindBankBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.interfac.OnclickCallBack;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择银行卡
 */
public class BindBankActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    RecyclerView bindBankRecyclerView;
    BindBankAdapter bindBankAdapter;
    ImageView ivRight;
    /**
     * Request parameters; each request builds a fresh map and stores it here, replacing the
     * previous one.
     */
    ArrayMap<String, String> map;
    PtrFrameLayout ptrFrameLayout;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    /**
     * Page counter; every load in this screen sets it to 1 before calling initData.
     */
    private int pageNo = 1;
    /**
     * Backing rows, handed to BindBankAdapter at construction and reused by every reload: callers
     * clear it, initData appends the response, then setData pushes it to the adapter.
     */
    List<BindBankBean.DataBean> list = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_bindbank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        ivRight = (ImageView) $(R.id.ivRight);
        ptrFrameLayout = (PtrFrameLayout) $(R.id.ptrFrameLayout);
        bindBankRecyclerView = (RecyclerView) $(R.id.bindBankRecyclerView);
        tvNoData = (TextView) $(R.id.tvNoData);
        viewNoDataLayout = (LinearLayout) $(R.id.viewNoDataLayout);
        $(R.id.ivBaseBack).setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvTitle.setText("选择银行卡");
        ivRight.setImageResource(R.mipmap.addbank);
        // A RecyclerView lays out nothing without a layout manager, so it is set first; the
        // adapter is attached next, and the first load runs last, after the refresh and click
        // listeners exist.
        getLinearLayoutManager();
        bindBankAdapter = new BindBankAdapter(BindBankActivity.this, list);
        bindBankRecyclerView.setAdapter(bindBankAdapter);
        initRefresh();
        pageNo = 1;
        initData(pageNo, true);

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
                // Empties the rows and pushes the empty list to the adapter at once, so stale
                // cards vanish while page 1 is fetched again.
                list.clear();
                bindBankAdapter.setData(list);
                pageNo = 1;
                initData(pageNo, true);
            }
        });
        bindBankAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Loads nothing: the card list request takes no page, so the first load brings
                // every card. This only ends the footer's load-more so that it can be asked again.
                bindBankAdapter.notifyLoadMoreCompleted();
            }
        });
        bindBankAdapter.setOnCallBack(new OnclickCallBack() {

            @Override
            public void OnDelCallBack(View view, int position) {
                // finish() follows right after the request is sent, without waiting for its
                // response.
                setOneAddress(list.get(position).id);
                finish();
            }

            @Override
            public void onDelLongCallBack(View view, final int position) {
                // Buttons are passed in this order, so the listener's index is 0 for 确定 and 1 for
                // 取消; the cancel and destructive slots are null.
                new AlertView("删除提示", "您确定要删除该银行卡吗?", null, new String[]{"确定", "取消"}, null, BindBankActivity.this, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int p) {
                        // Only the confirm button (index 0) deletes; any other index does nothing
                        // here.
                        if (p == 0) {
                            // position is captured as final when the dialog opens and is looked up
                            // in list only once the user confirms.
                            deleteBank(list.get(position).id);
                        }
                    }
                }).show();
            }

            @Override
            public void OnDefCallBack(View view, int position) {
                Log.e("AAA", "OnDefCallBack:----> " + list.get(position).id);
                setOneAddress(list.get(position).id);
                finish();
            }

            @Override
            public void OnclickEditCallBack(View view, int position) {
            }
        });
    }

    /**
     * Posts the member id and the chosen card id to updateCard; a failed request is ignored, and a
     * rejected one shows the server message.
     */
    private void setOneAddress(String id) {
        Log.e("AAA", "OnDefCallBack:----> " + id);
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(BindBankActivity.this));
        map.put("id", id);
        HttpManager.getInstance().post("https://api.mall.example/member_ship/member/card/updateCard", map, new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ComBean comBean) {
                if (comBean.successful) {
                    // Broadcasts UPDATA_BANKLIST to EventBus subscribers before reloading this
                    // list.
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATA_BANKLIST));
                    // Clears the rows but leaves the adapter untouched until initData calls
                    // setData with the new response.
                    list.clear();
                    pageNo = 1;
                    initData(pageNo, true);
                } else {
                    ToastUtil.getInstance().show(comBean.message);
                }

            }
        });
    }

    /**
     * Same request shape as setOneAddress, sent to deleteCard. On success it reloads from page 1
     * and toasts the server message, which is also what a rejection shows.
     */
    private void deleteBank(String string) {
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(BindBankActivity.this));
        map.put("id", string);
        HttpManager.getInstance().post("https://api.mall.example/member_ship/member/card/deleteCard", map, new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ComBean comBean) {
                if (comBean.successful) {
                    EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATA_BANKLIST));
                    list.clear();
                    bindBankAdapter.setData(list);
                    pageNo = 1;
                    initData(pageNo, true);
                    ToastUtil.getInstance().show(comBean.message);
                } else {
                    ToastUtil.getInstance().show(comBean.message);
                }
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bindBankRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Fetches the whole card list for the stored member id. isFirst chooses which indicator to
     * stop: true ends the pull-to-refresh header, false ends the adapter's load-more footer.
     * Callers clear list beforehand, because results are appended to it.
     */
    private void initData(int pagNo, final boolean isFirst) {
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(BindBankActivity.this));
        HttpManager.getInstance().post("https://api.mall.example/member_ship/member/card/list", map, new HttpManager.ResponseCallback<BindBankBean>() {

            @Override
            public void onFail() {
                // A failure stops the matching indicator and shows a retry hint; list stays as the
                // caller left it.
                if (isFirst) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    bindBankAdapter.notifyLoadMoreCompleted();
                }
                ToastUtil.getInstance().show("加载失败，请重试");
            }

            @Override
            public void onSuccess(BindBankBean bindBankBean) {
                if (bindBankBean.successful) {
                    // When CheckUtil.isNull flags the data, the list area is hidden and the
                    // no-card message shown. pageNo is 1 here because every caller sets it so, so
                    // the refresh header is the one stopped.
                    if (CheckUtil.isNull(bindBankBean.data)) {
                        ptrFrameLayout.setVisibility(View.GONE);
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        tvNoData.setText("没有绑定银行卡哦！");
                        if (pageNo == 1) {
                            ptrFrameLayout.refreshComplete();
                        } else {
                            // 本次没有数据加载了 没有更多数据
                            bindBankAdapter.notifyLoadMoreCompleted();
                        }
                    } else if (isFirst) {
                        if (bindBankBean.data.size() > 0) {
                            // Appends into the already cleared list, so a response of 3 cards
                            // leaves the list with exactly those 3. It then reveals the list and
                            // hides the empty view.
                            list.addAll(bindBankBean.data);
                            bindBankAdapter.setData(list);
                            ptrFrameLayout.refreshComplete();
                            ptrFrameLayout.setVisibility(View.VISIBLE);
                            viewNoDataLayout.setVisibility(View.GONE);
                        } else {
                            // A present but empty array gets the same empty state as missing data.
                            ptrFrameLayout.setVisibility(View.GONE);
                            viewNoDataLayout.setVisibility(View.VISIBLE);
                            tvNoData.setText("没有绑定银行卡哦！");
                            ptrFrameLayout.refreshComplete();
                        }

                    } else {
                        // Appends a further page and advances pageNo only when that page brought
                        // rows; an empty page just reports that everything is loaded.
                        if (bindBankBean.data.size() > 0) {
                            bindBankAdapter.addData(bindBankBean.data);
                            pageNo += 1;
                        } else {
                            ToastUtil.getInstance().show("已加载完数据！");
                        }
                        bindBankAdapter.notifyLoadMoreCompleted();

                    }

                } else {
                    // When successful is false, the server message is shown and the indicator
                    // stopped, with the list left as it is.
                    ToastUtil.getInstance().show(bindBankBean.message);
                    if (isFirst) {
                        ptrFrameLayout.refreshComplete();
                    } else {
                        bindBankAdapter.notifyLoadMoreCompleted();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.ivRight:
                // startActivity asks for no result; this screen reloads only when an
                // ADDDATA_BANKLIST event arrives in onEventComing.
                Intent in = new Intent(BindBankActivity.this, AddBankActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returns true so BaseActivity binds this screen to EventBus; onEventComing below depends
        // on that binding.
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        super.onEventComing(eventCenter);
        // Only ADDDATA_BANKLIST is handled: it clears the rows, resets paging and reloads as a
        // first load.
        if (eventCenter.getEventCode() == EventBusConst.ADDDATA_BANKLIST) {
            list.clear();
            bindBankAdapter.setData(list);
            pageNo = 1;
            initData(pageNo, true);
        }
    }
}
