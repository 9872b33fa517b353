/*
 * Tests what happens when a push notification is opened, by sending the same broadcast the push
 * service sends. The outcome depends on the task list, which running() sets up. When the app runs,
 * a new MainActivity comes up carrying the message and the message is logged. When it does not,
 * startedWhileNotRunning() captures the started intent, which names SplashActivity and carries the
 * message. NotificationReceiver starts nothing when no message is attached.
 */
package com.welrabex.feimily.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.GuideActivity;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.SplashActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push notification opened, broadcast as the push service sends it. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent opened() {
        // Carries the app's package as its category, a title, an alert and extra JSON with goodsId
        // 101; the first test checks the logs for all three texts.
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新品上架")
                .putExtra(JPushInterface.EXTRA_ALERT, "咖啡豆八折")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"goodsId\":\"101\"}");
    }

    /** What the system tells of running tasks: this app's, with the given screen at its base. */
    private void running(Activity base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = base.getComponentName();
        // The task list holds a single task whose base is the given screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** With no screen up, the phone can only be handed the screen the app starts. */
    private Intent startedWhileNotRunning(Intent broadcast) {
        // Runs RxJava io work at once so the receiver's background step finishes inside the
        // broadcast, and the hook is reset in finally so later tests keep the normal scheduler.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            app.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaHooks.reset();
        }
        // Robolectric returns null here when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static boolean logged(String text) {
        // Searches every message logged under the "feimily" tag for the given text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("feimily")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void openedWhileRunning_bringsMainUpWithTheMessage() {
        login();
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        Activity main = phone.current();
        running(main);
        app.sendBroadcast(opened());
        phone.settle();
        assertTrue(phone.current() instanceof MainActivity);
        // The push brings up a new MainActivity instance, not the one that was showing.
        assertNotSame(main, phone.current());
        assertNotNull(phone.current().getIntent().getSerializableExtra(ShowNotificationReceiver.PUSH_MESSAGE_DTO));
        assertTrue(logged("标题: 新品上架") && logged("内容: 咖啡豆八折") && logged("jsonStr: {\"goodsId\":\"101\"}"));
        assertTrue(logged("MainActivity 收到推送消息"));
    }

    @Test
    public void openedWhileNotRunning_startsTheLaunchScreenWithTheMessage() {
        Intent launch = startedWhileNotRunning(opened());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(launch.getSerializableExtra(ShowNotificationReceiver.PUSH_MESSAGE_DTO));
        phone.start(launch);
        // The launch screen moves on to GuideActivity within 10 settles.
        for (int i = 0; i < 10 && !(phone.current() instanceof GuideActivity); i++) phone.settle();
        assertTrue(phone.current() instanceof GuideActivity);
    }

    @Test
    public void notificationReceiver_opensTheAppWithAMessage_andNothingWithout() {
        Intent tap = new Intent(app, NotificationReceiver.class);
        // A copy without the message is sent, and it starts nothing.
        assertNull(startedWhileNotRunning(new Intent(tap)));

        PushMessageDto dto = new PushMessageDto();
        dto.setTitle("新品上架");
        // putExtra changes tap itself, so the broadcast sent later carries the message too.
        Intent launch = startedWhileNotRunning(tap.putExtra("push_message_dto", dto));
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(launch.getSerializableExtra("push_message_dto"));

        phone.start(launch);
        // The launched screen is reported as a running task, so the second broadcast brings up
        // MainActivity.
        running(phone.current());
        app.sendBroadcast(tap);
        phone.settle();
        assertTrue(phone.current() instanceof MainActivity);
    }
}
