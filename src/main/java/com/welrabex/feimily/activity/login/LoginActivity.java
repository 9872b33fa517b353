/*
 * Signs a user in with a phone number and password, then saves the account and opens the main
 * screen. Watchers on the two fields show or hide each field's clear button, and the password
 * watcher also swaps the login button background. A login tap checks the input, then login asks
 * HttpManager for a token on a worker thread. On success it returns to the UI thread, where getID
 * saves the account, opens MainActivity and finishes this screen. It then fetches the user's
 * details, stores them, and registers the user and an unread-count listener with Unicorn;
 * onDestroy removes that listener.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.mine.EditMyPersonBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.DialogLoading;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout Rl_TitleBack;
    EditText etPhone, etPwd;
    ImageView iv_look;
    RelativeLayout rl_phone_delete, rl_pwd_delete;
    Button btnLogin;
    /**
     * True while the password is masked, so the next tap on rl_look reveals it; each tap flips the
     * flag.
     */
    boolean IsLook = true;
    /**
     * Built in init before any click can reach login, and dismissed on every outcome of the
     * background request.
     */
    private DialogLoading loading;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Rl_TitleBack = $(R.id.Rl_TitleBack);
        etPhone = $(R.id.etPhone);
        etPwd = $(R.id.etPwd);
        iv_look = $(R.id.iv_look);
        rl_phone_delete = $(R.id.rl_phone_delete);
        rl_pwd_delete = $(R.id.rl_pwd_delete);
        btnLogin = $(R.id.btnLogin);
        $(R.id.tvRegisterNow).setOnClickListener(this);
        $(R.id.tvForGetPwd).setOnClickListener(this);
        $(R.id.rl_look).setOnClickListener(this);
        Rl_TitleBack.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        etPwd.setOnClickListener(this);
        rl_phone_delete.setOnClickListener(this);
        rl_pwd_delete.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        loading = new DialogLoading(this);
        initData();
    }

    private void initData() {
        // Prefills the phone field with the mobile saved by an earlier getUserDetail, unless that
        // value is empty.
        if (!"".equals(BaseSharedPreferences.getMobile(this))) {
            etPhone.setText(BaseSharedPreferences.getMobile(this));
        }
        // The listeners are attached after the prefill, so the prefilled text does not fire
        // onTextChanged. The phone clear button stays hidden until the field gains focus.
        initEditListener();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) Rl_TitleBack.getLayoutParams();

        Rl_TitleBack.setLayoutParams(params);
    }

    private void initEditListener() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button follows the text length: typing one digit shows it, and
                // deleting the last digit hides it with GONE, where the password field uses
                // INVISIBLE.
                if (etPhone.length() >= 1) {
                    rl_phone_delete.setVisibility(View.VISIBLE);
                } else {
                    rl_phone_delete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear button even when the field has text. Regaining
                // focus with text moves the cursor to the end and shows the button again.
                if (!hasFocus) {
                    rl_phone_delete.setVisibility(View.INVISIBLE);
                } else {
                    if (etPhone.length() >= 1) {
                        etPhone.setSelection(etPhone.length());
                        rl_phone_delete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty password turns on the active login button background. The button
                // stays clickable either way, and onClick does the real checks.
                if (etPwd.length() >= 1) {
                    rl_pwd_delete.setVisibility(View.VISIBLE);
                    btnLogin.setBackgroundResource(R.drawable.selector_login_btn_true);
                } else {
                    btnLogin.setBackgroundResource(R.drawable.selector_login_btn);
                    rl_pwd_delete.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    rl_pwd_delete.setVisibility(View.INVISIBLE);
                } else {
                    if (etPwd.length() >= 1) {
                        etPwd.setSelection(etPwd.length());
                        rl_pwd_delete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Rl_TitleBack:
                finish();
                break;
            case R.id.rl_phone_delete:
                etPhone.setText("");
                break;
            case R.id.rl_pwd_delete:
                etPwd.setText("");
                break;
            case R.id.rl_look:

                // Revealing switches to HideReturnsTransformationMethod and masking switches back
                // to PasswordTransformationMethod. The cursor is moved to the end on both paths.
                if (IsLook == true) {
                    iv_look.setImageResource(R.mipmap.iv_look);
                    etPwd.setSelection(etPwd.length());
                    IsLook = false;
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setSelection(etPwd.length());
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    IsLook = true;
                    iv_look.setImageResource(R.mipmap.iv_not_look);
                }
                break;
            case R.id.tvRegisterNow:
                //注册
                Intent intent = new Intent(this, ScanCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tvForGetPwd:
                //忘记密码
                Intent in = new Intent(this, ForgetPwdActivity.class);
                // Passes the current phone text, possibly empty, and marks the request as a
                // forgotten password rather than a password change.
                in.putExtra("login_activity_input_phone", etPhone.getText() + "");
                in.putExtra("isModifyPWD", false); // 是否是修改密码
                startActivity(in);
                break;
            case R.id.btnLogin:
                //登录
                String phone = etPhone.getText() + "";
                String pwd = etPwd.getText() + "";
                if (!TextUtils.isEmpty(phone) && CheckUtil.checkPhone(phone)) {
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.getInstance().show(getResources().getString(R.string.accounts_and_passwords_are_not_consistent));
                    } else {
                        login(phone, pwd);
                    }
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                }

                break;
        }
    }

    /**
     * 在后台线程获取令牌，成功后保存账号并进入主页
     */
    public void login(final String mobile, final String password) {
        // The dialog is shown on the UI thread before the worker starts. Each worker path
        // dismisses it through runOnUiThread, because dialogs are touched only on the UI thread.
        loading.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network calls run on the worker thread. getMarkId runs whether or
                    // not a token was obtained.
                    Boolean flag = HttpManager.getInstance().getToken(mobile, password);

                    HttpManager.getInstance().getMarkId();
                    if (flag) {
                        //登录成功
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loading.dismiss();
                                ToastUtil.getInstance().show("登录成功");
                                // Runs on the UI thread, so getID can start activities and finish
                                // this one.
                                getID(mobile, password);
                            }
                        });
                    } else {
                        // A false result only closes the dialog; no message is shown from here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loading != null) {
                                    loading.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from either HttpManager call gets the same handling as a
                    // failed login: the dialog is dismissed and nothing else happens.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Passing false unregisters the listener that loginQy registered with true.
        Unicorn.addUnreadCountChangeListener(listener, false);
        super.onDestroy();
    }

    private void getID(String mobile, String password) {
        // The phone number is saved as the member id in the "login" preferences and in
        // BaseSharedPreferences, along with the user name and password. Then MainActivity opens,
        // LOGIN_SUCCESS is posted and this activity finishes. The detail request is sent last.
        SharedPreferences memberid = getSharedPreferences("login", MODE_PRIVATE);
        memberid.edit().putString("Member_id", mobile).apply();  //保存用户账号
        BaseSharedPreferences.setMId(this, mobile);  //保存用户账号
        BaseSharedPreferences.setUName(this, mobile);
        BaseSharedPreferences.setUPwd(this, password);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // This activity also receives this event in onEventComing, which calls finish again.
        EventBus.getDefault().post(new EventCenter(EventBusConst.LOGIN_SUCCESS));
        finish();
        getUserDetail(mobile);
    }

    private void getUserDetail(final String memberId) {
        // The phone number is sent as member_id. The callback uses this activity as the
        // preferences context.
        HttpManager.getInstance().get("http://api.example/member_ship/account/findUserInfo?member_id=" + memberId, new HttpManager.ResponseCallback<EditMyPersonBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(EditMyPersonBean editMyPersonBean) {
                // Only a successful response is used; onFail and unsuccessful responses change
                // nothing. A null name becomes "". The type and mobile are saved only when
                // non-null.
                if (editMyPersonBean.successful == true) {
                    String name = "";
                    String mobile = "";
                    BaseSharedPreferences.setUserId(LoginActivity.this, editMyPersonBean.data.id);

                    if (CheckUtil.isNull(editMyPersonBean.data.name)) {
                        name = "";
                    } else {
                        name = editMyPersonBean.data.name;
                    }

                    if (CheckUtil.isNull(editMyPersonBean.data.type)) {

                    } else {
                        BaseSharedPreferences.setType(LoginActivity.this, editMyPersonBean.data.type);
                    }

                    if (CheckUtil.isNull(editMyPersonBean.data.mobile)) {
                        mobile = "";
                    } else {
                        mobile = editMyPersonBean.data.mobile;
                        BaseSharedPreferences.setMobile(LoginActivity.this, editMyPersonBean.data.mobile);
                    }

                    // If the name is null but the mobile is present, Unicorn registration still
                    // happens. If both are null, it is skipped.
                    if (!CheckUtil.isNull(name) || !CheckUtil.isNull(mobile)) {
                        // The user id is the checked local mobile, while the name and mobile are
                        // passed as received, so the name may still be null here.
                        loginQy(mobile, editMyPersonBean.data.name, editMyPersonBean.data.mobile);
                    }
                }
            }
        });
    }

    private void loginQy(String mobileId, String newName, String mobileS) {
        // The Unicorn user carries the mobile as its id and a JSON string built by
        // AppApplication.userInfoData. Adding the listener after setUserInfo ties the unread
        // counts to this user.
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = mobileId;
        userInfo.data = AppApplication.userInfoData(newName, mobileS).toJSONString();
        Unicorn.setUserInfo(userInfo);
        Unicorn.addUnreadCountChangeListener(listener, true);
    }

    /**
     * Each change saves the count as a string and posts UPDATE_MSGNUMBER so that subscribers can
     * refresh the message badge.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {

            BaseSharedPreferences.setMsgNum(LoginActivity.this, count + "");
            EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
        }

        private void addUnreadCountChangeListener(boolean add) {
        }
    };

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void onEventComing(EventCenter eventCenter) {
        // Only LOGIN_SUCCESS, such as the event getID posts, closes this screen; other event codes
        // are ignored.
        int code = eventCenter.getEventCode();
        if (code == EventBusConst.LOGIN_SUCCESS) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
