/*
 * Lets the user change the password. The old password must equal the one stored in preferences,
 * the new one must pass ispsd and match the confirmation; then its MD5 is sent in a PUT request.
 * Three eye toggles switch each field between masked and plain text, each tracked by its own flag.
 * On success the stored password is replaced, MODIFY_PWD_SUCCESS is posted, which also closes the
 * profile editor, and this screen closes.
 */
package com.welrabex.feimily.activity.mine;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.MD5;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditPasswdActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle;
    ImageView ivOldLook,ivNewLook,ivOkLook;
    EditText etOldPwd,etNewPwd,etOkPwd;
    /**
     * Each flag is true while its field is treated as masked and flips on every tap; all start
     * true, matching the closed-eye icons set in init.
     */
    boolean IsOldLook = true;
    boolean IsNewLook = true;
    boolean IsOkLook = true;
    @Override
    protected int getLayout() {
        return R.layout.activity_edit_passwd;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = $(R.id.tvTitle);
        ivOldLook = $(R.id.iv_old_look);
        etOldPwd = $(R.id.et_old_pwd);
        ivNewLook = $(R.id.iv_new_look);
        etNewPwd = $(R.id.et_new_pwd);
        ivOkLook = $(R.id.iv_ok_look);
        etOkPwd = $(R.id.et_ok_pwd);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.rl_old_pwd_look).setOnClickListener(this);
        $(R.id.rl_new_pwd_look).setOnClickListener(this);
        $(R.id.rl_ok_pwd_look).setOnClickListener(this);
        $(R.id.btnMotifyPwd).setOnClickListener(this);
        tvTitle.setText("修改密码");
        ivOldLook.setImageResource(R.mipmap.iv_not_look);
        ivNewLook.setImageResource(R.mipmap.iv_not_look);
        ivOkLook.setImageResource(R.mipmap.iv_not_look);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.btnMotifyPwd:
                // The password sent is read from the confirmation field; when EditPWD is reached
                // it always equals the new-password field because of the equality check below.
                String new_pwd = etOkPwd.getText().toString();
                String old_pwd = etOldPwd.getText().toString();
                // The old password is checked only against the copy kept in preferences; no
                // request is made for this check.
                if (!old_pwd.equals(BaseSharedPreferences.getUPwd(this))){
                    ToastUtil.getInstance().show("请输入正确的密码！");
                }else {
                    // Checks run in order: old password, then the ispsd rules, then the
                    // confirmation match; each failure shows its own toast and stops there.
                    if (ispsd(etNewPwd.getText().toString())){
                        if (etNewPwd.getText().toString().equals(etOkPwd.getText().toString())){
                            EditPWD(new_pwd);
                        }else {
                            ToastUtil.getInstance().show("新密码和确认密码不一致");
                        }
                    } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_psswd));
                    }
                }

                break;
            case R.id.rl_old_pwd_look:
                // HideReturnsTransformationMethod shows the text in plain form and
                // PasswordTransformationMethod masks it; the cursor is moved to the end in both
                // branches, and the icon follows the new state.
                if (IsOldLook){
                    ivOldLook.setImageResource(R.mipmap.iv_look);
                    etOldPwd.setSelection(etOldPwd.length());
                    IsOldLook = false;
                    etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etOldPwd.setSelection(etOldPwd.length());
                    etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    IsOldLook = true;
                    ivOldLook.setImageResource(R.mipmap.iv_not_look);

                }
                break;

            case R.id.rl_new_pwd_look:
                // Same toggle as the old-password field, for the new-password field and its own
                // flag.
                if (IsNewLook){
                    ivNewLook.setImageResource(R.mipmap.iv_look);
                    etNewPwd.setSelection(etNewPwd.length());
                    IsNewLook = false;
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etNewPwd.setSelection(etNewPwd.length());
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    IsNewLook = true;
                    ivNewLook.setImageResource(R.mipmap.iv_not_look);

                }
                break;

            case R.id.rl_ok_pwd_look:
                // Same toggle again, for the confirmation field.
                if (IsOkLook){
                    ivOkLook.setImageResource(R.mipmap.iv_look);
                    etOkPwd.setSelection(etOkPwd.length());
                    IsOkLook = false;
                    etOkPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etOkPwd.setSelection(etOkPwd.length());
                    etOkPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    IsOkLook = true;
                    ivOkLook.setImageResource(R.mipmap.iv_not_look);

                }
                break;
        }
    }
    /**
     * The match covers 6 to 20 characters other than line breaks. The three lookaheads need a
     * letter or digit, a letter or non-word char, and a digit or non-word char. "abc123" passes;
     * "abcdef" fails with no digit or symbol; "123456" fails with no letter or symbol.
     */
    public static boolean ispsd(String psd){
        Pattern p = Pattern.compile("^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{6,20}$");
        Matcher m = p.matcher(psd);
        return m.matches();
    }
    private void EditPWD(final String new_pwd) {
        Log.e("AAA", "EditPWD");
        BaseSharedPreferences.getMId(this);
        JSONObject json=new JSONObject();
        try {
            // The body is a JSON object with one "password" key holding the MD5 of the new
            // password.
            json.putOpt("password", MD5.md5(new_pwd));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // PUT to the signature path of the user id from preferences; onFail is empty, so a network
        // failure shows nothing and the screen stays open.
        HttpManager.getInstance().put("http://fmlauth.mall.example:6200/userapi/v1.0/users/"+BaseSharedPreferences.getUserId(this)+"/signature",
                json.toString(),
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ComBean comBean) {
                        if(comBean.successful){
                            ToastUtil.getInstance().show("修改密码成功");
                            // The plain new password is stored so the next old-password check on
                            // this screen compares against it.
                            BaseSharedPreferences.setUPwd(EditPasswdActivity.this,new_pwd);
                            EventBus.getDefault().post(new EventCenter<>(EventBusConst.MODIFY_PWD_SUCCESS));
                            EditPasswdActivity.this.finish();
                        }else{
                            ToastUtil.getInstance().show(comBean.message);
                        }
                    }
                });
    }
}
