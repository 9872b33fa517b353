/*
 * Entry screen for invitation sign-up. The user types an invite code, and checkId verifies it over
 * HTTP before opening RegisterActivity with that code. The right icon in the title bar requests
 * camera permission and, once it is granted, switches to ScanCodeActivity. The login link opens
 * LoginActivity. Each of these forward moves finishes this activity, so back does not return here.
 * An empty code shows a tip that hides itself after three seconds.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.permission.PermissionReq;
import com.welrabex.feimily.util.permission.PermissionResult;
import com.welrabex.feimily.util.permission.Permissions;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener {

    EditText inviteCodeEt;
    TextView inviteCodeTip;

    @Override
    protected int getLayout() {
        return R.layout.activity_invite_code;
    }


    ImageView ivRight;

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = $(R.id.tvTitle);
        ivRight = $(R.id.ivRight);
        inviteCodeEt = $(R.id.invite_code_et);
        inviteCodeTip = $(R.id.invite_code_tip);


        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.invite_code_next_step).setOnClickListener(this);
        $(R.id.login_now).setOnClickListener(this);

        ivRight.setImageResource(R.mipmap.iv_right_register);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner opens only after camera permission is granted. A denial leaves the
                // user on this screen with a toast.
                PermissionReq.with(InviteCodeActivity.this).permissions(Permissions.CAMERA).result(new PermissionResult() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(InviteCodeActivity.this, ScanCodeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.getInstance().show("没有权限，无法打开摄像头！");
                    }
                }).request();

            }
        });
        tvTitle.setText(getResources().getString(R.string.invitation_register));
    }


    TextView tvTitle;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;

            case R.id.invite_code_next_step://下一步
                //1.检测邀请码是否存在
                //2.若存在跳到注册页面，否则提示服务器返回的信息
                String id = inviteCodeEt.getText().toString();
                if (TextUtils.isEmpty(id)) {
                    showTip(getResources().getString(R.string.invite_id_cant_empty));
                } else {
                    checkId(id);
                }
                break;

            case R.id.login_now:
                //1.跳到登陆页面
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

        }

    }



    public void checkId(String id) {

        // Uri.encode keeps characters such as spaces or & from breaking the query string; for
        // example, "A B" is sent as A%20B.
        HttpManager.getInstance().get("http://api.shop.example:8091/member_ship/account/verifyInviteCode?inviteCode="+Uri.encode(id), new HttpManager.ResponseCallback<ComBean>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().show("网络请求失败，请稍后重试！");
            }

            @Override
            public void onSuccess(ComBean comBean) {
                // On success, the unencoded code is passed to RegisterActivity under
                // "invite_code". Otherwise the server's message is shown and the user stays on
                // this screen to try another code.
                if(comBean.successful){
                    Intent in = new Intent(InviteCodeActivity.this, RegisterActivity.class);
                    in.putExtra("invite_code",id);
                    startActivity(in);
                    finish();
                }else{
                    ToastUtil.getInstance().show(comBean.message);
                }
            }
        });

    }


    void showTip(String str) {
        // The tip becomes INVISIBLE 3000 ms after this call. Text and visibility are set right
        // after scheduling, and the hide runs later on the main thread.
        inviteCodeTip.postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        inviteCodeTip.setVisibility(View.INVISIBLE);

                    }
                });

            }

        }, 3000);

        inviteCodeTip.setText(str);
        inviteCodeTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
