/*
 * Drives the points mall's goods page and its add-to-cart popup, and checks each step against the
 * data that StoreProbe and PointsProbe read from the server. The first test opens a tile from the
 * mall and reads the page's labels. It moves between the title tabs with page(), toggles the
 * favorite twice and walks the more menu. The second test fills the quantity popup from both the
 * add-to-cart and buy-now buttons, then follows the cart count onto the cart page and back to the
 * mall. page() finishes the pager's scroll by hand so the new tab's views can be read.
 */
package com.welrabex.feimily.activity.mine.points;

import android.view.View;

import com.google.gson.JsonObject;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.StoreProbe;
import shopserver.PointsProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A points goods (price, stock, spec, reviews, favorite, more menu) and adding it to the points cart. */
public class PointsGoodsTest extends PointsAppTest {

    @Test
    public void goods_showsItsData_favoriteTogglesOnServer_moreMenuSharesAndOpensCollection() {
        openMall();
        // The tile opened here is read by the rest of the test as goods 201: the favorite check
        // looks for "201" and the cart line's sn is P201-1.
        phone.click("iv_image", 3);
        assertEquals("保温杯(积分)", text("tvProTitle"));
        assertEquals("/3", text("right")); // pictures
        assertEquals("积分：800.00", text("tv_price_big"));
        assertEquals("库存: 30", text("tvRepertory"));
        assertEquals("500ml", text("tv_norms"));
        assertEquals("商品评价(1)", text("tv_product_Evaluate"));
        page("ll_evaluate");
        assertEquals("保温效果好。", text("tv_content"));
        page("ll_detail");
        phone.click("ll_property");
        assertEquals("500ml", text("attrValue"));
        page("ll_product");
        // The favorite is checked in the server's favorites through StoreProbe, not only by the
        // toast, and the second tap must remove the same id again.
        phone.click("ll_attion");
        assertEquals("收藏成功！", phone.toast());
        assertTrue(StoreProbe.favorites(MOBILE).contains("201"));
        phone.click("ll_attion");
        assertEquals("取消收藏成功！", phone.toast());
        assertFalse(StoreProbe.favorites(MOBILE).contains("201"));
        phone.click("tv_service");
        assertTrue(ShadowLog.getLogsForTag("Unicorn").get(0).msg.contains("about 保温杯(积分)"));    // with the goods' card
        phone.click("iv_more");
        phone.click("ll_share");
        assertEquals("WEIXIN 分享取消了", phone.toast()); // the share board stand-in cancels
        // Clearing the recorded toasts makes the next phone.toast() read only the toast from the
        // share icon, so the second check cannot pass on the menu's earlier toast.
        ShadowToast.reset();
        phone.click("iv_share");
        assertEquals("WEIXIN 分享取消了", phone.toast());
        phone.click("iv_more");
        phone.click("ll_search");
        assertTrue(phone.current() instanceof SearchKeyActivity);
        // Back returns to the goods page, whose more menu is opened again before its collection
        // row is tapped.
        phone.back();
        phone.click("iv_more");
        phone.click("ll_attion"); // the menu's 收藏 row, on top
        assertTrue(phone.current() instanceof MyCollectionActivity);
    }

    @Test
    public void addToCart_fromPopup_andFromBuyNow_updatesBadges() {
        openMall();
        phone.click("iv_image", 3);
        later("tv_add_to_car");
        // The popup opens at quantity 0, so this first confirm is refused and the points cart on
        // the server stays empty.
        later("tv_ok"); // quantity still 0
        assertEquals("请先添加购物车数量!", phone.toast());
        assertTrue(PointsProbe.cart(MOBILE).isEmpty());
        // Two plus taps raise the quantity from 0 to 2. The cart badge and the single server line
        // both carry 2.
        phone.click("iv_add");
        phone.click("iv_add");
        later("tv_ok");
        assertEquals("添加商品成功!", phone.toast());
        assertEquals("2", text("tv_cartNumber"));
        List<JsonObject> cart = PointsProbe.cart(MOBILE);
        assertEquals(1, cart.size());
        assertEquals("P201-1", cart.get(0).get("sn").getAsString());
        assertEquals(2, cart.get(0).get("num").getAsInt());
        // Buy-now opens the same popup. The one extra unit lands on the first server line, whose
        // count goes from 2 to 3.
        later("tv_nowbuy");
        phone.click("iv_add");
        later("tv_ok");
        assertEquals(3, PointsProbe.cart(MOBILE).get(0).get("num").getAsInt());
        phone.click("tv_car");
        assertTrue(phone.current() instanceof PointsCartActivity);
        assertEquals("保温杯(积分)", text("tv_name"));
        phone.back();
        // Two backs leave the cart page and the goods page, and the mall's cart badge then shows
        // the total of 3.
        phone.back();
        assertEquals("3", text("cartNum"));
    }

    /** Taps a title tab of the goods page; ends the pager's page animation, which only drawing runs. */
    private void page(String id) {
        phone.click(id);
        // ViewPager.computeScroll advances the scroll and completes it once the scroller is done.
        // It is called twice here, then settled, before the new tab's views are read.
        View pager = phone.view("viewPager");
        pager.computeScroll();
        pager.computeScroll();
        phone.settle();
    }
}
