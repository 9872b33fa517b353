/*
 * Password settings screen with two routes. The remember-password row opens VerifyPasswordActivity
 * with type "WithdrawalPwd", and the forgot-password row opens PhoneMsgActivity with type "2"; the
 * back icon finishes the screen.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

/**
 * 设置提现密码
 */

public class WithdrawalPwdActivity extends BaseActivity implements View.OnClickListener {


    TextView tvTitle;

    @Override
    protected int getLayout() {
        return R.layout.activity_withdrawal_pwd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.llRememberPwd).setOnClickListener(this);
        $(R.id.llForgotPwd).setOnClickListener(this);
        tvTitle.setText("密码设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.llRememberPwd:
                // The "type" extra marks this entry; WithdrawalActivity opens the same page with
                // no extra, and the verify result then triggers a withdrawal.
                Intent in=new Intent(this,VerifyPasswordActivity.class);
                in.putExtra("type","WithdrawalPwd");
                startActivity(in);
                break;
            case R.id.llForgotPwd:
                // Type "2" is passed here, whereas the setup prompt in WithdrawalActivity opens
                // PhoneMsgActivity without a type.
                Intent intent = new Intent(this, PhoneMsgActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
        }
    }


}
