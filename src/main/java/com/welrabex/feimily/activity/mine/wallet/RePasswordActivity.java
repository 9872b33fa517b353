/*
 * Resets the withdrawal password using the SMS code from PhoneMsgActivity. As soon as six
 * characters are in the password view, the typed value gets the token's secret appended and is
 * RSA-encrypted. It is then posted as JSON together with the code. On success the screen posts a
 * bank-list update event on EventBus, shows a toast and closes; a rejection shows the server
 * message.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.RSAUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.widget.PasswordInputView;

import org.greenrobot.eventbus.EventBus;

public class RePasswordActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    PasswordInputView passwordInputView;

    /**
     * SMS verification code from the "code" extra, sent alongside the new password.
     */
    String code;

    @Override
    protected int getLayout() {
        return R.layout.activity_repassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        passwordInputView = (PasswordInputView) $(R.id.passwordInputView);

        $(R.id.ivBaseBack).setOnClickListener(this);

        tvTitle.setText("重置提现密码");

        code = getIntent().getStringExtra("code");

        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This runs on every text change, so the request fires whenever the length is
                // exactly six; deleting and retyping the last digit sends it again.
                if (passwordInputView.length() == 6) {
                    inputPassword(editable.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
        }
    }

    //输入完成
    private void inputPassword(String password){
        // The stored token is Base64 of a JSON object; decoding it with flag 0 (Base64.DEFAULT)
        // and parsing it gives the "secret" field. That secret is appended to the typed password
        // before encryption, so password 123456 with secret s is encrypted as "123456s".
        byte[] m= Base64.decode(BaseSharedPreferences.getToken(RePasswordActivity.this),0);
        JSONObject jsons=JSONObject.parseObject(new String(m));
        final String newPwd1=password+jsons.getString("secret");
        org.json.JSONObject json=new org.json.JSONObject();
        try {
            String newPwd=RSAUtil.encrypt(newPwd1);
            Log.e("AAA", "inputPassword:--newPwd--> "+newPwd );
            json.putOpt("code", code);
            json.putOpt("password",newPwd);
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.e("AAA", "inputPassword: -json.toString()-->"+json.toString() );
        // This call sends a JSON body string instead of the form map used by the other requests on
        // these screens.
        HttpManager.getInstance().postJson("http://auth.shop.example:6200/authapi/v1.0/paypws", json.toString(),
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ComBean comBean) {
                        if (comBean.successful) {
                                // Subscribers to UPDATA_BANKLIST get the event before this screen
                                // finishes.
                                EventBus.getDefault().post(new EventCenter<>(EventBusConst.UPDATA_BANKLIST));
                                ToastUtil.getInstance().show("修改密码成功");
                                finish();
                        } else {
                            ToastUtil.getInstance().show(comBean.message);
                        }
                    }
                });
    }
}
