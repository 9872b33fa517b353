/*
 * Shows the member's own evaluations in a paged list with pull-to-refresh. The list field is the
 * same instance handed to the adapter's constructor; refresh clears it and page 1 is added back
 * into it before setData. Load-more requests pageNo + 1, and pageNo advances only when that page
 * has items. getDate's isFirst flag decides whether the refresh header or the load-more footer is
 * released, and on every path one of them is released.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.MyEvaluateAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.MyEvaluateBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    TextView tvHorizontal;
    RecyclerView recyclerView;
    PtrFrameLayout ptrFrameLayout;
    TextView tvNoData;
    LinearLayout viewNoDataLayout;
    /**
     * Owned by this activity and shared with the adapter. Page 1 results are added to it, and
     * refresh clears it first so rows are not doubled.
     */
    List<MyEvaluateBean.DataBean> list=new ArrayList<>();
    MyEvaluateAdapter myEvaluateAdapter;
    MyEvaluateBean myEvaluateBean;
    /**
     * Last page that arrived with items; reset to 1 whenever page 1 is requested.
     */
    int pageNo=1;
    public static final String COM_IMAGE_URL = "http://comment.shop.example/";
    public static final String COM_IMAGE_URL_TITLE = "http://images.shop.example/";
    public String productId;
    @Override
    protected int getLayout() {
        return R.layout.activity_comments;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle=$(R.id.tvTitle);
        tvHorizontal=$(R.id.tv_horizontal);
        recyclerView=$(R.id.comment_recycler);
        ptrFrameLayout=$(R.id.ptrFrameLayout);
        tvNoData=$(R.id.tvNoData);
        viewNoDataLayout=$(R.id.viewNoDataLayout);
        $(R.id.ivBaseBack).setOnClickListener(this);
        tvHorizontal.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.comment));

        getLinearLayoutManager();
        myEvaluateAdapter=new MyEvaluateAdapter(this,list);
        recyclerView.setAdapter(myEvaluateAdapter);
        // Has to come after the adapter is created, because it registers the load-more listener on
        // myEvaluateAdapter.
        initRefresh();
        pageNo=1;
        getDate(1,true);
    }

    private void initRefresh() {
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        // Stops a sideways swipe inside the list from starting a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing here, before the request, is what keeps the page 1 addAll from
                // appending a second copy.
                list.clear();
                pageNo=1;
                getDate(1,true);
            }
        });
        myEvaluateAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getDate(pageNo+1,false);
            }
        });
    }

    private void getLinearLayoutManager() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The page size is fixed at 10 in the query, and pagNo is only used to build the URL.
     */
    private void getDate(int pagNo, final boolean isFirst){
        HttpManager.getInstance().get("http://api.shop.example/memberService/evaluate/getEvaluates" + "?pageNo=" + String.valueOf(pagNo) + "&pageSize=10",
                new HttpManager.ResponseCallback<MyEvaluateBean>() {

                    @Override
                    public void onFail() {
                        // Header or footer is chosen from whether page 1 was requested.
                        if (isFirst){
                            ptrFrameLayout.refreshComplete();
                        }else {
                            myEvaluateAdapter.notifyLoadMoreCompleted();
                        }

                    }

                    @Override
                    public void onSuccess(MyEvaluateBean myEvaluateBean) {
                       if (myEvaluateBean.successful==true){
                           // A null data field on page 1 hides the whole list and shows the
                           // no-data text.
                           if (CheckUtil.isNull(myEvaluateBean.data)){
                               if (isFirst){
                                   // The refresh layout itself is hidden, which also removes the
                                   // pull gesture; no code in this class shows it again.
                                   ptrFrameLayout.setVisibility(View.GONE);
                                   viewNoDataLayout.setVisibility(View.VISIBLE);
                                   tvNoData.setText("没有评论哦！");
                                   ptrFrameLayout.refreshComplete();
                               }else {
                                   myEvaluateAdapter.notifyLoadMoreCompleted();
                               }
                               return;
                           }
                           if (isFirst){
                               // A non-empty page 1 is added into the shared list and handed back
                               // to the adapter.
                               if (myEvaluateBean.data.size()>0) {
                                   list.addAll(myEvaluateBean.data);
                                   myEvaluateAdapter.setData(list);
                                   ptrFrameLayout.refreshComplete();
                               }else {
                                   ptrFrameLayout.setVisibility(View.GONE);
                                   viewNoDataLayout.setVisibility(View.VISIBLE);
                                   tvNoData.setText("没有评论哦！");
                                   ptrFrameLayout.refreshComplete();
                               }
                           }else {
                               if (myEvaluateBean.data.size()>0){
                                   // pageNo moves only after rows are appended, so an empty page
                                   // leaves it unchanged and the same page is asked for again next
                                   // time.
                                   myEvaluateAdapter.addData(myEvaluateBean.data);
                                   pageNo++;
                               }else{
                                   ToastUtil.getInstance().show("已加载完数据！");
                               }
                               // The footer is released whether or not the page had items.
                               myEvaluateAdapter.notifyLoadMoreCompleted();
                           }
                       }else {
                           // A false successful flag shows the server's message and releases
                           // whichever indicator this request started.
                           ToastUtil.getInstance().show(myEvaluateBean.message);
                           if (isFirst){
                               ptrFrameLayout.refreshComplete();
                           }else {
                               myEvaluateAdapter.notifyLoadMoreCompleted();
                           }
                       }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }
}
