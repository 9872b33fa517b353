/*
 * Lets the user pick a payment method on a payment and delivery screen, showing the choice by
 * restyling two text tiles. init registers this activity as the click listener for the back icon,
 * confirm button and option tiles, sets the title and preselects online payment with select(0).
 * Each later tap on a payment tile goes through select, and back or confirm closes the activity.
 */
package com.welrabex.feimily.activity.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

public class PaySendInfo_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBaseBack;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvHorizontal;
    private TextView onlinePayment;
    private TextView cashPay;
    private TextView sendType;
    private TextView tvOk;

    @Override
    protected int getLayout() {
        return R.layout.paysendinfo;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvRight = (TextView) $(R.id.tvRight);
        onlinePayment = (TextView) $(R.id.online_payment);
        cashPay = (TextView) $(R.id.cash_pay);
        sendType= (TextView) $(R.id.send_type);
        tvHorizontal = (TextView) $(R.id.tv_horizontal);
        tvOk = (TextView) $(R.id.tv_ok);
        ivBaseBack.setOnClickListener(this);
        onlinePayment.setOnClickListener(this);
        cashPay.setOnClickListener(this);
        sendType.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        tvHorizontal.setVisibility(View.VISIBLE);
        tvTitle.setText("支付配送");
        select(0);
    }
    /**
     * Works as a single choice: resetText first grays both tiles, then only the tile for i gets
     * the selected background and red text; 0 is online payment, 1 is cash, and any other value
     * leaves both unselected.
     */
    public void select(int i){
        resetText();
        switch (i){
            case  0:
                onlinePayment.setBackgroundResource(R.drawable.textview_bg_select);
                onlinePayment.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
            case  1:
                cashPay.setBackgroundResource(R.drawable.textview_bg_select);
                cashPay.setTextColor(getResources().getColor(R.color.FC3E32));
                break;
        }
    }

    /**
     * Restores the unselected drawable and gray text on both payment tiles, so at most one stays
     * highlighted after select applies its choice.
     */
    private void resetText() {
        cashPay.setBackgroundResource(R.drawable.textview_bg);
        cashPay.setTextColor(getResources().getColor(R.color.F888888));
        onlinePayment.setBackgroundResource(R.drawable.textview_bg);
        onlinePayment.setTextColor(getResources().getColor(R.color.F888888));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tv_ok:
                finish();
                break;
            case R.id.online_payment:
                select(0);
                break;
            case R.id.cash_pay:
                select(1);
                break;
        }

    }
}
