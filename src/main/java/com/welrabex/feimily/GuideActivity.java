/*
 * Guide screen whose only button ends the first-start flow: it stores in shared preferences that
 * the guide is done, opens login and closes itself.
 */
package com.welrabex.feimily;

import android.os.Bundle;
import android.view.View;

import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.JumpToUtil;

/**
 * 引导页, shown on the first start only: "立即体验" clears the first-start flag and opens login.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.btn_experience).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set to false before leaving, and finish() takes the guide off the
                // back stack so Back from login does not return here.
                BaseSharedPreferences.setIsFirst(GuideActivity.this, false);
                JumpToUtil.jumpToLoginActivity(GuideActivity.this);
                finish();
            }
        });
    }
}
