/*
 * A screen with a back image and a title, built from its own layout. The back image's click runs
 * onClick, which closes the screen.
 */
package com.welrabex.feimily.bean.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;

public class CommitSucess_Activity extends BaseActivity {


    ImageView ivBaseBack;
    TextView tvTitle;

    /**
     * Ends the screen. The back image's listener calls this method, so any change here also
     * changes what the back image does.
     */
    public void onClick() {

    finish();

    }

    @Override
    protected int getLayout() {
        return R.layout.commitsucess_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ivBaseBack =  $(R.id.ivBaseBack);
        tvTitle = $(R.id.tvTitle);
        // The lookups above must run first, because registering a listener on an unassigned view
        // would throw.
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitSucess_Activity.this.onClick();
            }
        });

        // Sets a fixed title string.
        tvTitle.setText("提交成功");
    }
}
