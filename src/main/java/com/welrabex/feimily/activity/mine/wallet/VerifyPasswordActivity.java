/*
 * Checks the withdrawal password. Once six characters are typed, the value gets the token's secret
 * appended, is RSA-encrypted and then URL-encoded. It is sent as the pw query parameter of a GET
 * request. On success the screen closes and posts a VERIFYPASSWORD event carrying that encoded
 * value, so an EventBus subscriber can use it; a rejection only shows the server message.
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

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class VerifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    PasswordInputView passwordInputView;
    /**
     * Encrypted and URL-encoded password, kept in a field so the callback can put it in the event.
     */
    String pw;

    @Override
    protected int getLayout() {
        return R.layout.activity_verifypassword;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        tvTitle = (TextView) $(R.id.tvTitle);
        passwordInputView = (PasswordInputView) $(R.id.passwordInputView);

        $(R.id.ivBaseBack).setOnClickListener(this);

        tvTitle.setText("输入提现密码");

        passwordInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every change and sends only when the length is exactly six, as on the
                // reset screen.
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
    private void inputPassword(String password) {
        // The secret is derived from the stored token the same way as on the reset screen:
        // Base64-decode, parse JSON, read "secret".
        byte[] m = Base64.decode(BaseSharedPreferences.getToken(VerifyPasswordActivity.this), 0);
        JSONObject jsons = JSONObject.parseObject(new String(m));
        final String newPwd1 = password + jsons.getString("secret");
        try {
            String newPwd = RSAUtil.encrypt(newPwd1);
            // Encoded as UTF-8 URL form so characters reserved in URLs survive inside the query
            // string.
            pw = URLEncoder.encode(newPwd, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpManager.getInstance().get("http://auth.shop.example:6200/authapi/v1.0/paypws?pw=" + pw,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ComBean comBean) {
                        Log.e("AAA", "onSuccess: " + pw);
                        if (comBean.successful) {
                            // The event value is the URL-encoded form, not the raw encrypted
                            // string.
                            finish();
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.VERIFYPASSWORD, pw));
                        } else {
                            ToastUtil.getInstance().show(comBean.message);
                        }
                    }
                });
    }
}
