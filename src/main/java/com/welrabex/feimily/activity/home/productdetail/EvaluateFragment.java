/*
 * Lists a product's reviews in pages of ten, filtered by four grade tabs, with pull-to-refresh and
 * load-more. ListMap caches the accumulated reviews for each grade and numberMap the last page
 * requested for it, while grade records the grade of the latest first-page response. Choosing a
 * tab calls getEvaluateData for page 1, which fills the cache only for a grade seen for the first
 * time and otherwise shows what is already cached. Load-more and refresh go through splshData,
 * which appends pages to the current grade's cached list, and a loading dialog spans each tab
 * request.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.home.adapter.Product_AllReviews_Adapter;
import com.welrabex.feimily.base.BaseFragment;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.home.AllEvaluate;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @class describe 评价详情
 */

public class EvaluateFragment extends BaseFragment implements View.OnClickListener {

    private PtrFrameLayout ptrFrameLayout;
    private RecyclerView evaluateRecycler;
    private LinearLayout llAll;
    private LinearLayout llGood;
    private LinearLayout llCentro;
    private LinearLayout llBad;
    private TextView tvAll;
    private TextView tvGood;
    private TextView tvCentro;
    private TextView tvBad;
    private ImageView ivNoData;
    private TextView tvNoData;
    int pageNo = 1;
    private Bundle bundle;
    /**
     * Argument key for the goods id; onViewCreated reads it with no null check, so arguments
     * containing it are required.
     */
    public static final String ID = "id";
    private String id;
    private ArrayMap<String, String> arrayMap;
    /**
     * Page size sent with every request by both request methods.
     */
    int pageSize = 10;
    /**
     * Set from each successful getEvaluateData response, even one with no reviews; load-more and
     * refresh both act on this grade.
     */
    int grade;
    public DialogLoading loading;
    private LinearLayout viewNoDataLayout;
    /**
     * Holds the first page for a grade just before it is stored in ListMap; later pages are
     * appended to the same list through ListMap.
     */
    List<AllEvaluate.DataBean.DataListBean> list;

