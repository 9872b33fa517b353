/*
 * Follows points orders from the mall's orders tab into their detail page, and checks each action
 * against the orders PointsProbe reads from the server. One test takes the seeded shipped order
 * through logistics, confirm receipt and evaluation, then opens it again from the reloaded list.
 * The other two create a fresh order with orderOneCup(). One then reminds shipping twice; the
 * other has the probe mark the order cancelled and deletes it. Statuses are read as numbers from
 * the stored orders, so each step is checked where it is saved and not only by its toast.
 */
package com.welrabex.feimily.activity.mine.points;

import com.welrabex.feimily.activity.mine.LogInfo_Activity;
import com.welrabex.feimily.activity.mine.MyEvaluateActivity;
import com.welrabex.feimily.activity.mine.OrderEvaluationActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.PointsProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Points orders, in the orders tab and in their detail. */
public class PointsOrderTest extends PointsAppTest {

    @Test
    public void shippedOrder_logistics_confirmInDetail_evaluate_thenView() {
        openMall();
        tab("tab_mine");
        // The logistics page is opened straight from the list row before the same order's detail
        // is opened by its goods name.
        phone.clickText("查看物流");
        assertTrue(phone.current() instanceof LogInfo_Activity);
        phone.back();
        phone.clickText("环保购物袋(积分)");
        assertTrue(phone.current() instanceof PointsOrderDetail_Activity);
        assertEquals("积分支付", text("tv_payStyle"));
        assertEquals("积分：200.00", text("tv_actuallyPrice")); // the points paid
        assertEquals("确认收货", text("tv_right"));
        phone.click("tv_right");
        // Confirming goes through a dialog. After it, the seeded order's stored status becomes 4
        // and the detail page closes back to the mall.
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("确认收货成功！"));
        assertEquals(4, PointsProbe.orders(MOBILE).get(0).get("status").getAsInt());
        assertTrue(phone.current() instanceof My_PointsActivity);
        phone.clickText("评价");
        assertTrue(phone.current() instanceof OrderEvaluationActivity);
        phone.click("evaluation_gradeContent");
        phone.type("evaluation_remark", "袋子结实");
        phone.click("tvRight");
        // Settles up to 20 times, stopping as soon as MyEvaluateActivity is on top, rather than
        // assuming one settle is enough. After leaving it, the order's status is 5.
        for (int i = 0; i < 20 && !(phone.current() instanceof MyEvaluateActivity); i++) phone.settle();
        phone.back();
        assertEquals(5, PointsProbe.orders(MOBILE).get(0).get("status").getAsInt());
        phone.clickText("查看订单"); // the list reloaded after the evaluation
        assertTrue(phone.current() instanceof PointsOrderDetail_Activity);
    }

    /** Opens the mall, checks out one 保温杯 through the points cart; ends on the orders tab. */
    private void orderOneCup() {
        openMall();
        addToCart(1, 1);
        tab("tab_cart");
        // The new line must be checked before the settle button and the order is committed from
        // the next page. endPageAnimation() then finishes the page change so the orders tab can be
        // read.
        phone.click("checkBox");
        phone.click("ll_right_Calculation");
        phone.click("commit_order");
        endPageAnimation();
    }

    @Test
    public void newOrder_remindShipping_inListAndDetail() {
        orderOneCup();
        phone.clickText("提醒发货");
        assertEquals("提醒发货成功!", phone.toast());
        phone.clickText("保温杯(积分)");
        phone.click("tv_right");
        // A second remind for the same order, this time from the detail page, is refused with the
        // already-reminded-today message.
        assertEquals("您今天已经提醒过了。", phone.toast());
    }

    @Test
    public void cancelledOrder_deleteInDetail_tabReloads() {
        orderOneCup();
        List<JsonObject> orders = PointsProbe.orders(MOBILE);
        orders.get(orders.size() - 1).addProperty("status", 6);     // the shop cancelled it
        phone.refresh((PtrFrameLayout) phone.view("ptrFrameLayout"));
        // The row count is taken after the refresh, since other orders of the same goods may be
        // listed too. Deleting this one must lower it by exactly one.
        int rows = phone.findByText("保温杯(积分)").size();
        phone.clickText("保温杯(积分)");
        phone.click("tv_right");
        assertTrue(ShadowToast.showedToast("删除订单成功！"));
        assertEquals(orders.size() - 1, PointsProbe.orders(MOBILE).size());
        assertTrue(phone.current() instanceof My_PointsActivity);
        assertEquals(rows - 1, phone.findByText("保温杯(积分)").size());
    }
}
