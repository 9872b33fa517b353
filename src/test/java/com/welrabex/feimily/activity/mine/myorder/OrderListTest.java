/*
 * Checks the order list screen for each Mine-tab order entry against the seeded orders that
 * StoreProbe holds and lets the test edit. The tests log in with mine(), open an entry, act on row
 * buttons or pull to refresh, and compare row counts, labels and toasts with each order's stored
 * status and fields. The first test edits stored orders directly and undoes those edits before it
 * ends.
 */
package com.welrabex.feimily.activity.mine.myorder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.pay.Pay_Activity;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The order list's jobs (MyOrderActivity from the Mine tab's order entries). 李小红
 * (13900139001) holds the seed's unpaid, to-ship, cancelled, closed and done orders; the seed
 * member holds one to receive and one to review.
 */
public class OrderListTest extends AppTest {
    /**
     * The second seeded member's mobile, also used by OrderDetailTest.
     */
    static final String LI = "13900139001";

    /** Logs in through the login screen and opens the Mine tab. */
    void mine(String mobile) {
        login(mobile);
        phone.click("tab_mine");
    }

    /** Order rows in the shown tab (the adapter's count less its load-more footer). */
    int rows() {
        return ((RecyclerView) phone.view("product_listRecycler")).getAdapter().getItemCount() - 1;
    }

    @Test
    public void tabs_showTheOrdersOfTheirState_asTheMineTabCounts() {
        mine(LI);
        assertEquals("待付款 2", text("tv_mine_unpaid"));
        assertEquals("待发货 1", text("tv_mine_unshipped"));
        phone.click("tv_mine_unpaid");
        assertEquals(2, rows());
        assertEquals("待付款", text("tvOrderStatus"));
        assertEquals("立即支付", text("tv_nowpay"));
        JsonObject unpaid = null;
        for (JsonElement o : StoreProbe.orders()) {
            // Keeps the last order found with status 1. If the seed held none, the next line would
            // throw a NullPointerException.
            if (o.getAsJsonObject().get("status").getAsInt() == 1) unpaid = o.getAsJsonObject();
        }
        unpaid.addProperty("status", 2);     // paid meanwhile: a pull shows it gone
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        phone.refresh(ptr);
        // The status is put back right after the pull, so the refresh saw 2 while the seed stays
        // unchanged for the rest of the run.
        unpaid.addProperty("status", 1);
        assertFalse(ptr.isRefreshing());
        assertEquals(1, rows());
        phone.click("ivBaseBack");
        phone.click("tv_mine_unshipped");
        assertEquals(1, rows());
        assertEquals("提醒发货", text("tv_nowpay"));
        phone.click("ivBaseBack");
        phone.click("tv_mine_all_order");
        assertEquals(6, rows()); // 1, 1, 6, 7, 2, 5: closed orders too
        // The whole list fits on one page, so the load-more footer reports that all data is
        // loaded.
        assertEquals("已加载所有数据！", phone.toast());

        // 20 newer closed orders fill page 1; the six come on page 2, the closed one kept there too
        JsonObject closed = null;
        for (JsonElement o : StoreProbe.orders()) {
            if (o.getAsJsonObject().get("status").getAsInt() == 7) closed = o.getAsJsonObject();
        }
        // Twenty deep copies of the closed order, with new orderIds 900000 to 900019, fill page 1
        // with newer orders.
        List<JsonObject> copies = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            copies.add(closed.deepCopy());
            copies.get(i).addProperty("orderId", 900000 + i);
            StoreProbe.orders().add(copies.get(i));
        }
        // The finally block removes the copies even when an assert fails, so the store keeps only
        // its seeded orders for other tests.
        try {
            phone.refresh((PtrFrameLayout) phone.view("ptrFrameLayout"));
            assertEquals(20, rows());
            RecyclerView list = (RecyclerView) phone.view("product_listRecycler");
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            phone.settle();
            // Scrolling to the footer loads page 2: 20 rows plus the 6 seeded ones make 26.
            assertEquals(26, rows());
        } finally {
            copies.forEach(StoreProbe.orders()::remove);
        }
    }

    @Test
    public void cancelFromList_reasonSent_tabReloads() {
        mine(LI);
        phone.click("tv_mine_unpaid");
        phone.click("tv_cancle");
        phone.click("reson_two");
        assertTrue(ShadowToast.showedToast("取消订单成功!"));
        assertEquals(1, rows());
        JsonObject cancelled = null;
        for (JsonElement o : StoreProbe.orders()) {
            // Keeps the last order that has a cancelReason. The asserts expect it to be the one
            // just cancelled, now with status 6.
            if (o.getAsJsonObject().has("cancelReason")) cancelled = o.getAsJsonObject();
        }
        assertEquals(6, cancelled.get("status").getAsInt());
        // The reason sent for reson_two is the text 不喜欢/不想要.
        assertEquals("不喜欢/不想要", cancelled.get("cancelReason").getAsString());
        phone.click("ivBaseBack");
        phone.click("tab_mine"); // the tab reloads its counts when tapped
        assertEquals("待付款 1", text("tv_mine_unpaid"));
    }

    @Test
    public void payFromList_opensPayWithTheOrderAmount() {
        mine(LI);
        phone.click("tv_mine_unpaid");
        phone.click("tv_nowpay");
        assertTrue(phone.current() instanceof Pay_Activity);
        assertEquals("￥89.70", text("tv_price_left"));
    }

    @Test
    public void remindToShip_onceADay() {
        mine(LI);
        phone.click("tv_mine_unshipped");
        phone.click("tv_nowpay");
        assertEquals("提醒发货成功!", phone.toast());
        phone.click("tv_nowpay");
        // A second reminder on the same day is refused with a different toast.
        assertEquals("您今天已经提醒过了。", phone.toast());
    }

    @Test
    public void confirmReceipt_confirmed_orderMovesToReview() {
        mine(MOBILE);
        assertEquals("待评价 1", text("tv_mine_unevaluated"));
        phone.click("tv_mine_unreceived");
        phone.click("tv_nowpay");
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("确认收货成功！"));
        // The seed member's only order to receive leaves the tab, and the empty-state text becomes
        // visible.
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, phone.findByText("没有订单数据哦！").get(0).getVisibility());
        phone.click("ivBaseBack");
        phone.click("tv_mine_unevaluated");
        // The confirmed order joins the one already waiting for review, giving 2 rows.
        assertEquals(2, rows());
    }

    @Test
    public void deleteCancelledOrder_afterConfirm_rowGone() {
        mine(LI);
        phone.click("tv_mine_all_order");
        ((RecyclerView) phone.view("product_listRecycler")).scrollToPosition(3);
        phone.settle();
        phone.clickText("删除订单");
        // Cancelling the confirm dialog deletes nothing, so the count stays at 6.
        phone.clickText("取消");
        assertEquals(6, rows());
        phone.clickText("删除订单");
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("删除订单成功！"));
        assertEquals(5, rows());
        assertTrue(phone.findByText("已取消").isEmpty());
    }

    @Test
    public void toReview_twoReloadsAtOnce_eachOrderOnce() {
        mine(MOBILE);
        phone.click("tv_mine_unevaluated");
        assertEquals(1, rows());
        // Two reload events are posted back to back. The count staying at 1 shows that overlapping
        // reloads do not append the same order twice.
        EventBus.getDefault().post(new EventCenter(EventBusConst.COMMENT_PRODUCT_SUCCESS));
        EventBus.getDefault().post(new EventCenter(EventBusConst.COMMENT_PRODUCT_SUCCESS));
        phone.settle();
        assertEquals(1, rows());
    }
}
