/*
 * Tests paying for an order through Pay_Activity with the server's store as the record. order()
 * builds a one-line order through the cart and checkout and returns the newest stored order, and
 * payAgain() reopens payment for it the way the detail screen does. The tests check the store's
 * status after cancelled online payments, after cash on delivery, with a shortened list of
 * methods, and for the member upgrade. The tests change shared store data and put it back in
 * finally blocks.
 */
package com.welrabex.feimily.pay;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.mine.myorder.MyOrderDetail_Activity;
import com.welrabex.feimily.wxapi.WXPayEntryActivity;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay an order (online: cancelled by the stand-in; cash on delivery), the upgrade. */
public class PayTest extends AppTest {

    /** Submits an order of one line through cart and checkout; ends on Pay_Activity. */
    private JsonObject order(String sn) {
        // Empties the member's cart first, so the order holds only the line added next.
        StoreProbe.cartLines(MOBILE, 0);
        StoreProbe.cartLine(MOBILE, sn, 1, 0);
        login();
        phone.click("tab_cart");
        phone.click("ll_right_Calculation");
        phone.click("commit_order");
        assertTrue(phone.current() instanceof Pay_Activity);
        // The newest order is the last entry in the store's array.
        return StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject();
    }

    /** Opens the order's payment as its detail screen does. */
    private void payAgain(JsonObject order) {
        String id = order.get("orderId").getAsString();
        // The order id goes in under both PayMethodDialog.orderID and the literal "orderID", with
        // the price taken from the stored needPayMoney.
        open(Pay_Activity.class, new Intent().putExtra(PayMethodDialog.orderID, id).putExtra("orderID", id)
                .putExtra(PayMethodDialog.Price, order.get("needPayMoney").getAsString()).putExtra("type", ""));
    }

    @Test
    public void online_alipayAndWechat_cancelled_orderDetailStillUnpaid_thenPayAgainAsks1001() {
        JsonObject order = order("G103-1");
        assertEquals("支付宝", text("tv_pay_name", 1));
        assertEquals("微信支付", text("tv_pay_name", 2));
        assertEquals("货到付款", text("tv_pay_name", 3));
        phone.click("tv_pay_name", 1);
        assertEquals("支付已取消", phone.toast());
        assertTrue(phone.current() instanceof MyOrderDetail_Activity);
        payAgain(order);
        // A second payment of an order whose payment has already started asks for confirmation
        // first.
        assertTrue(phone.findByText("该订单已发起过支付，是否继续支付？").size() > 0);
        phone.clickText("确定");
        // After confirming, the pay screen shows the order's 128.00.
        assertEquals("128.00", text("tv_price_left"));
        phone.click("tv_pay_name", 2);
        assertEquals("支付已取消", phone.toast());
        assertTrue(phone.current() instanceof MyOrderDetail_Activity);
        // After two cancelled payments the stored order is still at status 1, as it was before.
        assertEquals(1, StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void cashOnDelivery_serverMarksOrder_thenPaymentAnswers1002() {
        JsonObject order = order("G103-1");
        phone.clickText("货到付款");
        assertTrue(phone.current() instanceof MyOrderDetail_Activity);
        JsonObject stored = StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject();
        // Cash on delivery makes the server set status 2 and record the method's name.
        assertEquals(2, stored.get("status").getAsInt());
        assertEquals("货到付款", stored.get("paymentName").getAsString());
        payAgain(order);
        // Paying again for that order shows the already-paid-or-closed message, and confirming it
        // leaves the pay screen.
        assertTrue(phone.findByText("该订单已支付或已关闭").size() > 0);
        phone.clickText("确定");
        assertTrue(!(phone.current() instanceof Pay_Activity));
    }

    @Test
    public void onlyWechatListed_eachRowPaysByItsOwnMethod() {
        // listed is the store's live array, and all is a copy taken before the first entry is
        // removed.
        JsonArray listed = StoreProbe.payments(), all = listed.deepCopy();
        listed.remove(0);                                          // Alipay
        try {
            order("G103-1");
            assertEquals("微信支付", text("tv_pay_name", 1));
            phone.clickText("货到付款");                        // the second row
            assertTrue(phone.current() instanceof MyOrderDetail_Activity);
            JsonObject stored = StoreProbe.orders().get(StoreProbe.orders().size() - 1).getAsJsonObject();
            assertEquals("货到付款", stored.get("paymentName").getAsString());
        } finally {
            // Restores the shared array in place: one more removal empties it and addAll puts back
            // the copy, which relies on the array having held two entries.
            listed.remove(0);
            listed.addAll(all);
        }
    }

    @Test
    public void upgrade_fromMineTab_payCancelledStaysOnPayScreen() {
        login();
        phone.click("tab_mine");
        assertEquals("升级为金卡会员", text("tv_mine_upgrade"));
        phone.click("tv_mine_upgrade");
        assertTrue(phone.current() instanceof Pay_Activity);
        phone.click("tv_pay_name", 1);
        assertEquals("支付已取消", phone.toast());
        // A cancelled upgrade payment stays on Pay_Activity, while an order's payment goes on to
        // the order detail.
        assertTrue(phone.current() instanceof Pay_Activity);
        phone.click("tv_pay_name", 2);
        assertEquals("支付已取消", phone.toast());
        assertTrue(phone.current() instanceof Pay_Activity);

        // Paid this time: WeChat opens its result screen with code 0, and the shop raises the member
        StoreProbe.member(MOBILE).addProperty("type", 2);
        try {
            open(WXPayEntryActivity.class, new Intent().putExtra("_wxapi_baseresp_errcode", 0));
            assertEquals("支付成功", phone.toast());
            assertTrue(phone.current() instanceof MainActivity);
            assertTrue(phone.findById("tv_mine_upgrade").isEmpty());    // no higher role to offer
        } finally {
            // Puts the member back to type 1 for the other tests, even if an assertion fails.
            StoreProbe.member(MOBILE).addProperty("type", 1);
        }
    }
}
