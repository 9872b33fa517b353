/*
 * Shows one after-sales refund. The refund_id passed in the starting intent is posted to the
 * refund detail service, and a response whose code is "200" has its data string parsed with
 * fastjson into AfterSalesDetailBean.Bean. The bean's items fill the RecyclerView through
 * AfterDetail_Adapter, and its order time, reason, apply time, price, status and order number fill
 * the text views. Any other code, or a failed request, leaves the screen as laid out.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.AfterDetail_Adapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.base.BaseLoadMoreAdapter;
import com.welrabex.feimily.bean.mine.AfterSalesDetailBean;
import com.welrabex.feimily.http.HttpManager;

public class AfterSalesDetail_Activity extends BaseActivity {


    TextView afterSalesAddTime;
    TextView afterSalesApplyAlltotal;
    TextView afterSalesRefundWay;
    TextView tvStyle;
    RecyclerView recyler_sales;


    private AfterDetail_Adapter adapter;

    String id;
    TextView afterSalesSn;
    TextView afterSalesSTime;
    TextView afterSalesReason;
    TextView tvTitle,afterSalesY;

    ImageView ivBaseBack;



    String refundId;






    @Override
    protected int getLayout() {
        return R.layout.activity_newafter_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        afterSalesSn = $(R.id.afterSales_sn);
        afterSalesAddTime = $(R.id.afterSales_addTime);
        afterSalesSTime = $(R.id.afterSales_STime);
        afterSalesRefundWay = $(R.id.refund_way);
        afterSalesApplyAlltotal = $(R.id.apply_alltotal);
        afterSalesReason = $(R.id.reason);
        tvTitle = $(R.id.tvTitle);
        afterSalesY = $(R.id.afterSalesY);
        recyler_sales=$(R.id.recyler_sales);
        tvStyle=$(R.id.tv_style);
        ivBaseBack = $(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClick(v);
            }
        });
        tvTitle.setText("售后详情");

        // Read once here; getData sends it as the only request parameter.
        refundId = getIntent().getStringExtra("refund_id");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyler_sales.setLayoutManager(linearLayoutManager);
         adapter = new AfterDetail_Adapter(this);
        recyler_sales.setAdapter(adapter);

        // The whole detail arrives in one response, so load-more has nothing to fetch and just
        // ends the adapter's loading state at once.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                adapter.notifyLoadMoreCompleted();
            }
        });
        getData();


    }

    private void getData() { /// 详情
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("refund_id", refundId);
        HttpManager.getInstance().post("http://after.shop.example/refund/app_get_refund_detail", map, new HttpManager.ResponseCallback<AfterSalesDetailBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(AfterSalesDetailBean afterSalesDetailBean) {
                // The code is compared as a string, and data is itself a JSON string that needs a
                // second parse into the bean.
                if ("200".equals(afterSalesDetailBean.code)) {
                    String data = afterSalesDetailBean.data;
                    AfterSalesDetailBean.Bean bean = JSON.parseObject(data, AfterSalesDetailBean.Bean.class);
                    adapter.setData(bean.items);

                    // Each label is fixed text followed by the raw field value, so a null field
                    // shows as "null".
                    afterSalesAddTime.setText("下单时间:  "+bean.order_time);
                    afterSalesY.setText("申请退款原因:  "+bean.comment);

                    afterSalesSTime.setText("申请时间:  "+bean.refund_time);
                    // A missing price shows a placeholder instead of the text "￥null" that
                    // concatenation would give.
                    if (bean.price == null ) {
                        afterSalesApplyAlltotal.setText("金额未确定");
                    } else {
                        afterSalesApplyAlltotal.setText("￥"+bean.price);
                    }
                    tvStyle.setText(bean.status_name);

                    afterSalesSn.setText("订单编号："+bean.sn);
                }
            }

        });

    }

    /**
     * Receives clicks forwarded from the back button's listener; only ivBaseBack is handled, and
     * it closes the screen.
     */
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }

    }

}
