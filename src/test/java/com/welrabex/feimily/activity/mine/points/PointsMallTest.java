/*
 * Covers entry to the points mall and its browsing screens: the four bottom tabs, the cart tab's
 * login gate, a category's goods with pull-to-refresh and paging, keyword search, and the
 * my-points page. All tests but the login one start from openMall(). Between screen reads they
 * change server data with MineProbe or StoreProbe, so each refresh or new search must show what
 * changed. List sizes are counted through the adapters, whose counts include a footer row.
 */
package com.welrabex.feimily.activity.mine.points;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.login.LoginActivity;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.MineProbe;
import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Open the points mall, browse and search points goods, my points. */
public class PointsMallTest extends PointsAppTest {

    @Test
    public void mineTab_opensMall_withItsFourTabs() {
        openMall();
        assertTrue(phone.current() instanceof My_PointsActivity);
        // The two seeded points goods each appear once in the home grid. The cart badge stays
        // hidden while nothing has been added.
        assertEquals(2, phone.findByText("保温杯(积分)").size() + phone.findByText("环保购物袋(积分)").size());
        assertEquals(View.GONE, phone.current().findViewById(R.id.cartNum).getVisibility());
        tab("tab_category");
        assertEquals("我的积分", text("tvTitle"));
        tab("tab_cart");
        assertEquals("购物车还是空的", text("tvNoData"));
        tab("tab_mine");
        assertEquals("全部订单", text("tvTitle"));
        assertEquals("待收货", text("tvOrderStatus"));
        assertEquals("环保购物袋(积分)", text("tv_Product_detail"));
        tab("tab_home");
        assertEquals("搜索积分商品", text("tv_search"));
    }

    @Test
    public void cartTab_withoutLogin_opensLogin() {
        // open() starts the mall screen directly, without the login openMall() goes through, so
        // the cart tab must send the user to the login screen.
        open(My_PointsActivity.class);
        phone.click("tab_cart");
        assertTrue(phone.current() instanceof LoginActivity);
    }

    @Test
    public void goods_byCategory_loadMore_openGoods() {
        openMall();
        assertTrue(phone.findByText("云南小粒咖啡豆").isEmpty());
        phone.click("iv_image", 2); // the server's category "积分好礼", after "全部"
        // findViewWithTag(1) picks the tab at index 1, the one after the all tab, and its label
        // must match the server's category name.
        View tab = phone.current().findViewById(R.id.tableLayout).findViewWithTag(1);
        assertEquals("积分好礼", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, phone.findByText("保温杯(积分)").size() + phone.findByText("环保购物袋(积分)").size());
        // One copy of goods 201 is added under a new name. The refreshed list is expected to show
        // it as 新礼品0.
        MineProbe.copyGoods("201", "新礼品", 1);
        View page = phone.view("recyclerView_category");
        while (!(page instanceof PtrFrameLayout)) page = (View) page.getParent();
        phone.refresh((PtrFrameLayout) page);
        assertFalse(((PtrFrameLayout) page).isRefreshing());
        assertEquals(1, phone.findByText("新礼品0").size());
        RecyclerView list = (RecyclerView) phone.view("recyclerView_category");
        // Scrolling to the last adapter position, the footer, asks for the next page. With every
        // goods already shown, the list answers with the all-loaded toast.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        phone.settle();
        assertEquals("已加载所有数据！", phone.toast());
        phone.click("iv_image", 3);
        assertTrue(phone.current() instanceof Pointsproduct_Activity);
        assertEquals("保温杯(积分)", text("tvProTitle"));
    }

    @Test
    public void search_findsPointsGoodsOnly_newSearchFromPageOne_opensGoods() {
        openMall();
        phone.click("tv_search");
        search("积分");
        assertEquals(2, phone.findById("tv_name").size());
        RecyclerView results = (RecyclerView) phone.view("recycler");
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        phone.settle();
        assertEquals("已加载所有数据", phone.toast()); // page 2 is empty
        // A new search replaces the results instead of appending to them, leaving the one exact
        // match.
        search("保温杯");
        assertEquals(1, phone.findById("tv_name").size());
        assertEquals("保温杯(积分)", text("tv_name"));
        phone.click("iv_image");
        assertTrue(phone.current() instanceof Pointsproduct_Activity);
        assertEquals("积分：800.00", text("tv_price_big"));
        phone.back();
        search("咖啡"); // normal goods only
        assertTrue(phone.findById("tv_name").isEmpty());
        MineProbe.copyGoods("201", "积分礼", 11);            // 13 points goods match, 10 a page
        search("积分");
        results.scrollToPosition(results.getAdapter().getItemCount() - 1);
        phone.settle();
        assertEquals(14, results.getAdapter().getItemCount()); // page 2 added, and the footer
        search("积分");      // the grid stays at its end, so its footer asks for page 2 at once
        assertEquals(14, results.getAdapter().getItemCount());
    }

    @Test
    public void myPoints_showsBalanceAndHistory() {
        openMall();
        tab("tab_category");
        // The seed member's 2000 points are the sum of the two history entries shown, 1500 + 500.
        assertEquals("2000", text("tv_points"));
        assertEquals("2024-01-05 10:00:00", text("tv_time"));
        assertEquals("+1500", text("tv_number"));
        assertEquals("+500", text("tv_number", 2));
        // The points are 1800 only across the refresh and are set back to 2000 straight after, so
        // the shared member seed is restored. The page must still show 1800, the value the refresh
        // read.
        StoreProbe.member(MOBILE).addProperty("points", 1800);
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        phone.refresh(ptr);
        StoreProbe.member(MOBILE).addProperty("points", 2000);
        assertFalse(ptr.isRefreshing());
        assertEquals("1800", text("tv_points"));
    }
}
