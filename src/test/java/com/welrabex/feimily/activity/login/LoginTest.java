/*
 * Drives the login screen on AppTest's simulated phone and checks what a sign-in leaves behind:
 * the screen shown, the toast, the EventBus codes posted and the values stored in
 * BaseSharedPreferences. The success test registers an Events recorder before login() and
 * unregisters it in a finally block, so a failed wait cannot leave it subscribed to the default
 * bus for later tests. The failure test counts StoreProbe.tokens() before and after the
 * empty-field checks to show that those checks never send a request.
 */
package com.welrabex.feimily.activity.login;

import android.content.Context;
import android.util.Base64;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in. */
public class LoginTest extends AppTest {
    /**
     * The Robolectric application, used only to seed and read BaseSharedPreferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Records the events posted, as a screen listening for them would see them. */
    public static class Events {
        /**
         * Codes in the order they were posted; the field is public so the test can read it after
         * unregistering.
         */
        public final List<Integer> codes = new ArrayList<>();

        /**
         * EventBus.register finds handlers through this annotation, and it throws for a class that
         * has none.
         */
        @Subscribe
        public void on(EventCenter e) {
            codes.add(e.getEventCode());
        }
    }

    @Test
    public void seedMember_logsIn_storesAccount_andMainOpens() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            login();
            // The sign-in runs on its own thread, which settle() doesn't wait for (slow on a cold start).
            for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // The loop above stops after 20 rounds even when MainActivity never appears, so this is
        // the check that fails in that case.
        assertTrue(phone.current() instanceof MainActivity);
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertTrue(events.codes.contains(EventBusConst.LOGIN_SUCCESS));
        assertEquals(MOBILE, BaseSharedPreferences.getMId(app));
        assertEquals(MOBILE, BaseSharedPreferences.getUName(app));
        assertEquals(PASSWORD, BaseSharedPreferences.getUPwd(app));
        assertFalse(BaseSharedPreferences.getToken(app).isEmpty());
        // The stored token must be Base64 (flag 0 is Base64.DEFAULT) of a UTF-8 JSON object,
        // otherwise decoding or parsing throws and the test fails.
        JSONObject claims = new JSONObject(new String(Base64.decode(BaseSharedPreferences.getToken(app), 0), "UTF-8"));
        assertFalse(claims.getString("secret").isEmpty());   // the wallet password screens read it
        assertEquals("1001", BaseSharedPreferences.getUserId(app));
        assertEquals(1, BaseSharedPreferences.getType(app));
        assertEquals(MOBILE, BaseSharedPreferences.getMobile(app));
    }

    @Test
    public void wrongPassword_failsOnLogin_emptyFields_promptWithoutRequest() {
        // Seeding a token lets the last check show that a failed login leaves an existing token in
        // place rather than clearing it.
        BaseSharedPreferences.setToken(app, "earlier");   // a token from an earlier sign-in
        open(LoginActivity.class);
        phone.type("etPhone", MOBILE);
        phone.type("etPwd", "654321");
        phone.click("btnLogin");
        // The wrong-password answer comes from the server off the main thread, so this polls up to
        // 20 settle rounds for the toast.
        for (int i = 0; i < 20 && phone.toast() == null; i++) phone.settle();
        assertEquals("账号或密码错误", phone.toast());
        assertTrue(phone.current() instanceof LoginActivity);
        // Nothing was stored for the member, and getMId reports that as an empty string.
        assertEquals("", BaseSharedPreferences.getMId(app));
        assertEquals("earlier", BaseSharedPreferences.getToken(app));

        // The count of tokens the server has issued; an unchanged count at the end shows neither
        // empty-field attempt reached the server.
        int tokens = StoreProbe.tokens();
        phone.type("etPwd", "");
        phone.click("btnLogin");
        // Nothing settles before this read, so the message must come straight from the screen's
        // own check of the empty password.
        assertEquals("账号与密码不匹配，请输入正确的密码", phone.toast());
        phone.type("etPhone", "");
        phone.type("etPwd", PASSWORD);
        phone.click("btnLogin");
        assertEquals("请输入正确的手机号", phone.toast());
        assertEquals(tokens, StoreProbe.tokens());
        assertTrue(phone.current() instanceof LoginActivity);
    }
}
