/*
 * Checks the My team screen, opened from the Mine tab after MineProbe adds ten invited members for
 * the seed member. The test sorts by each of the two bonus columns, dials a member's number from a
 * row, and taps a row's address cell. It then pages that screen's list until the last invited
 * member appears.
 */
package com.welrabex.feimily.activity.mine.my_team;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welrabex.feimily.activity.mine.MineTabTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My team. */
public class TeamTest extends MineTabTest {

    /**
     * Strips every character except digits and dots from the n-th matching text, so prefixes and
     * currency signs don't stop the parse. A text with two dots would throw.
     */
    private double money(String id, int n) {
        return Double.parseDouble(text(id, n).replaceAll("[^0-9.]", ""));
    }

    @Test
    public void members_loadMore_sortByBothColumns_dialAndAddress() {
        MineProbe.invite(MOBILE, 10);
        fromMine("tv_mine_team");
        // Before any sort, the first row's today bonus is 0. One tap on rl_left puts a member with
        // a bonus first.
        assertEquals(0, money("todayBonus", 1), 0);
        phone.click("rl_left");
        assertEquals("李小红", text("nickName", 1));
        assertTrue(money("todayBonus", 1) > 0);
        phone.click("rl_right");
        assertEquals(0, money("historyBonus", 1), 0);
        // The first tap on rl_right leaves a 0 history bonus on top. The second tap puts larger
        // bonuses first, which is checked on the first two rows.
        phone.click("rl_right");
        assertTrue(money("historyBonus", 1) > 0 && money("historyBonus", 1) >= money("historyBonus", 2));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.view("mobile", 1).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text("mobile", 1).replace("手机号：", ""), dial.getDataString());
        phone.view("address", 1).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(phone.current() instanceof nextDQJL_Activity);
        // Two scrolls to the end each load another page, which is enough for 队员9 to be bound.
        for (int i = 0; i < 2; i++) {
            RecyclerView rv = (RecyclerView) phone.view("recyclerView");
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        assertFalse(phone.findByText("队员9").isEmpty());
    }
}
