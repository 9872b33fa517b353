/*
 * Exercises MainActivity's five tabs, its cart badge and its back-to-leave rule through the shared
 * phone driver. Cart counts are seeded on the shop server through StoreProbe before each check.
 * The tab shown is read both from the pager's current item and from which tab label is red.
 */
package com.welrabex.feimily;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main tabs and their login gate, the cart badge, back twice to leave. */
public class MainTest extends AppTest {
    /**
     * Index i is the pager page that tab_ plus TABS[i] must show, and tv_ plus the name is that
     * tab's label.
     */
    private static final String[] TABS = {"home", "category", "brand", "cart", "mine"};

    /**
     * Passes only if the pager is on page index and that tab's label, and no other, is red.
     */
    private void assertTab(int index) {
        assertEquals(index, ((ViewPager) phone.view("home_viewPager")).getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            int colour = ((TextView) phone.view("tv_" + TABS[i])).getCurrentTextColor();
            assertEquals(TABS[i], i == index, colour == Color.RED);
        }
    }

    /** login(), waiting out a cold start: its sign-in runs on a thread that settle() doesn't wait for. */
    private MainActivity loggedIn() {
        login();
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        return (MainActivity) phone.current();
    }

    @Test
    public void tabs_switchThePager_andWithoutMemberAllButBrandAskForLogin() {
        loggedIn();
        // Starting at 1 and ending on 0 means every click changes the page, including the return
        // to home.
        for (int i : new int[]{1, 2, 3, 4, 0}) {
            phone.click("tab_" + TABS[i]);
            assertTab(i);
        }

        phone.click("tab_mine");
        View logout = phone.current().findViewById(R.id.tv_mine_logout);
        // Brings the logout row on screen before it is clicked.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        phone.click("tv_mine_logout");
        // After logging out, back must land on MainActivity, now without a member.
        phone.back();
        assertTrue(phone.current() instanceof MainActivity);
        for (String tab : new String[]{"home", "category", "cart", "mine"}) {
            phone.click("tab_" + tab);
            assertTrue(tab, phone.current() instanceof LoginActivity);
            phone.back();
        }
        // Brand is the one tab that opens without a member, and it shows page 2.
        phone.click("tab_brand");
        assertTrue(phone.current() instanceof MainActivity);
        assertTab(2);
    }

    @Test
    public void cartBadge_countsOnStart_onEvents_andOnResume() {
        StoreProbe.cartLines(MOBILE, 2);
        loggedIn();
        assertEquals("2", text("cartNum"));

        int n = 3;
        // n climbs 3, 4, 5, 6 while the server's count changes before each event, so each of these
        // four codes must make the badge reload its count.
        for (int code : new int[]{26, 28, EventBusConst.UPDATE_CARTNUMBER, EventBusConst.LOGIN_SUCCESS}) {
            StoreProbe.cartLines(MOBILE, n);
            EventBus.getDefault().post(new EventCenter(code));
            phone.settle();
            assertEquals("event " + code, String.valueOf(n++), text("cartNum"));
        }
        // 100 lines show as 99+.
        StoreProbe.cartLines(MOBILE, 100);
        EventBus.getDefault().post(new EventCenter(28));
        phone.settle();
        assertEquals("99+", text("cartNum"));

        // With the cart emptied, leaving for the search screen and coming back must hide the
        // badge, so a resume reloads it.
        StoreProbe.cartLines(MOBILE, 0);
        phone.click("layout_search");
        phone.back();
        assertTrue(phone.current() instanceof MainActivity);
        assertTrue(phone.findById("cartNum").isEmpty());
    }

    @Test
    public void back_once_showsTheHint_twiceInARow_leaves() {
        MainActivity main = loggedIn();
        // One back only shows the hint; a second back a full second later still doesn't finish the
        // activity.
        phone.back();
        assertEquals("再按一次退出", phone.toast());
        phone.waitFor(1000);
        phone.back();
        assertFalse(main.isFinishing());

        // Two presses with no time between them finish MainActivity, and once settled no screen is
        // left.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        phone.settle();
        assertNull(phone.current());
    }
}
