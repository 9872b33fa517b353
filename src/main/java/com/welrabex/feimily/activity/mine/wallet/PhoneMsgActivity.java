/*
 * Shows the stored mobile number and verifies it by SMS before the withdrawal password is reset.
 * Tapping the request button starts a 60-second countdown on that button. A Handler re-posts a
 * runnable once a second, and the runnable, sendMsg and onDestroy all share the totalTimes
 * counter. Submitting a typed code posts it to the withdraw verify endpoint. On success the same
 * code goes to RePasswordActivity and this screen closes. If the send request fails, the countdown
 * is cancelled and the button is restored at once.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.base.BaseActivity;
import com.welrabex.feimily.bean.ComBean;
import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.ToastUtil;

public class PhoneMsgActivity extends BaseActivity implements View.OnClickListener {

    TextView tvTitle,tvMobile,tvGetIdentifyCode;
    EditText etIdentifyCode;
    ArrayMap<String,String> map;
    String mobile;
    /**
     * Seconds left on the resend countdown; sendMsg sets it to 60 before posting the runnable, so
     * this starting value is overwritten before any tick reads it.
     */
    int totalTimes = 5;
    /**
     * Delay between countdown ticks in milliseconds, so each tick is one second.
     */
    long during = 1000;
    Handler handler = new Handler();

    /**
     * One countdown tick: it decrements totalTimes, then either restores the button text and
     * enabled state at zero or shows the remaining seconds and re-posts itself. Example: starting
     * from 60, the first tick shows 59 and the sixtieth tick re-enables the button.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            totalTimes--;
            if (totalTimes == 0) {
                tvGetIdentifyCode.setEnabled(true);
                tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
            } else {
                tvGetIdentifyCode.setText(totalTimes+"秒后重发");
                handler.postDelayed(this, during);
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_phonemsg;
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so the runnable cannot touch this activity's views after it is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTitle = (TextView) $(R.id.tvTitle);
        tvMobile = (TextView) $(R.id.tvMobile);
        etIdentifyCode = (EditText) $(R.id.etIdentifyCode);
        tvGetIdentifyCode = (TextView) $(R.id.tvGetIdentifyCode);

        $(R.id.ivBaseBack).setOnClickListener(this);
        $(R.id.btnMotifyPwd).setOnClickListener(this);
        tvGetIdentifyCode.setOnClickListener(this);

        tvTitle.setText("手机号验证");

        // The mobile number is read once at init; the request handler checks it again because it
        // may be empty.
        mobile = BaseSharedPreferences.getMobile(this);
        if (!CheckUtil.isNull(mobile)) {
            tvMobile.setText(mobile);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ivBaseBack:
                finish();
                break;

            case R.id.btnMotifyPwd:
                // A code that is empty after trimming only shows a toast and sends no request.
                if (etIdentifyCode.getText().toString().trim().length() == 0) {
                    ToastUtil.getInstance().show("请输入验证码");
                } else {
                    next(etIdentifyCode.getText().toString().trim());
                }
                break;

            case R.id.tvGetIdentifyCode:
                if (CheckUtil.isNull(mobile)) {
                    ToastUtil.getInstance().show("手机号为空");
                } else {
                    sendMsg(mobile);
                }
                break;

        }

    }

    /**
     * Posts memberId and the trimmed code. A failed request is ignored, and a rejected one shows
     * the server message. On success the same code is passed on, because RePasswordActivity sends
     * it together with the new password.
     */
    private void next(final String code){
        map = new ArrayMap<>();
        map.put("memberId",BaseSharedPreferences.getMId(PhoneMsgActivity.this));
        map.put("code",code);
        HttpManager.getInstance().post("http://api.shop.example/member_ship/account/withdraw/verify", map,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onSuccess(ComBean comBean) {
                        if (comBean.successful) {

                            Intent intent = new Intent(PhoneMsgActivity.this,RePasswordActivity.class);
                            intent.putExtra("code",code);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.getInstance().show(comBean.message);
                        }
                    }
                });
    }

    private void sendMsg(String mobile){
        // The button is disabled and the countdown started before the request, so further taps
        // cannot send another request during the 60 seconds.
        totalTimes = 60;
        tvGetIdentifyCode.setText(totalTimes + "秒后重发");
        tvGetIdentifyCode.setEnabled(false);
        handler.postDelayed(runnable, during);
        map = new ArrayMap<>();
        map.put("memberId",BaseSharedPreferences.getMId(PhoneMsgActivity.this));

        HttpManager.getInstance().post("http://api.shop.example/member_ship/account/withdraw/sendmessages", map,
                new HttpManager.ResponseCallback<ComBean>() {
                    @Override
                    public void onFail() {
                        // On network failure the countdown stops and the button is restored
                        // immediately so the user can try again.
                        handler.removeCallbacks(runnable);
                        tvGetIdentifyCode.setEnabled(true);
                        tvGetIdentifyCode.setText(getResources().getString(R.string.get_verification_code));
                        ToastUtil.getInstance().show("网络错误，请稍后重试");
                    }

                    @Override
                    public void onSuccess(ComBean comBean) {
                        // A server-side rejection only shows its message; the countdown keeps
                        // running until it reaches zero.
                        if (!comBean.successful) {
                            ToastUtil.getInstance().show(comBean.message);
                        }
                    }
                });
    }
}
