/*
 * Routes app start. On a first launch, a background thread stores a new UUID and opens the guide
 * screen. On later launches, the thread renews the token with the saved credentials and clears the
 * saved session if that fails. enter() then waits two seconds on the main-thread handler and opens
 * login when no member id is stored, or the main screen otherwise. onDestroy drops any pending
 * delayed posts.
 */
package com.welrabex.feimily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.welrabex.feimily.http.HttpManager;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.CheckUtil;
import com.welrabex.feimily.util.JumpToUtil;
import com.welrabex.feimily.util.ToastUtil;

import java.util.UUID;

public class SplashActivity extends AppCompatActivity {

    /**
     * Created on the main thread, so navigation posted from the token thread still runs on the
     * main thread.
     */
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtil.getInstance();
        next();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void next() {
        // A failed renewal stores "0" here, so the next start always takes the token branch.
        if (System.currentTimeMillis() - Long.parseLong(BaseSharedPreferences.getTime()) > 0) {
            //获取token
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (BaseSharedPreferences.getIsFirst(SplashActivity.this)) {
                            String uuid = UUID.randomUUID().toString();
                            if (!uuid.isEmpty()) {
                                BaseSharedPreferences.setUUID(SplashActivity.this, uuid);
                                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                                // Tells MainActivity to request runtime permissions when it is
                                // next created.
                                BaseSharedPreferences.setIsPermission(SplashActivity.this, "reqPermission");
                                finish();
                            }
                        } else {
                            boolean b = HttpManager.getInstance().getToken(BaseSharedPreferences.getUName(), BaseSharedPreferences.getUPwd());
                            if (b) {
                                enter();
                            } else {
                                // Clears the stored session so that enter() sends the user to
                                // login.
                                BaseSharedPreferences.setTime("0");
                                BaseSharedPreferences.setMId(SplashActivity.this, "");
                                BaseSharedPreferences.setUName(SplashActivity.this, null);
                                BaseSharedPreferences.setUPwd(SplashActivity.this, null);
                                enter();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            enter();
        }
    }

    private void enter() {
        // The token thread may get here after the user has left the screen.
        if (isFinishing()) {
            return;
        }
        // Chooses the destination from the stored member id, which a failed token request may just
        // have cleared.
        if (CheckUtil.isNull(BaseSharedPreferences.getMId(this))) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JumpToUtil.jumpToLoginActivity(SplashActivity.this);
                    finish();
                }
            }, 2000);// 进入登录界面
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    BaseSharedPreferences.setIsPermission(SplashActivity.this, "notPermission");
                    finish();
                }
            }, 2000);// 进入主界面
        }
    }
}
