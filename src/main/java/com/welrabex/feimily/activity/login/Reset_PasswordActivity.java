/*
 * Lets a user choose a new password after code verification. init reads the phone and verification
 * code from the intent, and the confirm button checks the new password with ispsd before resetPWD
 * sends code, password and phone as a JSON PUT. On success the new password is saved through
 * BaseSharedPreferences and the screen closes; on a refusal the server message is shown and the
 * screen stays open for another try.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.NewMessge_Code;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.MD5;
import com.welrabex.feimily.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

//重设置密码
public class Reset_PasswordActivity extends BaseActivity implements View.OnClickListener {
    TextView tvTitle;
    EditText etPwd;
    ImageView ivLook;
    boolean IsLook = true;
    /**
     * Read from the "moblie" extra; stays null when the intent has no extras.
     */
    private String moblie;
    private String identifyCode;

    @Override
    protected int getLayout() {
        return R.layout.reset_password_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        etPwd = (EditText) $(R.id.et_pwd);
        ivLook = (ImageView) $(R.id.iv_look);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnMotifyPwd).setOnClickListener(this);
        $(R.id.rl_pwd_look).setOnClickListener(this);

        tvTitle.setText("重置密码");
        Intent intent = getIntent();
        // Both extras are read only when an extras bundle exists.
        if (intent != null && intent.getExtras() != null) {
            moblie = intent.getStringExtra("moblie");
            identifyCode = intent.getStringExtra("identifyCode");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.btnMotifyPwd://修改密码
                String new_pwd = etPwd.getText().toString();
                if (ispsd(new_pwd)) {
                    resetPWD(new_pwd);
                }else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_psswd));
                }
                break;
            case R.id.rl_pwd_look:
                // IsLook true means masked; each tap flips the transformation method, eye icon and
                // flag together.
                if (IsLook) {
                    ivLook.setImageResource(R.mipmap.iv_look);
                    etPwd.setSelection(etPwd.length()); //光标置密码后面
                    IsLook = false;

                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setSelection(etPwd.length());
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    IsLook = true;
                    ivLook.setImageResource(R.mipmap.iv_not_look);
                }
                break;

        }
    }
    /**
     * Same pattern as RegisterActivity.ispsd: 6 to 20 characters drawing on at least two of
     * letters, digits and non-word symbols, so pass12 matches and passwd does not.
     */
    public static boolean ispsd(String psd) {
        Pattern p = Pattern.compile("^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{6,20}$");
        Matcher m = p.matcher(psd);
        return m.matches();
    }
    //提交重置密码请求
    private void resetPWD(final String new_pwd) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a null value, so a missing code is left out of the body rather than
            // sent as null.
            json.putOpt("code", identifyCode);
            // The server receives the field text run through MD5.md5, while the plain new_pwd is
            // what gets saved locally on success.
            json.putOpt("password", MD5.md5(etPwd.getText().toString()));
            json.put("mobile", moblie);
            json.put("appId", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The phone appears both in the URL path and in the body.
        HttpManager.getInstance().put("http://auth.shop.example:6200/userapi/v1.0/users/" + moblie + "/resetpw", json.toString(), new HttpManager.ResponseCallback<NewMessge_Code>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(NewMessge_Code messge_Code) {
                if (messge_Code.successful) {
                    ToastUtil.getInstance().show(getResources().getString(R.string.reset_succeed));
                    BaseSharedPreferences.setUPwd(Reset_PasswordActivity.this, new_pwd);
                    finish();
                } else {
                    ToastUtil.getInstance().show(messge_Code.message);
                }
            }
        });
    }
}
