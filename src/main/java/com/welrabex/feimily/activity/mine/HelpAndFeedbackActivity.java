/*
 * Help screen with two actions: opening FeedBackActivity, and dialing the number shown in
 * tvPhoneNum. A tap on the phone row first asks for the CALLPHONE permission through
 * PermissionReq. Whether it is granted or denied, the same DIAL intent is started, and the denied
 * path only adds a toast.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

public class HelpAndFeedbackActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvPhoneNum;
    LinearLayout llPhoneNum;

    @Override
    protected int getLayout() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvPhoneNum = (TextView) $(R.id.tvPhoneNum);
        llPhoneNum = (LinearLayout) $(R.id.llPhoneNum);
        tvTitle = (TextView) $(R.id.tvTitle);
        $(R.id.ivBaseBack).setOnClickListener(this);;
        $(R.id.tvFeedBack).setOnClickListener(this);
        llPhoneNum.setOnClickListener(this);
        tvTitle.setText(getResources().getString(R.string.help_and_feedback));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tvFeedBack:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.llPhoneNum:
                // The permission result only decides whether a toast appears; the dial step runs
                // in both callbacks.
                PermissionReq.with(this).permissions(Permissions.CALLPHONE).result(new PermissionResult() {
                    @Override
                    public void onGranted() {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call. The number is whatever text tvPhoneNum shows, prefixed
                        // with "tel:", so a displayed 4001234567 becomes tel:4001234567.
                        Intent phoneIntent = new Intent(
                                "android.intent.action.DIAL", Uri.parse("tel:" + tvPhoneNum.getText()));
                        startActivity(phoneIntent);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.getInstance().show("没有权限!");
                        // This is the same intent as the granted path, so a denial does not stop
                        // the dialer from opening.
                        startActivity(new Intent(
                                "android.intent.action.DIAL", Uri.parse("tel:" + tvPhoneNum.getText())));
                    }
                }).request();
                break;
        }
    }
}
