/*
 * Tests buying from the product page for a logged-in member: the favorite toggle, the spec sheet
 * for add-to-cart and buy-now with its quantity clamping, the cart badge, the more menu, sharing,
 * and redirects to login for a guest. openProduct empties the member's server cart, logs in and
 * jumps to the product the way a goods tile does. tapGuarded resets the app's double-tap guard
 * before tapping. lines reads the server cart back for comparison. Assertions read toasts, badge
 * text, the server's state through StoreProbe, and tagged log entries.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.cart.CartActivity;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.login.LoginActivity;
import com.welrabex.feimily.activity.mine.MyCollectionActivity;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.util.DateTools;
import com.welrabex.feimily.util.JumpToUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favorite, add to cart, buy now, cart badge / cart / service / more menu, share. */
public class ProductBuyTest extends AppTest {

    /** Logged in with an empty cart, then a goods tile's jump to the product. */
    private void openProduct(String id) {
        JsonArray cart = StoreProbe.cart(MOBILE);
        while (cart.size() > 0) cart.remove(0);
        login();
        JumpToUtil.jumpToNew_ProductDetailActivity(phone.current(), id);
        phone.settle();
    }

    /** A tap after a pause: the double-tap guard (DateTools, on the wall clock) drops taps within 1.5 s of the last. */
    private void tapGuarded(String id) {
        try {
            Field last = DateTools.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The field is private and static, hence reflection and a null target. 0 makes the
            // last tap look long past, so the next tap is accepted. Reflection failures are
            // rethrown unchecked and fail the test.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        phone.click(id);
    }

    /** The window shrinks for the keyboard and grows back when it closes. */
    private void keyboardOpensAndCloses() {
        View sheet = phone.view("ll_content");
        int l = sheet.getLeft(), t = sheet.getTop(), r = sheet.getRight(), b = sheet.getBottom();
        // Shrinking the sheet by 600 px and restoring it acts like a keyboard opening and closing.
        // The sheet's quantity checks run then, which 612 relies on.
        sheet.layout(l, t, r, b - 600);
        sheet.layout(l, t, r, b);
        phone.settle();
    }

    /** The member's cart on the server, as "sn=num ...". */
    private static String lines() {
        StringBuilder out = new StringBuilder();
        // num is appended as a JsonElement, so a number prints as is. Two lines read as "G101-1=1
        // G101-2=40", trim drops the final space, and an empty cart gives "".
        for (JsonElement e : StoreProbe.cart(MOBILE)) out.append(e.getAsJsonObject().get("sn").getAsString()).append('=').append(e.getAsJsonObject().get("num")).append(' ');
        return out.toString().trim();
    }

    @Test
    public void favorite_iconFollowsTheServersAnswer() {
        openProduct("101");
        int red = phone.current().getResources().getColor(R.color.FC3E32);
        assertEquals(red, ((TextView) phone.view("tv_attion")).getCurrentTextColor());
        phone.click("ll_attion");
        assertTrue(ShadowToast.showedToast("取消收藏成功！") && !StoreProbe.favorites(MOBILE).contains("101"));
        assertFalse(red == ((TextView) phone.view("tv_attion")).getCurrentTextColor());
        phone.click("ll_attion");
        assertTrue(ShadowToast.showedToast("收藏成功！") && StoreProbe.favorites(MOBILE).contains("101"));
        assertEquals(red, ((TextView) phone.view("tv_attion")).getCurrentTextColor());
    }

    @Test
    public void addToCart_sheetClampsQuantities_andAddsEveryRowAbove0() {
        openProduct("101");
        tapGuarded("tv_add_to_car");
        assertEquals("500g 1kg", text("tv_name", 2) + " " + text("tv_name", 3));
        phone.click("iv_add", 1);
        phone.click("iv_add", 1);
        phone.click("iv_subtract", 1);
        // Add, add, subtract: 0 + 1 + 1 − 1 = 1.
        assertEquals("1", text("edit_number", 1));
        View field = phone.view("edit_number", 2);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A touch down and up on the field focuses it as a finger would, so the text set next
        // counts as typing.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ((TextView) field).setText("500");
        keyboardOpensAndCloses();
        // 500 is clamped to the spec's stock of 40.
        assertEquals("40", text("edit_number", 2));
        phone.click("iv_add", 2);
        // Adding past the stock shows a toast and leaves the quantity at 40.
        assertTrue(ShadowToast.showedToast("库存不足!"));
        tapGuarded("tv_ok");
        assertTrue(ShadowToast.showedToast("加入购物车成功") && phone.findById("tv_ok").isEmpty());
        // 41 = 1 of spec 1 + 40 of spec 2.
        assertEquals("41", text("tv_cartNumber"));
        assertEquals("G101-1=1 G101-2=40", lines());
    }

    @Test
    public void addToCart_nothingChosenOrNoStock_sendsNothing() {
        openProduct("101");
        tapGuarded("tv_add_to_car");
        tapGuarded("tv_ok");
        assertTrue(ShadowToast.showedToast("请先添加购物车数量!") && phone.findById("tv_cartNumber").isEmpty());
        // With every quantity at 0 the sheet sends nothing.
        assertEquals("", lines());
        phone.back();

        JumpToUtil.jumpToNew_ProductDetailActivity(phone.current(), "111");
        phone.settle();
        tapGuarded("tv_add_to_car");
        // Goods 111 has no stock, so the sheet does not open.
        assertTrue(ShadowToast.showedToast("库存不足请购买别的商品！") && phone.findById("tv_ok").isEmpty());
    }

    @Test
    public void buyNow_opensTheSameSheet_andAdds() {
        openProduct("104");
        tapGuarded("tv_nowbuy");
        phone.click("iv_add", 1);
        tapGuarded("tv_ok");
        assertTrue(ShadowToast.showedToast("加入购物车成功"));
        assertEquals("1", text("tv_cartNumber"));
        assertEquals("G104-1=1", lines());
    }

    @Test
    public void cartBadgeServiceAndMoreMenu() {
        openProduct("101");
        // Adds 100 lines to the server cart. Reopening the product makes the badge reread it, and
        // any count above 99 shows as "99+".
        for (int i = 0; i < 100; i++) StoreProbe.cartLine(MOBILE, "G101-1", 1, 0);
        JumpToUtil.jumpToNew_ProductDetailActivity(phone.current(), "101");
        phone.settle();
        assertEquals("99+", text("tv_cartNumber"));
        phone.click("tv_car");
        assertTrue(phone.current() instanceof CartActivity);
        phone.back();
        // Clearing the log makes get(0) the entry from this tap.
        ShadowLog.clear();
        phone.click("tv_service");
        assertTrue(ShadowLog.getLogsForTag("Unicorn").get(0).msg.endsWith("about 云南小粒咖啡豆 ￥39.9"));

        String[] rows = {"ll_message", "ll_home", "ll_search", "ll_attion"};
        Class<?>[] screens = {Messge_Control_Activity.class, MainActivity.class, SearchKeyActivity.class, MyCollectionActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each menu row leaves the product page, so the product is reopened before the next
            // row is tried.
            if (!(phone.current() instanceof ProductDetailActivity)) {
                JumpToUtil.jumpToNew_ProductDetailActivity(phone.current(), "101");
                phone.settle();
            }
            phone.click("iv_more");
            phone.click(rows[i]);
            assertTrue(screens[i].isInstance(phone.current()));
        }
    }

    @Test
    public void share_fromIconAndMenu_fetchesTheInviteCode_andSharesTheProductLink() {
        openProduct("101");
        ShadowLog.clear();
        phone.click("iv_share");
        // The shared link carries the product id and the invite code fetched from the server.
        assertEquals("share board opened for http://share.shopapp.example/?id=101&codeId=SHOP01",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);
        assertTrue(ShadowToast.showedToast("WEIXIN 分享取消了"));
        phone.click("iv_more");
        phone.click("ll_share");
        // The menu's share adds a second entry to the one from the icon.
        assertEquals(2, ShadowLog.getLogsForTag("ShareAction").size());
    }

    @Test
    public void guest_isSentToLogin_forFavoriteCartServiceMoreAndShare() {
        // An empty Token opens the product as a guest.
        open(ProductDetailActivity.class, new Intent().putExtra("id", "101").putExtra("Token", ""));
        for (String id : new String[]{"ll_attion", "tv_add_to_car", "tv_nowbuy", "tv_car", "tv_service", "iv_more", "iv_share"}) {
            tapGuarded(id);
            assertTrue(id, phone.current() instanceof LoginActivity);
            // Back returns from login to the product page for the next button.
            phone.back();
        }
    }
}
