package com.welrabex.feimily;

import android.content.Context;

import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start shows the guide; later starts go from the splash to login or the tabs. */
public class StartTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app and lets the splash's token request (on its own thread) and its 2 s pass. */
    private void launchInto(Class<?> screen) {
        phone.launch();
        for (int i = 0; i < 10 && !screen.isInstance(phone.current()); i++) phone.waitFor(1000);
    }

    @Test
    public void firstStart_storesUuid_guideClearsFlag_andOpensLogin() {
        launchInto(GuideActivity.class);
        assertTrue(phone.current() instanceof GuideActivity);
        assertEquals(36, BaseSharedPreferences.getUUID(app).length());
        assertEquals("reqPermission", BaseSharedPreferences.getIsPermission(app));

        phone.click("btn_experience");
        assertTrue(phone.current() instanceof LoginActivity);
        assertFalse(BaseSharedPreferences.getIsFirst(app));
    }

    @Test
    public void nextStart_withoutMember_opensLogin() {
        BaseSharedPreferences.setIsFirst(app, false);
        launchInto(LoginActivity.class);
        assertTrue(phone.current() instanceof LoginActivity);
    }

    @Test
    public void nextStart_withMember_opensMain_butAStalePasswordLogsOut() {
        BaseSharedPreferences.setIsFirst(app, false);
        BaseSharedPreferences.setMId(app, MOBILE);
        BaseSharedPreferences.setUName(app, MOBILE);
        BaseSharedPreferences.setUPwd(app, PASSWORD);
        launchInto(MainActivity.class);
        assertTrue(phone.current() instanceof MainActivity);
        assertFalse(BaseSharedPreferences.getToken(app).isEmpty());

        // Later the token has run out and the password was changed elsewhere: the member is forgotten.
        BaseSharedPreferences.setTime("0");
        BaseSharedPreferences.setUPwd(app, "654321");
        launchInto(LoginActivity.class);
        assertTrue(phone.current() instanceof LoginActivity);
        assertEquals("", BaseSharedPreferences.getMId(app));
        assertEquals("账号或密码错误", phone.toast());
    }
}
