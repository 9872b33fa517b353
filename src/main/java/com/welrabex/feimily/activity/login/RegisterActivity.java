/*
 * Runs phone-number sign-up. The register button checks the form and calls register, and sendMsg
 * requests an SMS code while handler and runnable count the request button down. A successful
 * register chains into login, which fetches a token on a background thread. Back on the UI thread,
 * getID saves the phone as member id with name and password, opens MainActivity, posts
 * LOGIN_SUCCESS and finishes. getUserDetail then loads the profile, and loginQy hands the user to
 * Unicorn customer service and registers listener so unread counts reach preferences and the event
 * bus. A failed sign-in after registering sends the user to LoginActivity instead.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.welrabex.feimily.AppApplication;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.login.Messge_Code;
import com.welrabex.feimily.bean.login.User_Info;
import com.welrabex.feimily.bean.mine.EditMyPersonBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.KeyBoardUtil;
import com.welrabex.feimily.util.ToastUtil;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles every click itself, dispatching in onClick on the view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText etPwd;
    ImageView ivLook;
    TextView tvTitle;
    EditText etPhone;
    RelativeLayout rlPwdDelete;
    RelativeLayout rlPhoneDelete;
    EditText etIdentifyCode;
    TextView tvGetIdentifyCode;
    CheckBox registerCheckBox;
    TextView registerAgreement;
    TextView registerPrivacy;
    /**
     * Seconds left on the code-request countdown; sendMsg sets it to 60 before posting runnable,
     * so the runnable never reads the starting 5.
     */
    int totalTimes = 5;
    /**
     * Delay in milliseconds between countdown ticks, so each tick is one second.
     */
    long during = 1000;
    /**
     * True while the password is masked; the rl_look click flips it together with the
     * transformation method and eye icon.
     */
    boolean IsLook = true;
    /**
     * Agreement consent kept as the text "true" or "false"; after init only the checkbox listener
     * changes it, and the register button refuses while it is "false".
     */
    String isCheckedS = "true";
    /**
     * Intent extra key under which a caller may pass an invite code.
     */
    public static final String INVITE_CODE = "invite_code";
    String verificationCode;
    /**
     * Stays null unless the launching intent carried an invite code that CheckUtil.isNull does not
     * flag.
     */
    String inviteCode;
    String isAgreement;
    @Override
    protected int getLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        etPwd = (EditText) $(R.id.etPwd);
        ivLook = (ImageView) $(R.id.iv_look);
        tvTitle = (TextView) $(R.id.tvTitle);
        etPhone = (EditText) $(R.id.etPhone);
        rlPwdDelete = (RelativeLayout) $(R.id.rl_pwd_delete);
        rlPhoneDelete = (RelativeLayout) $(R.id.rl_phone_delete);
        etIdentifyCode = (EditText) $(R.id.etIdentifyCode);
        tvGetIdentifyCode = (TextView) $(R.id.tvGetIdentifyCode);
        registerCheckBox = (CheckBox) $(R.id.registerCheckBox);
        registerAgreement = (TextView) $(R.id.registerAgreement);
        registerPrivacy = (TextView) $(R.id.registerPrivacy);
        etPwd.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        registerCheckBox.setOnClickListener(this);
        tvGetIdentifyCode.setOnClickListener(this);
        rlPwdDelete.setOnClickListener(this);
        rlPhoneDelete.setOnClickListener(this);
        registerAgreement.setOnClickListener(this);
        registerPrivacy.setOnClickListener(this);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.rl_look).setOnClickListener(this);
        $(R.id.btnRegister).setOnClickListener(this);

        if (!CheckUtil.isNull(getIntent().getStringExtra(INVITE_CODE))) {
            inviteCode = getIntent().getStringExtra(INVITE_CODE);
        }

        initEditListener();
        tvTitle.setText(getResources().getString(R.string.register));

        registerAgreement.setText("《费米利用户协议》");
        registerPrivacy.setText("《隐私政策》");
        isCheckedS = "true";
        initListener();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.tvGetIdentifyCode:
                // Appending an empty string turns the Editable into its String text.
                String edtphone = etPhone.getText() + "";
                // The code request fires only for a phone that CheckUtil.checkPhone accepts;
                // otherwise a toast asks for a correct number and no countdown starts.
                if (!TextUtils.isEmpty(edtphone) && CheckUtil.checkPhone(edtphone)) {
                    sendMsg();
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                }

                break;
            case R.id.rl_phone_delete:
                etPhone.setText("");
                break;
            case R.id.rl_pwd_delete:
                etPwd.setText("");
                break;
            case R.id.rl_look:
                // The first tap shows the password as plain text with the open-eye icon, and the
                // next tap masks it again; either way the cursor goes after the last character.
                if (IsLook) {
                    ivLook.setImageResource(R.mipmap.iv_look);
                    IsLook = false;
                    etPwd.setSelection(etPwd.length()); //光标置密码后面
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    IsLook = true;
                    etPwd.setSelection(etPwd.length());
                    ivLook.setImageResource(R.mipmap.iv_not_look);
                }
                break;

            //用户服务协议
            case R.id.registerAgreement:
                // Type "1" makes RegisterAgreementActivity load the user agreement.
                Intent in = new Intent(this, RegisterAgreementActivity.class);
                in.putExtra("type", "1");
                startActivity(in);
                break;
            //隐私政策
            case R.id.registerPrivacy:
                // Type "3" makes RegisterAgreementActivity load the privacy policy.
                Intent intent = new Intent(this, RegisterAgreementActivity.class);
                intent.putExtra("type", "3");
                startActivity(intent);
                break;

            case R.id.btnRegister:
                // Checks run in this order and stop at the first failure with a toast: valid
                // phone, non-empty password, ispsd pattern, a code of at least six characters,
                // then agreement consent; only after all of them is register called.
                String phone = etPhone.getText() + "";
                if (!TextUtils.isEmpty(phone) && CheckUtil.checkPhone(phone)) {
                    String pwd = etPwd.getText() + "";
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtil.getInstance().show("密码不能为空");
                        return;
                    }
                    if(!ispsd(pwd)){
                        ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_psswd));
                        return;
                    }
                    String identifyCode = etIdentifyCode.getText() + "";//验证码
                    // Any code of six or more characters passes here; whether it is correct is
                    // left to the server.
                    if (!TextUtils.isEmpty(identifyCode) && identifyCode.length() >= 6) {
                        if (isCheckedS.equals("false")) {
                            ToastUtil.getInstance().show("请选择协议同意");
                            return;
                        }
                        register(phone, pwd, identifyCode, inviteCode);
                    } else {
                        ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_identifying_code));
                    }
                } else {
                    ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                    return;
                }
                break;
        }
    }
    /**
     * Accepts 6 to 20 characters, none a line break, that draw on at least two of letters, digits
     * and non-word symbols; underscores count toward none. For example abc123 matches, abcdef
     * fails the third lookahead, and 123456 fails the second.
     */
    public static boolean ispsd(String psd) {
        Pattern p = Pattern.compile("^(?=.*[a-zA-Z0-9].*)(?=.*[a-zA-Z\\W].*)(?=.*[0-9\\W].*).{6,20}$");
        Matcher m = p.matcher(psd);
        return m.matches();
    }

    private void initListener() {
        //协议同意按钮
        registerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isCheckedS = "true";
                } else {
                    isCheckedS = "false";
                }
            }
        });
    }

    private void initEditListener() {
        // The phone delete button shows while the field has text and is removed from layout (GONE)
        // when the field is empty.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etPhone.length() >= 1) {
                    rlPhoneDelete.setVisibility(View.VISIBLE);
                } else {
                    rlPhoneDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Losing focus hides the delete button even when text remains; regaining focus moves the
        // cursor to the end and shows the button again if there is text.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    //失去焦点
                    rlPhoneDelete.setVisibility(View.INVISIBLE);
                } else {
                    //获得焦点
                    etPhone.setSelection(etPhone.length());
                    if (etPhone.length() >= 1) {
                        rlPhoneDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The password delete button follows the same rule but uses INVISIBLE when empty, so it
        // keeps its layout space.
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etPwd.length() >= 1) {
                    rlPwdDelete.setVisibility(View.VISIBLE);
                } else {
                    rlPwdDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Unlike the phone field, the cursor moves to the end only when the password field has
        // text.
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    //失去焦点
                    rlPwdDelete.setVisibility(View.INVISIBLE);
                } else {
                    if (etPwd.length() >= 1) {
                        etPwd.setSelection(etPwd.length());
                        rlPwdDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Created with the activity on the UI thread, so the countdown runnable runs on the main
     * looper and may touch views.
     */
    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick decrements first, so a run starting at 60 shows 59 down to 1 and
            // re-enables the button on the sixtieth tick, about 60 seconds after sendMsg.
            totalTimes--;
            if (totalTimes == 0) {
                tvGetIdentifyCode.setEnabled(true);
                tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
            } else {
                tvGetIdentifyCode.setText(totalTimes + "秒");
                //每隔1s循环执行run方法
                handler.postDelayed(this, during);
            }
        }
    };

    public void sendMsg() {

        // The countdown starts before the request, so the button is already disabled while the
        // request is pending.
        totalTimes = 60;
        tvGetIdentifyCode.setText(totalTimes + "秒");
        tvGetIdentifyCode.setEnabled(false);
        handler.postDelayed(runnable, during);
        // The phone is read from the field again at request time.
        HttpManager.getInstance().get("http://api.shop.example/member_ship/account/sendSmsCode?mobile=" + etPhone.getText().toString() + "&mode=1", new HttpManager.ResponseCallback<Messge_Code>() {
            @Override
            public void onFail() {
                // A network failure stops the countdown and restores the button so the user can
                // retry at once.
                handler.removeCallbacks(runnable);
                tvGetIdentifyCode.setEnabled(true);
                tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
                ToastUtil.getInstance().show("网络错误，请稍后重试");
            }

            @Override
            public void onSuccess(Messge_Code messge_code) {
                // A server-side refusal only shows its message; the countdown keeps running until
                // it ends.
                if (!messge_code.successful) {
                    ToastUtil.getInstance().show(messge_code.message);
                }
            }
        });

    }

    /**
     * The request URL is built from the current field text and inviteCode, and the password, code
     * and invite code pass through encodeParam.
     */
    public void register(String account, String password, String captcha, String inviteCode) {

        HttpManager.getInstance().get("http://api.shop.example/member_ship/account/register?mobile=" + etPhone.getText().toString() + "&password=" + encodeParam(etPwd.getText().toString())
                + "&verifyCode=" + encodeParam(etIdentifyCode.getText().toString()) + "&inviteCode=" + encodeParam(inviteCode), new HttpManager.ResponseCallback<User_Info>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(User_Info user_Info) {
                // On success the same phone and password are used to sign in straight away, so the
                // user skips the login screen.
                if (user_Info.successful) {
                    login(etPhone.getText().toString(), etPwd.getText().toString());
                } else {
                    ToastUtil.getInstance().show(user_Info.message);
                }
            }
        });
    }

    //对查询参数做URL编码，null原样返回
    private static String encodeParam(String value) {
        // A null value, such as an absent invite code, is returned unchanged for the caller to
        // append.
        if (value == null) {
            return null;
        }
        try {
            // Spaces become + and reserved characters become percent escapes, so symbols in a
            // password do not break the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void login(String mobile, String password) {
        // getToken runs off the UI thread, and every outcome returns through runOnUiThread before
        // it touches views or starts activities.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A refused or failed sign-in sends the member to the login screen.
                Runnable failed = new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.getInstance().show("自动登录失败，请重新登录");
                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                        finish();
                    }
                };
                try {
                    // A null result fails when unboxed and ends in the catch, so it is handled
                    // like a refusal.
                    Boolean flag = HttpManager.getInstance().getToken(mobile, password);
                    if (flag) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getID(mobile, password);
                            }
                        });
                    } else {
                        runOnUiThread(failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(failed);
                }
            }
        }).start();
    }

    private void getID(String mobile, String password) {
        // The phone number is saved as the member id both in the "login" preferences file and
        // through BaseSharedPreferences, along with the user name and password.
        SharedPreferences memberid = getSharedPreferences("login", MODE_PRIVATE);
        memberid.edit().putString("Member_id", mobile).apply();

        BaseSharedPreferences.setMId(RegisterActivity.this, mobile);
        BaseSharedPreferences.setUName(RegisterActivity.this, mobile);
        BaseSharedPreferences.setUPwd(RegisterActivity.this, password);
        // finish only schedules teardown, so getUserDetail still sends its request from this
        // instance after MainActivity has been opened.
        startActivity(new Intent(RegisterActivity.this, MainActivity.class));
        EventBus.getDefault().post(new EventCenter(EventBusConst.LOGIN_SUCCESS));
        finish();
        getUserDetail(mobile);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no child view consumed, so tapping
        // empty space hides the keyboard.
        KeyBoardUtil.hideSoftKeyboard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Stops any pending countdown tick, and passes false for listener to pair with the true
        // used in loginQy.
        handler.removeCallbacks(runnable);
        Unicorn.addUnreadCountChangeListener(listener, false);
        super.onDestroy();
    }

    private void getUserDetail(String memberId) {
        HttpManager.getInstance().get("http://api.shop.example/member_ship/account/findUserInfo?member_id=" + memberId, new HttpManager.ResponseCallback<EditMyPersonBean>() {
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(EditMyPersonBean editMyPersonBean) {
                // name and mobile default to empty strings so the check below can tell whether the
                // profile has either.
                if (editMyPersonBean.successful) {
                    String name = "";
                    String mobile = "";
                    BaseSharedPreferences.setUserId(RegisterActivity.this, editMyPersonBean.data.id);
                    if (!CheckUtil.isNull(editMyPersonBean.data.name)) {
                        name = editMyPersonBean.data.name;
                    }

                    if (!CheckUtil.isNull(editMyPersonBean.data.type)) {
                        BaseSharedPreferences.setType(RegisterActivity.this, editMyPersonBean.data.type);
                    }
                    if (!CheckUtil.isNull(editMyPersonBean.data.mobile)) {
                        mobile = editMyPersonBean.data.mobile;
                        BaseSharedPreferences.setMobile(RegisterActivity.this, editMyPersonBean.data.mobile);
                    }
                    // Customer-service sign-in runs when the profile has a name or a mobile; the
                    // mobile becomes the Unicorn user id, so that id is empty when only a name
                    // exists.
                    if (!(CheckUtil.isNull(name)) || !(CheckUtil.isNull(mobile))) {
                        loginQy(String.valueOf(mobile), editMyPersonBean.data.name, editMyPersonBean.data.mobile);
                    }
                }
            }
        });
    }

    /**
     * Copies each unread customer-service message count into preferences as text and posts
     * UPDATE_MSGNUMBER for event-bus subscribers.
     */
    private UnreadCountChangeListener listener = new UnreadCountChangeListener() {
        @Override
        public void onUnreadCountChange(int count) {
            BaseSharedPreferences.setMsgNum(RegisterActivity.this, "" + count);
            EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
        }

        private void addUnreadCountChangeListener(boolean register) {
        }
    };

    private void loginQy(String mobileId, String newName, String mobileS) {
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = mobileId; //用户id
        String name = newName;
        String mobile = mobileS;
        // AppApplication.userInfoData packs the name and mobile, and its JSON string becomes the
        // user's data payload.
        userInfo.data = AppApplication.userInfoData(name, mobile).toJSONString();//用户信息
        Unicorn.setUserInfo(userInfo);

        // Registering listener here pairs with the false call in onDestroy.
        Unicorn.addUnreadCountChangeListener(listener, true);
    }
}
