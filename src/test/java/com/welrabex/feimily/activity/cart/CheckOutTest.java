/*
 * Walks the cart-to-checkout flow on screen and checks both what the checkout and pay screens show
 * and what the shop server records, read back through StoreProbe. Each test seeds its own cart
 * lines and reaches CheckOutActivity by logging in, opening the cart tab and pressing the
 * calculate button. Prices, weights and shipping are compared as the formatted strings the screens
 * show.
 */
package com.welrabex.feimily.activity.cart;

import android.view.View;

import com.google.gson.JsonObject;
import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.mine.AddAddressActivity;
import com.welrabex.feimily.activity.mine.EditAddressActivity;
import com.welrabex.feimily.pay.Pay_Activity;

import org.junit.Before;
import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Check out, address / shipping / invoice / goods list / pay-send info, submit. */
public class CheckOutTest extends AppTest {

    /**
     * The server lives for the whole class, so lines left by an earlier test would change counts
     * and totals; only the seed member's cart is cleared.
     */
    @Before
    public void emptyCart() {
        StoreProbe.cartLines(MOBILE, 0);
    }

    /**
     * Needs at least one selectable line: with none selected, the button stays on the cart and
     * shows a toast.
     */
    private void toCheckout() {
        login();
        phone.click("tab_cart");
        phone.click("ll_right_Calculation");
    }

