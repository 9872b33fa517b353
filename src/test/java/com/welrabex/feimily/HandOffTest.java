/*
 * Drives MainActivity through the shared phone and checks two side effects: the push tag it sets
 * from the stored member, and what it does when opened from a customer-service chat notification.
 * The first test seeds preferences and launches; the second raises the stored unread count through
 * an EventBus event, then opens the notification intent.
 */
package com.welrabex.feimily;

import android.content.Context;
import android.content.Intent;

import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainActivity's push tag and its customer-service chat hand-off. */
public class HandOffTest extends AppTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushTag_isTheMobileWhenAllowed_andPushStopsWhenOff() throws Exception {
        // These stored values let the launch land on MainActivity, which the loop waits for a
        // second at a time.
        BaseSharedPreferences.setIsFirst(app, false);
        BaseSharedPreferences.setMId(app, MOBILE);
        BaseSharedPreferences.setUName(app, MOBILE);
        BaseSharedPreferences.setUPwd(app, PASSWORD);
        BaseSharedPreferences.setMobile(app, MOBILE);
        phone.launch();
        for (int i = 0; i < 10 && !(phone.current() instanceof MainActivity); i++) phone.waitFor(1000);
        assertTrue(phone.current() instanceof MainActivity);
        assertFalse(JPushInterface.isPushStopped(app));
        // The push library keeps its tags in a private static field, hence setAccessible and
        // get(null); the set must hold only the mobile number.
        Field tags = JPushInterface.class.getDeclaredField("tags");
        tags.setAccessible(true);
        assertEquals(Collections.singleton(MOBILE), tags.get(null));

        // With the tag preference off, a relaunch must stop push; the loop waits until the splash
        // has moved on.
        BaseSharedPreferences.setIsTag(app, false);
        phone.launch();
        for (int i = 0; i < 10 && phone.current() instanceof SplashActivity; i++) phone.waitFor(1000);
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void chatNotification_opensTheChat_andItsUnreadCountReachesTheBadge() {
        login();
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        BaseSharedPreferences.setMsgNum(app, "3");
        EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
        phone.settle();
        assertEquals("3", text("tv_num"));

        // The chat's opening shows only in log lines tagged Unicorn that mention the service name;
        // opening it must reset the stored count to 0 and remove the badge.
        open(MainActivity.class, new Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN", ""));
        boolean chat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unicorn")) chat |= item.msg.contains("商城客服");
        assertTrue(chat);
        assertEquals("0", BaseSharedPreferences.getMsgNum(app));
        assertTrue(phone.findById("tv_num").isEmpty());
    }
}