    @Override
    protected int getLayout() {
        return R.layout.evaluate_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        llAll = $(R.id.ll_all);
        llGood = $(R.id.ll_good);
        llCentro = $(R.id.ll_centro);
        llBad = $(R.id.ll_bad);
        evaluateRecycler = $(R.id.product_listRecycler);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        tvAll = $(R.id.tv_all);
        tvGood = $(R.id.tv_good);
        tvCentro = $(R.id.tv_centro);
        tvBad = $(R.id.tv_bad);
        ivNoData = $(R.id.ivNoData);
        tvNoData = $(R.id.tvNoData);
        viewNoDataLayout = $(R.id.viewNoDataLayout);
        llAll.setOnClickListener(this);
        llGood.setOnClickListener(this);
        llCentro.setOnClickListener(this);
        llBad.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        evaluateRecycler.setLayoutManager(linearLayoutManager);
        adapter = new Product_AllReviews_Adapter(getActivity());
        evaluateRecycler.setAdapter(adapter);
        // Load-more bumps the current grade's page and fetches it; for example, grade 5 at page 2
        // requests page 3. It relies on numberMap already holding that grade, which happens once
        // its first page returned reviews.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                numberMap.put(grade, numberMap.get(grade) + 1);
                splshData(grade, numberMap.get(grade));
            }
        });
        bundle = getArguments();
        id = bundle.getString(ID);
        // The dialog is created before the first select, whose reply dismisses it even though it
        // was not shown for that initial load.
        loading = new DialogLoading(getContext());
        initRefresh();
        select(R.id.ll_all);
    }

    private void initRefresh() {
        PtrClassicDefaultHeader ptrClassicFrameLayout = new PtrClassicDefaultHeader(getActivity());
        // Horizontal drags do not start a refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        //下拉刷新
        ptrFrameLayout.setHeaderView(ptrClassicFrameLayout);
        ptrFrameLayout.addPtrUIHandler(ptrClassicFrameLayout);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // ListMap.size() checks whether any grade is cached, not this one. When something
                // is, the current grade's list is emptied, its page reset to 1 and page 1
                // refetched through splshData, which appends into the emptied list; otherwise the
                // header is simply closed.
                if (ListMap.size() > 0) {
                    //下拉刷新
                    ListMap.get(grade).clear();
                    numberMap.put(grade, 1);
                    splshData(grade, numberMap.get(grade));
                } else {
                    ptrFrameLayout.refreshComplete();
                }
            }
        });
    }

    /**
     * Requests one page for a grade with type fixed at "1". A reply with reviews hides the empty
     * view; for a grade with no cached list, it also stores the page as that grade's new list and
     * records page in numberMap.
     */
    private void getEvaluateData(final int grade, final int page) {
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId", id);
        arrayMap.put("pageNo", page + "");
        arrayMap.put("pageSize", pageSize + "");
        arrayMap.put("type", "1");
        arrayMap.put("grade", grade + "");
        HttpManager.getInstance().post("http://api.mall.example/merchandise/goods/comment/list", arrayMap, new HttpManager.ResponseCallback<AllEvaluate>() {
            @Override
            public void onFail() {
                loading.dismiss();
            }

            @Override
            public void onSuccess(AllEvaluate allEvaluate) {
                try {
                    EvaluateFragment.this.grade = grade;
                    Log.e("test", allEvaluate.code + "......." + (allEvaluate.data == null ? 0 : allEvaluate.data.dataList.size()));
                    if ("200".equals(allEvaluate.code) && allEvaluate.data != null && allEvaluate.data.dataList.size() > 0) {
                        loading.dismiss();
                        viewNoDataLayout.setVisibility(View.GONE);
                        ptrFrameLayout.setVisibility(View.VISIBLE);
                        // A grade already in ListMap keeps its cache and this response is
                        // discarded; for example, returning to the good tab after loading three
                        // pages shows all thirty cached reviews rather than page 1 again.
                        if (ListMap.get(grade) == null) {
                            numberMap.put(grade, page);
                            list = new ArrayList<>();
                            list.addAll(allEvaluate.data.dataList);
                            ListMap.put(grade, list);
                            adapter.setData(ListMap.get(grade));
                        } else {
                            adapter.setData(ListMap.get(grade));
                        }

                    } else {
                        loading.dismiss();
                        tvNoData.setText("此商品暂无评价！");
                        viewNoDataLayout.setVisibility(View.VISIBLE);
                        ptrFrameLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches a page for grade and appends it to that grade's cached list, so it expects ListMap
     * to hold the grade already; load-more and refresh both use it.
     */
    private void splshData(final int grade, int page) {
        arrayMap = new ArrayMap<>();
        arrayMap.put("goodsId", id);
        arrayMap.put("pageNo", page + "");
        arrayMap.put("pageSize", pageSize + "");
        arrayMap.put("type", "1");
        arrayMap.put("grade", grade + "");
        HttpManager.getInstance().post("http://api.mall.example/merchandise/goods/comment/list", arrayMap, new HttpManager.ResponseCallback<AllEvaluate>() {
            @Override
            public void onFail() {
                adapter.notifyLoadMoreCompleted();
                ptrFrameLayout.refreshComplete();
            }

            @Override
            public void onSuccess(AllEvaluate allEvaluate) {
                try {
                    // A non-"200" or empty page counts as the end of the data; when it was page 1
                    // (a refresh), the emptied list is still handed to the adapter so old rows
                    // disappear.
                    if ("200".equals(allEvaluate.code) && allEvaluate.data.dataList.size() > 0) {
                        ListMap.get(grade).addAll(allEvaluate.data.dataList);
                        adapter.setData(ListMap.get(grade));
                    } else {
                        if (page == 1) adapter.setData(ListMap.get(grade));
                        ToastUtil.getInstance().show("已加载所有数据！");
                    }
                    // Both indicators are completed on every handled reply, because the caller may
                    // have been either load-more or pull-to-refresh.
                    adapter.notifyLoadMoreCompleted();
                    ptrFrameLayout.refreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Product_AllReviews_Adapter adapter;
    /**
     * Accumulated reviews per grade value (0, 5, 2 or 1); an entry appears only after that grade's
     * first non-empty page.
     */
    Map<Integer, List<AllEvaluate.DataBean.DataListBean>> ListMap = new HashMap<>();
    /**
     * Last page requested per grade; load-more increments it and refresh resets it to 1.
     */
    Map<Integer, Integer> numberMap = new HashMap<>();

    private void reasetTv() {
        tvAll.setTextColor(getResources().getColor(R.color.H333333));
        tvGood.setTextColor(getResources().getColor(R.color.H333333));
        tvCentro.setTextColor(getResources().getColor(R.color.H333333));
        tvBad.setTextColor(getResources().getColor(R.color.H333333));
    }

    /**
     * Maps each tab to the grade value sent to the server (all 0, good 5, middle 2, bad 1) and
     * always starts from page 1. Whether the label is coloured before or after the request does
     * not matter, since the request is asynchronous.
     */
    private void select(int vid) {
        reasetTv();
        switch (vid) {
            case R.id.ll_all://全部
                tvAll.setTextColor(getResources().getColor(R.color.FC3E32));
                getEvaluateData(0, 1);
                break;
            case R.id.ll_good://好评
                tvGood.setTextColor(getResources().getColor(R.color.FC3E32));
                getEvaluateData(5, 1);
                break;
            case R.id.ll_centro://中评
                getEvaluateData(2, 1);
                tvCentro.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case R.id.ll_bad://差评
                getEvaluateData(1, 1);
                tvBad.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
        }
    }

    /**
     * Every tab tap shows the loading dialog first; the request started by select dismisses it on
     * failure and in both branches of a successful reply.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_all:
                loading.show();
                select(R.id.ll_all);
                break;
            case R.id.ll_good:
                loading.show();
                select(R.id.ll_good);
                break;
            case R.id.ll_centro:
                loading.show();
                select(R.id.ll_centro);
                break;
            case R.id.ll_bad:
                loading.show();
                select(R.id.ll_bad);
                break;
        }
    }
}
