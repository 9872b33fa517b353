/*
 * Shows the about page: a fixed title, the app's version name from DeviceUtil and a contact
 * number, with the back arrow closing the screen. Tapping the number asks for the CALLPHONE
 * permission through PermissionReq and then opens the system dialer prefilled with the number's
 * current text, whether the permission is granted or denied.
 */
package com.welrabex.feimily.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.DeviceUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    TextView tvCurVersion;
    TextView tvPhoneNumber;

    @Override
    protected int getLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = $(R.id.tvTitle);
        tvCurVersion = $(R.id.tvCurVersion);
        tvPhoneNumber = $(R.id.tv_phonNumber);
        $(R.id.ivBaseBack).setOnClickListener(this);
        tvPhoneNumber.setOnClickListener(this);

        tvTitle.setText("关于我们");
        tvCurVersion.setText(DeviceUtil.getVersionName(this));
        tvPhoneNumber.setText("000-55501234");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dial URI is built from the TextView's text at tap time, so changing the text set
            // in init changes the number that is dialed.
            case R.id.tv_phonNumber: //联系电话
                PermissionReq.with(this)
                        .permissions(Permissions.CALLPHONE)
                        .result(new PermissionResult() {
                            @Override
                            public void onGranted() {
                                //打开拨号界面
                                Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tvPhoneNumber.getText()));
                                startActivity(phoneIntent);
                            }

                            @Override
                            public void onDenied() {
                                // A denied request still opens the dialer after the toast, so the
                                // user can reach the number either way.
                                ToastUtil.getInstance().show("没有权限!");
                                startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tvPhoneNumber.getText())));
                            }
                        })
                        .request();
                break;
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }
}
