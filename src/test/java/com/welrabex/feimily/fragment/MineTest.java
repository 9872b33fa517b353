/*
 * Tests the Mine tab for the member logged in as MOBILE by editing the server's live JSON through
 * StoreProbe and checking which action makes the tab read it again. Member fields reload on
 * UPHEADIMAGE, order counts reload on a switch back to the tab, and the upgrade offer reloads on
 * UPDATEROLEPAYSUCCESS. Logging out clears the stored member id and hides the cart badge on the
 * tabs left behind.
 */
package com.welrabex.feimily.fragment;

import android.graphics.Rect;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Mine tab shows the member, refreshes on its events, and logs out. */
public class MineTest extends AppTest {

    private MainActivity mineTab() {
        login();
        // After login, MainActivity may take up to 20 settles to come to the front.
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        phone.click("tab_mine");
        return (MainActivity) phone.current();
    }

    @Test
    public void showsMember_andRefreshesOnItsEvents() {
        mineTab();
        assertEquals("张小明", text("tv_mine_name"));
        assertEquals("普通会员", text("tv_mine_role"));
        assertEquals("待付款", text("tv_mine_unpaid"));
        assertEquals("待评价 1", text("tv_mine_unevaluated"));
        assertEquals("升级为金卡会员", text("tv_mine_upgrade"));

        // The store's own member object is changed here, so the server's next reply carries the
        // new name.
        JsonObject me = StoreProbe.member(MOBILE);
        me.addProperty("name", "张大明");
        EventBus.getDefault().post(new EventCenter(EventBusConst.UPHEADIMAGE));
        phone.settle();
        assertEquals("张大明", text("tv_mine_name"));

        for (JsonElement e : StoreProbe.orders()) {
            JsonObject o = e.getAsJsonObject();
            // Each status-4 order of this member becomes status 1; the counts below move from 待评价
            // 1 to 待付款 1, so the tab counts status 4 as awaiting review and status 1 as unpaid.
            if (o.get("member").getAsString().equals(MOBILE) && o.get("status").getAsInt() == 4) o.addProperty("status", 1);
        }
        phone.click("tab_home");
        // Leaving the tab and coming back reloads the counts with no event.
        phone.click("tab_mine");
        assertEquals("待付款 1", text("tv_mine_unpaid"));
        assertEquals("待评价", text("tv_mine_unevaluated"));

        // Member type 2 leaves no higher role to offer, so the upgrade line goes away once the
        // role event reloads it.
        me.addProperty("type", 2);
        EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATEROLEPAYSUCCESS));
        phone.settle();
        assertTrue(phone.findById("tv_mine_upgrade").isEmpty());
    }

    @Test
    public void logout_forgetsMember_andTellsTheBadge() {
        // Two cart lines make the badge visible before logout.
        StoreProbe.cartLines(MOBILE, 2);
        MainActivity main = mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cartNum).getVisibility());
        View logout = main.findViewById(R.id.tv_mine_logout);
        // Brings the logout row on screen so the click reaches it.
        logout.requestRectangleOnScreen(new Rect(0, 0, logout.getWidth(), logout.getHeight()), true);
        phone.click("tv_mine_logout");
        assertTrue(phone.current() instanceof LoginActivity);
        // After logout the stored member id is the empty string.
        assertEquals("", BaseSharedPreferences.getMId(main));
        // LOGIN_OUT reached the tabs while login is on top.
        assertEquals(View.GONE, main.findViewById(R.id.cartNum).getVisibility());
    }
}
