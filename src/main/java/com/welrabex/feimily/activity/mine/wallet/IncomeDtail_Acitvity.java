/*
 * Shows the detail of one income record. init posts the bonusId extra from the launching intent
 * once, and the response fills the order code, amounts, time, shipping fields and a list of bonus
 * rows. The saved response lets the look_Info button open LogInfo_Activity for that order. Until a
 * successful response with data arrives, the button does nothing.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.mine.LogInfo_Activity;
import com.welrabex.feimily.adapter.mine.MyWalletIncomeDetailAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.MyWalletIncomeDetailBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class IncomeDtail_Acitvity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    RecyclerView recycler;
    TextView status;
    TextView name;
    TextView phone;
    TextView address;
    TextView sn;
    TextView bounsMoney;
    TextView time;
    TextView orderCount;
    MyWalletIncomeDetailAdapter myWalletIncomeDetailAdapter;
    /**
     * Backing list shared with the adapter. It is refilled in place and followed by
     * notifyDataSetChanged, so the adapter keeps seeing the same list object.
     */
    List<MyWalletIncomeDetailBean.DataBean.MemberBonusDetailListBean> goodslist = new ArrayList<>();
    /**
     * Read from the launching intent's bonusId extra and sent as the only request parameter.
     */
    String bonusId;
    /**
     * Holds the last successful response. It stays null until one arrives, and onClick checks it
     * before opening LogInfo_Activity.
     */
    MyWalletIncomeDetailBean bean;
    @Override
    protected int getLayout() {
        return R.layout.activity_income_item_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        recycler=(RecyclerView)$(R.id.recyclerView_detail);
        status=(TextView)$(R.id.status);
        name=(TextView)$(R.id.name);
        phone=(TextView)$(R.id.phone);
        address=(TextView)$(R.id.address);
        sn=(TextView)$(R.id.sn);
        bounsMoney=(TextView)$(R.id.bounsMoney);
        time=(TextView)$(R.id.time);
        orderCount=(TextView)$(R.id.orderCount);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.look_Info).setOnClickListener(this);
        tvTitle.setText("消费详情");
        bonusId=getIntent().getStringExtra("bonusId");
        myWalletIncomeDetailAdapter=new MyWalletIncomeDetailAdapter(this,goodslist);
        recycler.setAdapter(myWalletIncomeDetailAdapter);
        getLinearLayoutManager();
        // The request starts from init, so the text fields stay blank until the response returns.
        initData();
    }
    //设置布局样式
    private void getLinearLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(linearLayoutManager);
    }

    private void initData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bonusId", bonusId);
        HttpManager.getInstance().post("https://api.shop.example/member_ship/member/wallet/income/detail", map, new HttpManager.ResponseCallback<MyWalletIncomeDetailBean>() {
            // On failure nothing is shown, bean stays null and the look_Info button does nothing.
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyWalletIncomeDetailBean incomeDetailBean) {
                    if (incomeDetailBean.successful) {
                         // bean is saved even when data is null; onClick's check on bean.data
                         // covers that case.
                         bean=incomeDetailBean;
                        if (!CheckUtil.isNull(incomeDetailBean.data)){
                            sn.setText("订单编号: "+incomeDetailBean.data.orderCode);
                            orderCount.setText("商品总额:  ¥" + incomeDetailBean.data.productAmount);
                            // Prefixing an empty string turns money into text, whatever its type.
                            bounsMoney.setText(""+incomeDetailBean.data.money);
                            time.setText(incomeDetailBean.data.createdTime);
                            name.setText("收货人:"+incomeDetailBean.data.shipName);
                            status.setText(incomeDetailBean.data.shipMsg);
                            address.setText("地址:"+incomeDetailBean.data.shipAddress);
                            phone.setText("电话:"+incomeDetailBean.data.shipMobile);
                        }
                        if (!CheckUtil.isNull(incomeDetailBean.data)
                                && !CheckUtil.isNull(incomeDetailBean.data.memberBonusDetailList)) {
                            // The rows are replaced only when the response has at least one entry.
                            // An empty or missing list keeps what the adapter already shows.
                            if (incomeDetailBean.data.memberBonusDetailList.size() > 0) {
                                goodslist.clear();
                                goodslist.addAll(incomeDetailBean.data.memberBonusDetailList);
                                myWalletIncomeDetailAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtil.getInstance().show(incomeDetailBean.message);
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
            case R.id.look_Info:
                // 详情尚未加载成功时不跳转
                if (bean == null || bean.data == null) {
                    break;
                }
                Intent intent=new Intent(IncomeDtail_Acitvity.this,LogInfo_Activity.class);
                // orderId is passed as a String, built by concatenation, under LogInfo_Activity's
                // orderId key.
                intent.putExtra(LogInfo_Activity.orderId,""+bean.data.orderId);
                startActivity(intent);
                break;
        }
    }
}
