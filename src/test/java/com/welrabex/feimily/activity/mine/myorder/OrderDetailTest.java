/*
 * Checks the order detail screen, opened by tapping a goods name in the order list, and what each
 * of its buttons does. detail() logs in, opens the chosen Mine-tab order entry, scrolls so that
 * later rows are bound, and taps the goods text. The tests then read the screen, tap tv_left or
 * tv_right, and check the toast, the screen returned to and the reloaded row count. Most tests use
 * the second member's seeded orders through OrderListTest.LI; the receipt test uses the seed
 * member.
 */
package com.welrabex.feimily.activity.mine.myorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.activity.mine.Returns_Activity;
import com.welrabex.feimily.pay.Pay_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the order detail (MyOrderDetail_Activity, opened from a row of the list). */
public class OrderDetailTest extends AppTest {

    /** Opens the detail of the order that holds goods, from the order tab of the Mine tab's entry. */
    void detail(String mobile, String entry, String goods) {
        orders(mobile, entry);
        phone.clickText(goods);
        assertTrue(phone.current() instanceof MyOrderDetail_Activity);
    }

    /** Logs in and opens the order tab of the Mine tab's entry, scrolled to show four orders. */
    void orders(String mobile, String entry) {
        login(mobile);
        phone.click("tab_mine");
        phone.click(entry);
        ((RecyclerView) phone.view("product_listRecycler")).scrollToPosition(3);
        // scrollToPosition(3) binds the rows up to the fourth, so clickText can find goods names
        // below the first screen. settle lets that layout run.
        phone.settle();
    }

    /**
     * The adapter's count includes one load-more footer, so one is subtracted. An empty list gives
     * 0.
     */
    int rows() {
        return ((RecyclerView) phone.view("product_listRecycler")).getAdapter().getItemCount() - 1;
    }

    @Test
    public void unpaidOrder_showsAddressAmountsAndButtons_lineOpensItsProduct() {
        detail(OrderListTest.LI, "tv_mine_unpaid", "挂耳咖啡10包");
        assertEquals("李红", text("tv_username"));
        assertEquals("广东省广州市天河区天河路2号", text("tv_address"));
        assertEquals("数量: 3", text("tv_number"));
        // This is the amount for quantity 3, and it is the same ￥89.70 that Pay_Activity shows in
        // payFromDetail.
        assertEquals("￥89.70", text("tv_actuallyPrice"));
        assertEquals("取消", text("tv_left"));
        assertEquals("立即支付", text("tv_right"));
        phone.click("tv_Product_detail");
        assertTrue(phone.current() instanceof ProductDetailActivity);
        // The goods line passes the product id as the string extra id.
        assertEquals("102", phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void cancelFromDetail_closesIt_listReloads() {
        detail(OrderListTest.LI, "tv_mine_unpaid", "夏威夷果");
        phone.click("tv_left");
        // Picking reson_five cancels at once, with no second confirmation before the toast.
        phone.click("reson_five");
        assertTrue(ShadowToast.showedToast("取消订单成功!"));
        assertTrue(phone.current() instanceof MyOrderActivity);
        // Two unpaid orders less the cancelled one leave 1 row.
        assertEquals(1, rows());
        assertTrue(phone.findByText("夏威夷果").isEmpty());
    }

    @Test
    public void payFromDetail_opensPayWithWhatIsDue() {
        detail(OrderListTest.LI, "tv_mine_unpaid", "挂耳咖啡10包");
        phone.click("tv_right");
        assertTrue(phone.current() instanceof Pay_Activity);
        assertEquals("￥89.70", text("tv_price_left"));
    }

    @Test
    public void confirmReceiptFromDetail_closesIt_orderLeavesTheTab() {
        detail(MOBILE, "tv_mine_unreceived", "云南小粒咖啡豆");
        assertEquals("查看物流", text("tv_left"));
        phone.click("tv_right");
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("确认收货成功！"));
        assertTrue(phone.current() instanceof MyOrderActivity);
        // The seed member had a single order to receive, so the tab empties.
        assertEquals(0, rows());
    }

    @Test
    public void deleteFromDetail_closesIt_orderLeavesTheList() {
        detail(OrderListTest.LI, "tv_mine_all_order", "陶瓷碗4只装");
        assertEquals("删除订单", text("tv_right"));
        phone.click("tv_right");
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("删除订单成功！"));
        assertTrue(phone.current() instanceof MyOrderActivity);
        // The all-orders tab held 6 rows, and deleting one leaves 5.
        assertEquals(5, rows());
    }

    @Test
    public void contactService_andCallTheSeller() {
        detail(OrderListTest.LI, "tv_mine_unshipped", "每日坚果礼盒");
        phone.click("ll_servece");
        // Contact with customer service is checked only by something having been logged under the
        // Unicorn tag.
        assertFalse(ShadowLog.getLogsForTag("Unicorn").isEmpty());
        phone.view("call_phone").performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void doneOrder_viewOrderOpensIt_afterSalesFromTheDetail() {
        orders(OrderListTest.LI, "tv_mine_all_order");
        RecyclerView list = (RecyclerView) phone.view("product_listRecycler");
        // Scrolling to the last position binds the done order's row, whose 查看订单 text opens its
        // detail.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle();
        phone.clickText("查看订单");
        assertEquals("申请售后", text("tv_left"));
        // A done order's detail shows no right-hand button at all.
        assertTrue(phone.findById("tv_right").isEmpty());
        phone.click("tv_left");
        assertTrue(phone.current() instanceof Returns_Activity);
        // The after-sales form receives orderStatus 5 and, for it, preselects 退货 in type_case.
        assertEquals("5", phone.current().getIntent().getStringExtra("orderStatus"));
        assertEquals("退货", ((TextView) ((Spinner) phone.view("type_case")).getSelectedView()).getText().toString());
    }
}
