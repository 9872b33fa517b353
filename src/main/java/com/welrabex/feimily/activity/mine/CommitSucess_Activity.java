/*
 * Shows a fixed confirmation screen with a literal title; its only action is the back icon, which
 * closes it.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

public class CommitSucess_Activity extends BaseActivity implements View.OnClickListener {

    ImageView ivBaseBack;

    TextView tvTitle;

    @Override
    protected int getLayout() {
        return R.layout.commitsucess_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack = (ImageView) $(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(this);
        tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText("提交成功");
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click that reaches here just
        // closes the screen.
        finish();
    }
}
