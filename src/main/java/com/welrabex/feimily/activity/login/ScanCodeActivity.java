/*
 * Registration screen that takes an invite code from a text field, checks it with the server and,
 * when the server accepts it, opens registration with the code and closes itself; another button
 * swaps this screen for manual invite-code entry. Control runs from onClick to onScanResult, whose
 * network callback does the navigation.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.ToastUtil;

/**
 * 扫邀请码二维码注册(二维码内容即邀请码)。没有摄像头：扫码结果由输入框代替；
 * 邀请码校验通过后进入注册页，也可转到手动输入邀请码页。
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener {

    EditText scanCodeEt;

    @Override
    protected int getLayout() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tvTitle = $(R.id.tvTitle);
        scanCodeEt = $(R.id.scan_code_et);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.scan_code_ok).setOnClickListener(this);
        $(R.id.scan_code_input).setOnClickListener(this);
        tvTitle.setText("扫码注册");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.scan_code_ok:
                // Leading and trailing spaces are dropped before the empty check, so a field
                // holding only spaces counts as empty and shows the toast instead of calling the
                // server.
                String code = scanCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.invite_id_cant_empty));
                } else {
                    onScanResult(code);
                }
                break;
            case R.id.scan_code_input:
                // This screen is finished after starting the other, so Back from there skips it.
                startActivity(new Intent(this, InviteCodeActivity.class));
                finish();
                break;
        }
    }

    /**
     * 扫到的邀请码：校验通过后带着它进入注册页
     */
    private void onScanResult(final String code) {
        // The code is URL-encoded into the query string, so characters such as & or spaces cannot
        // split it into other parameters.
        HttpManager.getInstance().get("http://api.shop.example:8091/member_ship/account/verifyInviteCode?inviteCode=" + Uri.encode(code), new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(ComBean comBean) {
                // Only an accepted code moves on, and the code passed along is the trimmed one
                // that was sent, not a value read back from the response. Otherwise the server's
                // message is shown and the user stays to correct the code.
                if (comBean.successful) {
                    Intent in = new Intent(ScanCodeActivity.this, RegisterActivity.class);
                    in.putExtra(RegisterActivity.INVITE_CODE, code);
                    startActivity(in);
                    finish();
                } else {
                    ToastUtil.getInstance().show(comBean.message);
                }
            }
        });
    }
}
