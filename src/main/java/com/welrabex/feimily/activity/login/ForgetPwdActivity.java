/*
 * First step of password recovery. The user enters a phone number, requests an SMS code, and
 * submits the code to the server for checking before moving on to the reset screen. A phone number
 * passed from the login screen prefills the field. sendMsg starts a countdown on a Handler that
 * keeps the resend button disabled until it reaches zero, and onDestroy removes the pending tick.
 * next validates the phone and code locally, then verifies them over HTTP. On success it forwards
 * both to Reset_PasswordActivity and closes this screen.
 */
package com.welrabex.feimily.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.login.Messge_Code;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.KeyBoardUtil;
import com.welrabex.feimily.util.ToastUtil;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    public static final  String LOGIN_ACTIVITY_INPUT_PHONE = "login_activity_input_phone";//从登陆页面传入的 含有“输入的手机号”为intent 的key
    public static final  String IS_MODIFY_PWD = "isModifyPWD";
    TextView tvTip;
    TextView tvTitle;
    EditText etPhone;
    EditText etIdentifyCode;
    TextView tvGetIdentifyCode;
    /**
     * Static, so one value is shared by every instance and is kept after this activity closes.
     */
    public static boolean isModifyPWD= false;//标识在【修改】还是【忘记】密码


    /**
     * 登陆页面过来的参数
     */
    public String loginActivityInputPhone;

    @Override
    protected int getLayout() {
        return R.layout.activity_forget_pwd;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        tvTip = $(R.id.tvTip);
        tvTitle = $(R.id.tvTitle);
        etPhone = $(R.id.etPhone);

        etIdentifyCode = $(R.id.etIdentifyCode);
        tvGetIdentifyCode = $(R.id.tvGetIdentifyCode);
        tvGetIdentifyCode.setOnClickListener(this);
        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnMotifyPwd).setOnClickListener(this);
        // Both branches set the same title; only the intent branch can also prefill the phone
        // field.
        if(getIntent()!=null){
            //接收登陆页面输入的 手机号
            if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(LOGIN_ACTIVITY_INPUT_PHONE)){
                loginActivityInputPhone = getIntent().getStringExtra(LOGIN_ACTIVITY_INPUT_PHONE);
            }

            //确定是否为登陆页面传新的
            if(!CheckUtil.isNull(loginActivityInputPhone)){
                etPhone.setText(loginActivityInputPhone);
                // Puts the cursor after the prefilled number so typing continues at its end.
                etPhone.setSelection(loginActivityInputPhone.length());
            }

            tvTitle.setText(getResources().getString(R.string.forget_pwd));

        }else {
            tvTitle.setText(getResources().getString(R.string.forget_pwd));
        }

    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;
            case R.id.btnMotifyPwd:
                //1.检测手机和验证码是否正确
                //2.跳到下一步
                next();
                break;
            case R.id.tvGetIdentifyCode:
                // Appending "" turns the Editable into a String. A number that fails
                // CheckUtil.checkPhone gets a toast, and neither the countdown nor the request
                // starts.
                String trim = etPhone.getText()+"" ;
                if(!TextUtils.isEmpty(trim) && CheckUtil.checkPhone(trim)){
                    sendMsg();
                }
                else{
                    ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
                }



                break;
        }
    }
    /**
     * Seconds left on the resend countdown. sendMsg resets it to 60 before each run, so this
     * starting value is replaced on every send.
     */
    int totalTimes =  5;//验证码60秒倒计时
    /**
     * Interval between countdown ticks, in milliseconds.
     */
    long during = 1 * 1000;
    private void next() {
        //1.手机是否合法
        String phone = etPhone.getText()+"";

        if (TextUtils.isEmpty(phone) || !CheckUtil.checkPhone(phone)) {
            ToastUtil.getInstance().show(getResources().getString(R.string.enter_the_correct_phone_number));
            return;
        }

        //2.验证码是是否合法
        final String identifyCode = etIdentifyCode.getText()+"";
        // The code must be at least six characters. Shorter input shows the inline tip rather than
        // a toast and sends nothing.
        if (TextUtils.isEmpty(identifyCode) || identifyCode.length() < 6) {
            showTip(getResources().getString(R.string.enter_the_correct_identifying_code));
            return;
        }
        //验证的接口地址
        HttpManager.getInstance().get("http://auth.shop.example:6200/authapi/v1.0/smscodes?code="+Uri.encode(identifyCode)+"&type=2&mobile="+etPhone.getText().toString()+"&remove=false", new HttpManager.ResponseCallback<Messge_Code>() {
            @Override
            public void onFail() {
                ToastUtil.getInstance().show("网络错误，请稍后重试");
            }

            @Override
            public void onSuccess(Messge_Code messge_Code) {
                // On success, the verified number and code go to the reset screen as "moblie" and
                // "identifyCode". Finishing here means back does not return to this step.
                if(messge_Code.successful){
                    Intent intent = new Intent(ForgetPwdActivity.this,Reset_PasswordActivity.class);
                    intent.putExtra("moblie",etPhone.getText()+"");
                    intent.putExtra("identifyCode",identifyCode);
                    startActivity(intent);
                    finish();
                }else{
                    ToastUtil.getInstance().show(messge_Code.message);
                }

            }
        });
    }
    Handler handler = new Handler();
    /**
     * Each tick decrements totalTimes and either reposts itself after during or, at zero, restores
     * the button. Starting from 60, the label counts 59 down to 1, and the 60th tick, about 60
     * seconds in, re-enables the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            totalTimes--;
            if (totalTimes == 0) {
                tvGetIdentifyCode.setEnabled(true);
                tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
            } else {
                tvGetIdentifyCode.setText(totalTimes + "秒后重发");
                handler.postDelayed(this, during);
            }
        }
    };


    public void sendMsg(){

        //发送验证码的接口地址
        totalTimes = 60;
        // The countdown starts before the request is made, so the button is disabled immediately
        // and cannot be tapped again while the request is pending.
        tvGetIdentifyCode.setText(totalTimes + "秒后重发");
        tvGetIdentifyCode.setEnabled(false);
        handler.postDelayed(runnable, during);
        HttpManager.getInstance().get("http://api.shop.example/member_ship/account/sendSmsCode?mobile="+etPhone.getText().toString()+"&mode=2", new HttpManager.ResponseCallback<Messge_Code>() {
            @Override
            public void onFail() {
                // A failed request stops the countdown and restores the button, so the user can
                // retry at once.
                handler.removeCallbacks(runnable);
                tvGetIdentifyCode.setEnabled(true);
                tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
                ToastUtil.getInstance().show("网络错误，请稍后重试");
            }

            @Override
            public void onSuccess(Messge_Code messge_code) {

                // A server-side refusal shows its message but leaves the countdown running.
                if(!messge_code.successful){

                    ToastUtil.getInstance().show(messge_code.message);

                }
            }
        });


    }

    void showTip(String str){
        // Shows the message now and schedules it to become INVISIBLE after 3000 ms. INVISIBLE
        // keeps the view's space, so the layout does not shift.
        tvTip.postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        tvTip.setVisibility(View.INVISIBLE);

                    }
                });

            }

        }, 3000);

        tvTip.setText(str);
        tvTip.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, meaning one not consumed by a child view, hides the
        // soft keyboard.
        KeyBoardUtil.hideSoftKeyboard(this);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the countdown from updating views after the activity is
        // gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
}