    @Test
    public void checkout_showsLinesAndTotals_submitCreatesOrder_cartReloads() {
        // Two lines of 2 and 6 pieces give the 共8件 count checked below.
        StoreProbe.cartLine(MOBILE, "G102-1", 2, 0);
        StoreProbe.cartLine(MOBILE, "G106-1", 6, 0);
        toCheckout();
        assertTrue(phone.current() instanceof CheckOutActivity);
        assertEquals(StoreProbe.address("1").get("contact").getAsString(), text("user_name"));
        assertTrue(text("detail_address").startsWith("广东省 深圳市 南山区 科技园路1号"));
        assertEquals("共8件", text("tv_iamge_right"));
        assertEquals("134.80", text("tv_Product_price"));
        assertEquals("2.64", text("tv_weight"));
        assertEquals("0.00", text("tv_yunfei"));
        phone.click("commit_order");
        // Submitting opens the pay screen, whose amount carries the yuan sign; the newest server
        // order must hold the same amount and status 1, and the cart must be empty.
        assertTrue(phone.current() instanceof Pay_Activity);
        assertEquals("￥134.80", text("tv_price_left"));
        JsonObject order = StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject();
        assertEquals("134.80", order.get("orderAmount").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(0, StoreProbe.cart(MOBILE).size());
        phone.back();
        // Back returns to the cart, which reloads and shows its empty-state layout.
        assertEquals(View.VISIBLE, phone.view("viewNoDataLayout").getVisibility());
    }

    @Test
    public void checkout_flashLineBelowMinimum_toast_noDefaultAddress_promptsToAddOne() {
        // A single flash-sale line below the order minimum: checkout is refused with a toast
        // naming the 40.00 still needed, and the phone stays on the cart.
        StoreProbe.cartLine(MOBILE, "G104-1", 1, 1);
        toCheckout();
        assertEquals("含限抢商品，您还须购买40.00元才能下单", phone.toast());
        // Unticking the only line leaves nothing selected, which gives a different toast.
        phone.click("checkBox");
        phone.click("ll_right_Calculation");
        assertEquals("请选择要结算的商品!", phone.toast());

        // For this member, checkout offers to create a default address, and confirming opens the
        // add-address screen.
        StoreProbe.cartLine("13900139001", "G103-1", 1, 0);
        login("13900139001");
        phone.click("tab_cart");
        phone.click("ll_right_Calculation");
        assertTrue(phone.findByText("暂无默认地址,创建默认地址?").size() > 0);
        phone.clickText("确定");
        assertTrue(phone.current() instanceof AddAddressActivity);
    }

    @Test
    public void checkout_chooseEditedAddress_shipping_goodsList_paySendInfo() {
        StoreProbe.cartLine(MOBILE, "G108-1", 1, 0);     // 1.2 kg, below the free-shipping amount: the base price alone
        toCheckout();
        // tv_needpay_left holds the amount up to its decimal point: 45 plus the 10.0 shipping
        // gives 55; ticking the second option drops shipping to 0.00 and the amount to 45.
        assertEquals("10.0", text("tv_yunfei"));
        assertEquals("55.", text("tv_needpay_left"));
        phone.click("item_check", 2);
        assertEquals("0.00", text("tv_yunfei"));
        assertEquals("45.", text("tv_needpay_left"));
        // Ticks the first option again so the order below is submitted with shipping, giving the
        // 55.00 checked at the end.
        phone.click("item_check", 1);

        phone.click("rl_address");
        assertTrue(phone.current() instanceof Calculation_AddressActivity);
        assertEquals(View.VISIBLE, phone.view("rl_default_addres").getVisibility());
        phone.click("iv_right_edit");
        assertTrue(phone.current() instanceof EditAddressActivity);
        phone.type("etReceiveName", "张小明");
        phone.click("tv_save_address");
        assertTrue(phone.current() instanceof Calculation_AddressActivity);
        // After saving the new name, stored address 1 still has county 440305, so the edit keeps
        // the region it didn't touch.
        assertEquals("440305", StoreProbe.address("1").get("countyId").getAsString());
        phone.click("tv_new_address");
        phone.type("etReceiveName", "李四");
        phone.type("etPhoneNum", "13700000005");
        // The region picker is driven by tapping province, city and district in turn.
        phone.click("rlAddress");
        phone.clickText("广东省");
        phone.clickText("广州市");
        phone.clickText("天河区");
        phone.type("etDetailAddress", "体育西路2号");
        phone.click("tv_save_address");
        assertTrue(phone.current() instanceof Calculation_AddressActivity);
        // Picking an address in the list returns to checkout with it chosen; picking the edited
        // one afterwards proves the list shows its new name.
        phone.clickText("李四");
        assertTrue(phone.current() instanceof CheckOutActivity);
        assertEquals("李四", text("user_name"));
        phone.click("rl_address");
        phone.clickText("张小明");
        assertEquals("张小明", text("user_name"));

        phone.click("tv_iamge_right");
        assertTrue(phone.current() instanceof Goods_listActivity);
        assertTrue(phone.findByText("陶瓷碗4只装").size() > 0);
        phone.back();
        phone.click("rl_paysend");
        assertTrue(phone.current() instanceof PaySendInfo_Activity);
        phone.click("tv_ok");
        assertTrue(phone.current() instanceof CheckOutActivity);

        // The order takes the last chosen address and the shipping ticked above, so it must read
        // 55.00 and ship to 张小明.
        phone.click("commit_order");
        assertEquals("￥55.00", text("tv_price_left"));
        JsonObject order = StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject();
        assertEquals("55.00", order.get("orderAmount").getAsString());
        assertEquals("张小明", order.get("shipName").getAsString());
    }

    @Test
    public void invoice_eachCheckShowsItsMessage_thenTypeReachesCheckout() {
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        toCheckout();
        // Electronic invoice checks run in order, each with its own toast: email, then a title,
        // then the chosen title's details.
        phone.click("rl_bill");
        phone.click("tv_electronic");
        phone.click("tv_ok");
        assertEquals("请填写邮箱地址", phone.toast());
        phone.type("et_email", "a@example.com");
        phone.click("tv_ok");
        assertEquals("请选择发票抬头", phone.toast());
        phone.click("cb_personal");
        phone.click("tv_ok");
        assertEquals("请填写个人信息", phone.toast());
        phone.click("cb_company");                         // the titles take turns
        phone.click("tv_ok");
        assertEquals("请填写单位信息", phone.toast());
        // Paper needs four company fields: the loop presses OK with each still empty, checks its
        // toast, then fills it, so the fifth press succeeds.
        phone.click("tv_paper");
        String[] fields = {"et_companyName", "et_number", "et_phone", "et_bankAccount"};
        String[] messages = {"请填写公司名称", "请填写纳税人识别号", "请填写电话及地址", "请填写开户行及账号"};
        for (int i = 0; i < fields.length; i++) {
            phone.click("tv_ok");
            assertEquals(messages[i], phone.toast());
            phone.type(fields[i], "x" + i);
        }
        phone.click("tv_ok");
        assertTrue(phone.current() instanceof CheckOutActivity);
        assertEquals("纸质发票", text("tv_fapiao"));
        phone.click("commit_order");
        // The paper choice reaches the order as invoice type 2.
        assertEquals(2, StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject().get("invoiceType").getAsInt());
    }

    @Test
    public void checkout_wholesaleMember_seesWholesalePrices() {
        // The same two G102-1 pieces cost this member 52.00 in all; unticking drops the cart total
        // to 0.00, and ticking again restores it before checkout shows it.
        StoreProbe.cartLine(WHOLESALE, "G102-1", 2, 0);
        login(WHOLESALE);
        phone.click("tab_cart");
        assertEquals("￥52.00", text("tvTotalPri"));
        phone.click("checkBox");
        assertEquals("￥0.00", text("tvTotalPri"));
        phone.click("checkBox");
        assertEquals("￥52.00", text("tvTotalPri"));
        phone.click("ll_right_Calculation");
        assertTrue(phone.current() instanceof CheckOutActivity);
        assertEquals("52.00", text("tv_Product_price"));
    }
}
