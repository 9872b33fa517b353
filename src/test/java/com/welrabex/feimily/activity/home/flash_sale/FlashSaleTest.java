/*
 * Covers the flash-sale screen: its session tabs with their states and colors, a session's goods
 * rows with live countdowns, refresh and load-more, and reminders for a coming session. Two static
 * helpers are shared with FlashDetailTest. endScroll finishes the session pager's smooth scroll so
 * the page's views can be read or tapped. letTimePass waits out the app's guard against close
 * taps. Each test opens the screen with an actId extra, and remindMe needs a login or the tap
 * leads to the login screen.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sessions, their goods, reminders. */
public class FlashSaleTest extends AppTest {

    /** Robolectric draws no frames, so a pager's smooth scroll stands still: let it run, then draw one. */
    static void endScroll(com.welrabex.feimily.AppDriver phone) {
        phone.waitFor(1000);
        phone.view("viewpager").computeScroll();
        phone.settle();
    }

    /** The app drops a tap within 1.5 s of wall-clock time after the last one; each settle takes 0.5 s or more. */
    static void letTimePass(com.welrabex.feimily.AppDriver phone) {
        // Four settles of at least 0.5 s each give at least 2 s, more than the 1.5 s guard.
        for (int i = 0; i < 4; i++) phone.settle();
    }

    @Test
    public void homeTeaser_opensSessions_onItsSession() {
        open(MainActivity.class);
        // The home teaser opens session 1, the session that is running.
        phone.click("layout_flash_sale");
        assertTrue(phone.current() instanceof FlashSale_ActivityTest);
        assertEquals("1", phone.current().getIntent().getStringExtra("actId"));
        endScroll(phone);
        assertEquals("已结束", text("tv_style", 1));
        assertEquals("抢购中", text("tv_style", 2));
        assertEquals("即将开始", text("tv_style", 3));
        // The running session's label is red and the ended one's is grey, as ARGB ints.
        assertEquals(0xFFFC3E32, ((TextView) phone.view("tv_style", 2)).getCurrentTextColor());
        assertEquals(0xFF666666, ((TextView) phone.view("tv_style", 1)).getCurrentTextColor());
        // The pager starts on the running session, page 1.
        assertEquals(1, ((ViewPager) phone.view("viewpager")).getCurrentItem());
        phone.click("tv_time", 3);
        // Tapping the third tab's time selects page 2. endScroll must finish the scroll before
        // that page's title can be read.
        assertEquals(2, ((ViewPager) phone.view("viewpager")).getCurrentItem());
        endScroll(phone);
        assertEquals("距离本场开始", text("tv_flash_title", 1));
    }

    @Test
    public void sessionGoods_countdownRows_refresh_andLoadMore() {
        open(FlashSale_ActivityTest.class, new Intent().putExtra("actId", "1"));
        endScroll(phone);
        assertEquals("距离本场结束", text("tv_flash_title", 1));
        assertEquals("每日坚果礼盒", text("tv_Product_detail", 1));
        assertEquals("￥59.00", text("tv_price_left", 1));
        assertEquals("￥89.00", text("tv_price_right", 1));
        assertEquals("0%", text("tv_already", 1));
        assertEquals("马上抢", text("tv_nowbuy", 1));
        String left = text("cdv_time_flash", 1);
        phone.waitFor(2000);
        // After 2 s the countdown text has changed, so it ticks.
        assertFalse(left.equals(text("cdv_time_flash", 1)));

        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
        RecyclerView rv = (RecyclerView) phone.view("recyclerView_category");
        assertEquals(1 + 3 + 1, rv.getAdapter().getItemCount());   // spacer, goods, footer
        // Position 4 is the footer. Reaching it asks for page 2, and its empty answer brings the
        // toast.
        rv.scrollToPosition(4);
        phone.settle();
        assertEquals("已加载所有数据！", phone.toast());
    }

    @Test
    public void remindMe_isKeptByTheServer_andCancels() {
        login();
        open(FlashSale_ActivityTest.class, new Intent().putExtra("actId", "2"));
        endScroll(phone);
        assertEquals("提醒我", text("tv_nowbuy", 1));
        phone.click("tv_nowbuy");
        assertEquals("提醒成功！", phone.toast());
        assertEquals("取消提醒", text("tv_nowbuy", 1));
        phone.refresh((PtrFrameLayout) phone.view("ptrFrameLayout"));
        assertEquals("取消提醒", text("tv_nowbuy", 1));   // as the server now holds it
        // The guard would drop a second tap this soon after the first.
        letTimePass(phone);
        phone.click("tv_nowbuy");
        assertEquals("取消提醒成功！", phone.toast());
        assertEquals("提醒我", text("tv_nowbuy", 1));
    }

    @Test
    public void remindMe_withoutLogin_opensLogin() {
        open(FlashSale_ActivityTest.class, new Intent().putExtra("actId", "2"));
        endScroll(phone);
        phone.click("tv_nowbuy");
        assertEquals("LoginActivity", phone.current().getClass().getSimpleName());
    }
}
