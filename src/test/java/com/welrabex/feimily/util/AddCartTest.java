package com.welrabex.feimily.util;

import android.view.View;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.cart.CartActivity;
import com.welrabex.feimily.activity.login.LoginActivity;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Add to cart from a list. Every list hides its cart icon (HomeAdapter, search,
 * category, brand, topic), so the tests call what the icon calls: MainActivity.showCartAnim with
 * the goods id as the view's tag, and JumpToUtil.OutPoopwindow.
 */
public class AddCartTest extends AppTest {

    @Test
    public void addToCart_popupShowsFirstSpec_stepsByPack_addsAndBadgeFollows() {
        MainActivity main = (MainActivity) login();
        View icon = phone.view("iv_home");
        icon.setTag("105"); // as HomeAdapter's cart icon does before it calls showCartAnim
        main.showCartAnim(icon);
        phone.settle();
        assertEquals("编号:G105-1", text("tv_name"));
        assertEquals("￥25.80", text("tv_price_left"));
        assertEquals("库存:120", text("tv_Repertory"));
        assertEquals("2", text("edit_number"));
        phone.click("iv_add");
        assertEquals("4", text("edit_number"));
        phone.click("iv_subtract");
        phone.click("iv_subtract");
        assertEquals("亲,不能再少了哦！", phone.toast());
        assertEquals("2", text("edit_number"));
        phone.click("tv_ok");
        assertEquals("添加商品成功!", phone.toast());
        assertEquals(2, StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("2", text("cartNum"));
        phone.click("tab_cart");
        assertEquals("夏威夷果", text("tv_name"));
    }

    @Test
    public void addToCart_withoutMember_opensLogin() {
        open(CartActivity.class);
        JumpToUtil.OutPoopwindow(phone.current(), phone.view("tvTitle"), phone.view("ivBaseBack"), "105");
        phone.settle();
        assertTrue(phone.current() instanceof LoginActivity);
    }
}
