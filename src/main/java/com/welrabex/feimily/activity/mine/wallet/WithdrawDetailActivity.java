/*
 * Shows the details of one withdrawal. The id from the "withdrawld" extra is posted to the
 * withdrawal log endpoint. On success the callback fills in the method with the account's last
 * four characters, the amount, the creation time and the remark. Any handling steps are listed
 * through MyWalletTxAdapter, and the last step's event name is shown as the overall status. A
 * failed request changes nothing, and a server rejection shows its message.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.adapter.mine.MyWalletTxAdapter;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.MyWalletTxDetailBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

public class WithdrawDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle, tvWay, tvMoney, tvAllOperation, tvCreateTime, tvRemark;
    RecyclerView txRecyclerView;
    /**
     * Id read from the "withdrawld" extra and sent as withdrawalId.
     */
    String withdrawld;
    /**
     * Created only when the response has at least one handling step.
     */
    private MyWalletTxAdapter myWalletTxAdapter;


    @Override
    protected int getLayout() {
        return R.layout.activity_tx_detail_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        tvWay = (TextView) $(R.id.tx_way);
        tvMoney = (TextView) $(R.id.tx_money);
        tvAllOperation = (TextView) $(R.id.tx_allOperation);
        tvCreateTime = (TextView) $(R.id.tx_createTime);
        tvRemark = (TextView) $(R.id.tx_remark);
        txRecyclerView = (RecyclerView) $(R.id.tx_recyclerView);

        $(R.id.ivBaseBack).setOnClickListener(this);

        tvTitle.setText("提现详情");

        withdrawld = getIntent().getStringExtra("withdrawld");
        Log.e("AAA", "init: " + withdrawld);
        initData();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    private void initData() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("withdrawalId", withdrawld);
        HttpManager.getInstance().post("http://api.shop.example/member_ship/member/withdrawal/list/log", map, new HttpManager.ResponseCallback<MyWalletTxDetailBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(MyWalletTxDetailBean myWalletTxDetailBean) {
                if (myWalletTxDetailBean.successful) {
                    if (!CheckUtil.isNull(myWalletTxDetailBean.data)) {

                        String account = myWalletTxDetailBean.data.account;
                        // Only the last four characters of the account are shown; for example an
                        // account ending in 1234 with a given way shows as "way (1234)".
                        tvWay.setText(myWalletTxDetailBean.data.way + " (" + account.substring(account.length() - 4, account.length()) + ")");
                        tvMoney.setText(myWalletTxDetailBean.data.amount + " 元");
                        // The layout manager and adapter are set only when steps exist; with none,
                        // the list stays unset and tvAllOperation keeps its layout text.
                        if (myWalletTxDetailBean.data.handleProcess.size() > 0) {
                            int size = myWalletTxDetailBean.data.handleProcess.size();
                            initLinearLayoutManager();
                            // The entry at index size - 1 is shown as the overall status.
                            tvAllOperation.setText(myWalletTxDetailBean.data.handleProcess.get(size - 1).eventName);
                            myWalletTxAdapter = new MyWalletTxAdapter(WithdrawDetailActivity.this, myWalletTxDetailBean.data.handleProcess);
                            txRecyclerView.setAdapter(myWalletTxAdapter);
                        }
                        tvCreateTime.setText(myWalletTxDetailBean.data.createTime);
                        tvRemark.setText(myWalletTxDetailBean.data.remark);

                    }
                } else {
                    ToastUtil.getInstance().show(myWalletTxDetailBean.message);
                }
            }
        });
    }

    /**
     * Vertical list for the handling steps, called just before the adapter is attached.
     */
    private void initLinearLayoutManager() {
        LinearLayoutManager recyclerViewLinearLayoutManager = new LinearLayoutManager(this);
        recyclerViewLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        txRecyclerView.setLayoutManager(recyclerViewLinearLayoutManager);
    }
}
