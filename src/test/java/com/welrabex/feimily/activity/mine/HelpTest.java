/*
 * Tests the help and feedback, about and messages screens. Phone numbers on these screens open the
 * system dialer, which is no screen of the app's, so dial() reads the started intent from the
 * application instead of the current screen. The messages tests check that customer service opens
 * for a signed-in member, that the stored unread count reaches the badge, and that a signed-out
 * member is sent to login.
 */
package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.content.Intent;

import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help and feedback, about, messages. */
public class HelpTest extends MineTabTest {

    /** Taps the view (the dialer is no screen of the app's) and returns the number dialled. */
    private String dial(String id) {
        // CALL_PHONE is granted first so any permission check the app makes passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.view(id).performClick();
        // The dialer never becomes the current screen, so the intent is read from the
        // application's shadow.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }

    @Test
    public void feedback_emptyRefused_textSentAndThanked_phoneDials() {
        fromMine("tv_mine_help");
        phone.click("tvFeedBack");
        phone.click("submit");
        assertEquals("反馈内容不能为空!", phone.toast());
        assertTrue(MineProbe.feedback().isEmpty());
        phone.type("etContent", "希望增加夜间模式");
        phone.click("submit");
        assertFalse(phone.findByText("您的意见已提交，谢谢！").isEmpty());
        phone.clickText("确定");
        assertTrue(phone.current() instanceof HelpAndFeedbackActivity);
        // List.toString gives the brackets, so exactly one feedback with this text was stored.
        assertEquals("[希望增加夜间模式]", MineProbe.feedback().toString());
        assertEquals("tel:" + text("tvPhoneNum"), dial("llPhoneNum"));
    }

    @Test
    public void about_showsVersion_andPhoneDials() {
        fromMine("tv_mine_about");
        assertEquals("1.0.0", text("tvCurVersion"));
        assertEquals("tel:000-55501234", dial("tv_phonNumber"));
    }

    @Test
    public void messages_serviceOpens_andUnreadCountReachesTheBadge() {
        login();
        // Waits for the sign-in thread as LoginTest does, up to 20 settle rounds.
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        open(ProductDetailActivity.class, new Intent().putExtra("id", "101"));
        phone.click("iv_more");
        phone.click("ll_message");
        assertTrue(phone.current() instanceof Messge_Control_Activity);
        BaseSharedPreferences.setMsgNum(phone.current(), "3"); // as Qiyu's unread listener (MainActivity) would
        phone.click("ll_servece");
        // A log under the "Unicorn" tag is this test's only sign that the service screen was
        // requested.
        assertFalse(ShadowLog.getLogsForTag("Unicorn").isEmpty());
        phone.back();
        // After returning, the badge shows the count stored before the service screen opened.
        assertEquals("3", text("tvMessageNum"));
    }

    @Test
    public void messages_loggedOut_goesToLogin() {
        // With no prior sign-in, the service button leads to the login screen.
        open(Messge_Control_Activity.class);
        phone.click("ll_servece");
        assertTrue(phone.current() instanceof LoginActivity);
    }
}
