/*
 * Checks the points mall's cart and its checkout: quantities, ticking, favourites and deletion, a
 * wholesale member's price, and paying with points. Goods reach the cart through addToCart. The
 * cart tab is then driven while PointsProbe and StoreProbe are read for the stored cart, the
 * points balance, the points orders and the favourites. The checkout test first fails for lack of
 * points, then lowers the quantity, adds an address and an invoice, pays, and follows the result
 * to the orders and category tabs.
 */
package com.welrabex.feimily.activity.mine.points;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.StoreProbe;
import shopserver.PointsProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The points cart and checking it out with points. */
public class PointsCartTest extends PointsAppTest {

    @Test
    public void cart_quantityTickFavoriteDelete_staysOnCartTab() {
        openMall();
        addToCart(1, 1);
        addToCart(2, 1);
        tab("tab_cart");
        // There is one ll_parent per cart row, one for each of the two goods added.
        assertEquals(2, phone.findById("ll_parent").size());
        phone.click("iv_add");
        // iv_add acts on the first row, so its num goes from 1 to 2.
        assertEquals(2, PointsProbe.cart(MOBILE).get(0).get("num").getAsInt());
        phone.click("iv_reduce");
        phone.click("iv_reduce");
        // The second reduce would take num below 1, so it is refused and num stays 1.
        assertEquals("亲，不能再减少了哦！", phone.toast());
        assertEquals(1, PointsProbe.cart(MOBILE).get(0).get("num").getAsInt());
        editNumber("99"); // above the stock (30 less any bought)
        assertTrue(phone.toast().matches("此商品限购\\d+件!"));
        // The stored num is clamped to the limit the toast names, which is read from the toast's
        // digits.
        assertEquals(Integer.parseInt(phone.toast().replaceAll("\\D", "")), PointsProbe.cart(MOBILE).get(0).get("num").getAsInt());
        // Typing 0 is refused like a reduce below 1, and the row keeps 1.
        editNumber("0");
        assertEquals("亲，不能再减少了哦！", phone.toast());
        assertEquals(1, PointsProbe.cart(MOBILE).get(0).get("num").getAsInt());
        assertEquals("1", text("tv_number"));
        phone.click("checkBox");
        // Ticking the first row sums its 800 points. Ticking all adds the second goods' 200,
        // giving 1000.
        assertEquals("积分：800.00", text("tvTotalPri"));
        phone.click("cb_All_check");
        assertEquals("积分：1000.00", text("tvTotalPri"));
        phone.click("iv_image");
        assertEquals("保温杯(积分)", text("tvProTitle"));
        phone.back();
        // A long press on the second row asks to delete it, and confirming leaves one row.
        phone.view("ll_parent", 2).performLongClick();
        phone.settle();
        phone.clickText("确定");
        assertEquals(1, PointsProbe.cart(MOBILE).size());
        phone.click("tvRight"); // 编辑
        // In edit mode the ticked row is first added to favourites as goods 201, then deleted.
        phone.click("cb_delete_check");
        phone.click("tv_addfavorite");
        assertEquals("添加成功!", phone.toast());
        assertTrue(StoreProbe.favorites(MOBILE).contains("201"));
        phone.click("tv_delete");
        assertTrue(PointsProbe.cart(MOBILE).isEmpty());
        // After the last row is deleted, the mall stays on the cart tab, pager page 2, and shows
        // the empty text.
        assertEquals(2, ((ViewPager) phone.view("home_viewPager")).getCurrentItem());
        assertEquals("购物车还是空的", text("tvNoData"));
    }

    @Test
    public void wholesaleMember_tickCountsTheWholesalePriceShown() {
        openMall(WHOLESALE);
        addToCart(1, 1);
        tab("tab_cart");
        // The wholesale member sees 720 for the goods that costs the seed member 800, and ticking
        // sums the 720 shown.
        assertEquals("720", text("tv_price"));
        phone.click("checkBox");
        assertEquals("积分：720.00", text("tvTotalPri"));
    }

