/*
 * Shows the member's wallet summary and links to related screens. init binds the views and click
 * targets, then calls getDate. getDate posts the member id to the my-purse endpoint and writes the
 * balance, rebate, income totals and settlement note into the labels. The withdrawal screen is
 * started for a result, and a RESULT_OK return runs getDate again so the balance reflects the
 * withdrawal. The other entries just start their screens.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.Packetinfo;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    TextView tvRight;
    TextView tvMyBalance;
    TextView tvNoArrivalMoney;
    TextView tvHistoryIncome;
    TextView tvTodayIncome;
    /**
     * Rebuilt on each getDate call.
     */
    ArrayMap<String, String> map;
    /**
     * Holds the last non-empty balance from the server; an empty balance leaves the previous
     * value.
     */
    String balance;
    String member_id;
    ImageView ivToday;
    ImageView ivHistory;
    LinearLayout llTodayIncome;
    LinearLayout llIncomeLayout;
    TextView tvNote;
    @Override
    protected int getLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.llWithdraw).setOnClickListener(this);
        $(R.id.llRePwd).setOnClickListener(this);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvRight = (TextView) $(R.id.tvRight);
        tvMyBalance = (TextView) $(R.id.tvMyBalance);
        tvNoArrivalMoney = (TextView) $(R.id.tvNoArrivalMoney);
        tvHistoryIncome = (TextView) $(R.id.tvHistoryIncome);
        tvTodayIncome = (TextView) $(R.id.tvTodayIncome);
        ivToday = (ImageView) $(R.id.iv_today);
        ivHistory = (ImageView) $(R.id.iv_history);
        llTodayIncome = (LinearLayout) $(R.id.llTodayIncome);
        llIncomeLayout = (LinearLayout) $(R.id.llIncomeLayout);
        tvNote = (TextView) $(R.id.tvNote);
        llTodayIncome.setOnClickListener(this);
        llIncomeLayout.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.my_wallet));
        member_id = BaseSharedPreferences.getMId(this);
        getDate();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                MyWalletActivity.this.finish();
                break;
            case R.id.llWithdraw://提现
                Intent intent = new Intent(this, WithdrawalActivity.class);
                // onActivityResult matches request code 0 to reload the wallet after the
                // withdrawal screen returns RESULT_OK.
                startActivityForResult(intent, 0);
                break;
            case R.id.llTodayIncome:
                startActivity(new Intent(this, TodayIncomeActivity.class));
                break;
            case R.id.llIncomeLayout:
                startActivity(new Intent(this, HistoryIncomeActivity.class));
                break;
            case R.id.llRePwd://重置支付密码
            startActivity(new Intent(this,PhoneMsgActivity.class));
            break;
            case R.id.tvRight://资金记录
                startActivity(new Intent(this, FundRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, such as leaving the withdrawal screen with back, do not trigger a
        // reload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    getDate();
                    break;
            }
        }
    }

    /**
     * Fetches the wallet summary by posting the member id read from preferences to the my-purse
     * endpoint, then fills the balance, pending rebate, history and today income, and the
     * settlement note. On network failure nothing happens, so the labels keep their previous
     * values.
     */
    private void getDate() {
        map = new ArrayMap<>();
        map.put("memberId", BaseSharedPreferences.getMId(this));
        HttpManager.getInstance().post("https://api.shop.example/member_ship/member/wallet/my-purse", map, new HttpManager.ResponseCallback<Packetinfo>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(Packetinfo packetinfo) {
                if (packetinfo.successful) {
                    if (!CheckUtil.isNull(packetinfo.data)) {
                        if (!CheckUtil.isNull(packetinfo.data.balance)) {
                            balance = packetinfo.data.balance;
                        }
                        // The balance label is set from the response whether or not the balance
                        // check above passed.
                        tvMyBalance.setText("  ¥" + packetinfo.data.balance);
                        tvNoArrivalMoney.setText("  ¥" + packetinfo.data.rebate);
                        tvHistoryIncome.setText(packetinfo.data.historyBonus + "");
                        tvTodayIncome.setText(packetinfo.data.todayBonus + "");
                        // day is the number of days after order payment before each rebate
                        // arrives, inserted into the note text.
                        tvNote.setText("您的每笔返利，订单付款"+String.valueOf(packetinfo.data.day)+"天后才会到账");
                    }
                } else {
                    ToastUtil.getInstance().show(packetinfo.message);
                }
            }
        });

    }

}
