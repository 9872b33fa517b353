/*
 * Tests the flash product page reached from a session's goods row: the facts it shows, the jump to
 * reviews, adding to the cart within the per-member limit, favorites, reminders and a closed
 * session. openGoods logs in, opens the session screen by actId, lets the pager settle and taps
 * the given row. badge reads the cart count and counts a missing badge as 0. Taps made close
 * together in wall-clock time are ignored by the app, so FlashSaleTest.letTimePass separates them.
 * StoreProbe shows the server's cart and favorites for the member.
 */
package com.welrabex.feimily.activity.home.flash_sale;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.cart.CartActivity;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The flash product's page, from a session's row. */
public class FlashDetailTest extends AppTest {

    private String badge() {
        // text(id, 1) reads the first view with that id.
        return phone.findById("tv_cartNumber").isEmpty() ? "0" : text("tv_cartNumber", 1);
    }

    /** Logs in and opens the row-th goods of session actId. */
    private void openGoods(String actId, int row) {
        login();
        open(FlashSale_ActivityTest.class, new Intent().putExtra("actId", actId));
        // The rows sit on a pager page, so the pager's scroll must finish before a row can be
        // tapped.
        FlashSaleTest.endScroll(phone);
        phone.click("ll_content", row);
        assertTrue(phone.current() instanceof Flash_DetailActivity);
    }

    @Test
    public void row_opensTheGoods_andLookAllJumpsToReviews() {
        openGoods("1", 1);
        assertEquals("104", phone.current().getIntent().getStringExtra("id"));
        assertEquals("1", phone.current().getIntent().getStringExtra("actId"));
        assertEquals("每日坚果礼盒", text("tvProTitle", 1));
        assertEquals("59.", text("tv_price_big", 1));
        assertEquals("库存: 50", text("tvRepertory", 1));
        assertEquals("距离结束还剩", text("tv_flash_title", 1));
        assertEquals("商品评价(1)", text("tv_product_Evaluate", 1));
        // Scrolling far down brings tv_lookall on screen so it can be tapped.
        phone.view("scrollViewFirst").scrollTo(0, 5000);
        phone.settle();
        phone.click("tv_lookall");
        // Pager page 2 is the reviews tab.
        assertEquals(2, ((ViewPager) phone.view("viewPager")).getCurrentItem());
    }

    @Test
    public void addToCart_onePerMember_atOnce_moreThroughTheSheet() {
        openGoods("1", 3);                                   // 抽纸24包: one per member
        String before = badge();
        phone.click("tv_add_to_car");
        assertEquals("添加商品成功!", phone.toast());
        // One tap on a one-per-member goods adds one unit at once without a choice sheet.
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(badge()));
        phone.back();
        FlashSaleTest.letTimePass(phone);

        phone.click("ll_content", 1);                        // 每日坚果礼盒: two per member
        phone.click("tv_add_to_car");
        // 3 is above this goods' limit of 2, so the OK tap is refused with a toast.
        phone.type("edit_number", "3");
        FlashSaleTest.letTimePass(phone);
        phone.click("tv_ok");
        assertEquals("此商品限购2件！", phone.toast());
        FlashSaleTest.letTimePass(phone);
        phone.type("edit_number", "2");
        phone.click("tv_ok");
        assertEquals("添加商品成功!", phone.toast());
        assertTrue(phone.findById("tv_ok").isEmpty());
        // The badge total is 3 = 1 from 抽纸24包 + 2 from 每日坚果礼盒.
        assertEquals(Integer.parseInt(before) + 3, Integer.parseInt(badge()));
    }

    @Test
    public void sheet_limitCountsEverySpec() {
        openGoods("1", 1);                                   // 每日坚果礼盒: two per member, two specs
        String cart = StoreProbe.cart(MOBILE).toString();
        phone.click("tv_add_to_car");
        phone.type("edit_number", "1");
        EditText second = (EditText) phone.view("edit_number", 2);
        second.requestFocus();
        // The limit is checked against the sum over both specs: 1 + 2 = 3 exceeds 2. Nothing is
        // sent, so the server cart text stays as it was before the sheet opened.
        second.setText("2");
        FlashSaleTest.letTimePass(phone);
        phone.click("tv_ok");
        assertEquals("此商品限购2件！", phone.toast());
        assertEquals(cart, StoreProbe.cart(MOBILE).toString());
    }

    @Test
    public void buyNow_opensTheChoiceSheet() {
        openGoods("1", 1);
        // The second tv_nowbuy view is the buy-now button, which opens the same choice sheet.
        phone.click("tv_nowbuy", 2);
        assertFalse(phone.findById("tv_ok").isEmpty());
    }

    @Test
    public void favorite_service_cart_andMoreMenu() {
        openGoods("1", 3);
        phone.click("ll_attion");
        assertEquals("收藏成功！", phone.toast());
        // 110 is the id of session 1's third goods, opened above.
        assertTrue(StoreProbe.favorites(MOBILE).contains("110"));
        FlashSaleTest.letTimePass(phone);
        phone.click("ll_attion");
        assertEquals("取消收藏成功！", phone.toast());
        phone.click("tv_service");
        assertTrue(phone.current() instanceof Flash_DetailActivity);   // the chat stand-in opens nothing
        phone.click("iv_more");
        assertFalse(phone.findById("ll_share").isEmpty());
        phone.back();
        phone.click("tv_car");
        assertTrue(phone.current() instanceof CartActivity);
    }

    @Test
    public void remindMe_onTheGoodsPage() {
        // Session 2 has not started, so its goods offer a reminder instead of a purchase.
        openGoods("2", 1);
        assertEquals("提醒我", text("tv_nowbuy", 1));
        phone.click("tv_nowbuy", 1);
        assertEquals("提醒成功！", phone.toast());
        assertEquals("取消提醒", text("tv_nowbuy", 1));
        FlashSaleTest.letTimePass(phone);
        phone.click("tv_nowbuy", 1);
        assertEquals("取消提醒成功！", phone.toast());
        assertEquals("提醒我", text("tv_nowbuy", 1));
    }

    @Test
    public void endedSession_cannotBeBought() {
        // Session 3 has ended: the label changes and both buying buttons are disabled.
        openGoods("3", 1);
        assertEquals("已结束", text("tv_nowbuy", 1));
        assertFalse(phone.view("tv_add_to_car").isEnabled());
        assertFalse(phone.view("tv_nowbuy", 2).isEnabled());
    }
}