    @Test
    public void checkout_paysWithPoints_ordersTabShowsIt_balanceFollows() {
        openMall();
        addToCart(1, 3); // 2400 points, the member has 2000
        tab("tab_cart");
        phone.click("ll_right_Calculation");
        // With nothing ticked, checkout is refused before the checkout screen opens.
        assertEquals("请选择要结算的商品!", phone.toast());
        phone.click("checkBox");
        phone.click("ll_right_Calculation");
        phone.click("commit_order");
        // With 2400 due and 2000 held, the order is refused. The member stays on the checkout
        // screen and the balance is unchanged.
        assertEquals("积分不足", phone.toast());
        assertTrue(phone.current() instanceof Points_CheckOutActivity);
        assertEquals(2000, PointsProbe.points(MOBILE));
        phone.back();
        phone.click("iv_reduce");
        phone.click("iv_reduce"); // still ticked
        phone.click("ll_right_Calculation");
        // Two reduces take 3 down to 1, so 800 is due.
        assertEquals("800.00", text("tv_Product_price"));
        phone.click("tv_iamge_right");
        assertEquals("保温杯(积分)", text("tv_Product_detail"));
        phone.back();
        phone.click("rl_address"); // add a new address and pick it
        phone.click("tv_new_address");
        phone.type("etReceiveName", "李四");
        phone.type("etPhoneNum", "13900001111");
        phone.click("rlAddress");
        phone.clickText("广东省");
        phone.clickText("深圳市");
        phone.clickText("福田区");
        phone.type("etDetailAddress", "福华路8号");
        phone.click("tv_save_address");
        phone.clickText("李四");
        assertEquals("李四", text("user_name"));
        phone.click("item_check", 2); // 门店自提
        // The delivery options act as a single choice: ticking the second clears the first.
        assertTrue(((CheckBox) phone.view("item_check", 2)).isChecked());
        assertFalse(((CheckBox) phone.view("item_check", 1)).isChecked());
        // An electronic invoice for a person, with an email, which is stored as invoiceType 1.
        phone.click("rl_bill");
        phone.click("tv_electronic");
        phone.type("et_email", "a@b.cn");
        phone.click("cb_personal");
        phone.type("et_personal", "李四");
        phone.click("tv_ok");
        assertEquals("电子发票", text("tv_fapiao"));
        phone.type("edit_remark", "周末送");
        phone.click("commit_order");
        assertTrue(ShadowToast.showedToast("支付成功！")); // the orders tab's toasts follow
        assertTrue(phone.current() instanceof My_PointsActivity);
        endPageAnimation();
        assertEquals(3, ((ViewPager) phone.view("home_viewPager")).getCurrentItem());
        assertEquals("待发货", text("tvOrderStatus"));
        assertEquals("保温杯(积分)", text("tv_Product_detail"));
        // 2000 less 800 leaves 1200.
        assertEquals(1200, PointsProbe.points(MOBILE));
        List<JsonObject> orders = PointsProbe.orders(MOBILE);
        assertEquals(2, orders.size()); // the seed's one and this
        // Index 1 is the order just made, which comes after the seed's one.
        JsonObject o = orders.get(1);
        assertEquals(2, o.get("status").getAsInt());
        assertEquals("周末送", o.get("remark").getAsString());
        assertEquals("李四", o.get("shipName").getAsString());
        assertEquals(1, o.get("invoiceType").getAsInt());
        assertTrue(PointsProbe.cart(MOBILE).isEmpty());
        tab("tab_category");
        assertEquals("1200", text("tv_points"));
        // The third tv_number on the category tab shows the 800 points spent, as -800.
        assertEquals("-800", text("tv_number", 3));
        tab("tab_cart"); // reloaded empty: no old rows, nothing to check out
        assertEquals("购物车还是空的", text("tvNoData"));
        phone.click("ll_right_Calculation");
        assertEquals("请选择要结算的商品!", phone.toast());
    }

    /** Taps the first row's quantity, types n into the dialog's field and confirms. */
    private void editNumber(String n) {
        phone.click("tv_number");
        ((EditText) ((ViewGroup) phone.view("custom")).getChildAt(0)).setText(n);
        phone.clickText("确认");
    }
}
