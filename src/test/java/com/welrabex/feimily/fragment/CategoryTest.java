/*
 * Exercises the category tab and the category goods screen against the seeded category tree. Lists
 * are compared as their texts in screen order through texts(), and tab labels through tabs() and
 * collectTabs(). loadAll() pages through a goods grid and records its counts. Two tests change
 * shared state for one step and restore it in a finally block: the network address the app uses,
 * or the member's type. A failure there cannot leave later tests with an unreachable server or a
 * wholesale member.
 */
package com.welrabex.feimily.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.AppDriver;
import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.category.Category_DetialActivity;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.MineProbe;
import shopserver.ShopServer;
import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category tree and a category's goods. */
public class CategoryTest extends AppTest {

    private List<String> texts(String id) {
        List<String> out = new ArrayList<>();
        // Casts each match to TextView, so the id must belong to text views only.
        for (View v : phone.findById(id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    private void openCategoryTab() {
        login();
        phone.click("tab_category");
    }

    @Test
    public void categoryTab_firstTopLevelSelected_tapShowsItsChildrenWithTheirGrids() {
        openCategoryTab();
        assertEquals("[食品饮料, 家居日用]", texts("cb_recycler_left_item").toString());
        // The selected top-level row is drawn in the FC3E32 colour resource: the first row has it
        // at start, and the second row after it is tapped.
        int red = phone.current().getResources().getColor(R.color.FC3E32);
        assertEquals(red, ((TextView) phone.view("cb_recycler_left_item", 1)).getCurrentTextColor());
        // The right side lists the selected top level's children, each with its grid of goods
        // categories: two children with two each.
        assertEquals("[咖啡茶饮, 休闲零食]", texts("tv_left").toString());
        assertEquals("[咖啡, 茶叶, 坚果, 饼干]", texts("tv_name").toString());
        phone.clickText("家居日用");
        assertEquals(red, ((TextView) phone.view("cb_recycler_left_item", 2)).getCurrentTextColor());
        assertEquals("[厨房用品, 清洁用品]", texts("tv_left").toString());
        assertEquals("[锅具, 餐具, 洗衣液, 纸巾]", texts("tv_name").toString());
        phone.click("layout_search");
        assertTrue(phone.current() instanceof SearchKeyActivity);
        phone.back();
        phone.click("iv_im");
        assertTrue(phone.current() instanceof Messge_Control_Activity);
    }

    @Test
    public void categoryTab_loadFailed_saysSo_andAsksAgainWhenShown() {
        login();
        AppDriver.network("http://127.0.0.1:1");                 // nothing listens there
        // The bad address is set only while MainActivity opens. The finally starts the server
        // again and points the app at it even if opening throws.
        try {
            open(MainActivity.class);
        } finally {
            AppDriver.network(ShopServer.start());
        }
        assertTrue(ShadowToast.showedToast("网络错误，请稍后重试"));
        // Showing the tab asks again, and with the server back the top-level list loads.
        phone.click("tab_category");
        assertEquals("[食品饮料, 家居日用]", texts("cb_recycler_left_item").toString());
    }

    @Test
    public void categoryGoods_siblingTabsSortsLoadMore_andTileOpensProduct() {
        openCategoryTab();
        phone.clickText("茶叶");                                  // the second child opens on its own tab
        assertTrue(phone.current() instanceof Category_DetialActivity);
        // The detail screen's tabs are the tapped child's siblings, and the grid shows the tapped
        // child's goods.
        assertEquals("[咖啡, 茶叶]", tabs());
        assertEquals("[普洱熟茶饼]", texts("tv_name").toString());
        phone.click("iv_image");
        assertTrue(phone.current() instanceof ProductDetailActivity);
        assertEquals("普洱熟茶饼", text("tvProTitle"));
        phone.back();

        phone.clickText("咖啡");
        assertEquals("[云南小粒咖啡豆, 挂耳咖啡10包]", texts("tv_name").toString());
        // Both coffee goods fit on the first page, so the next page is empty and the all-loaded
        // toast is shown.
        assertTrue(ShadowToast.showedToast("已加载所有数据！"));
        phone.click("ll_price");
        // The first price tap reverses the default order. Sales then orders by the sales counts
        // shown, 120 before 86, and the next price tap brings back the default order.
        assertEquals("[挂耳咖啡10包, 云南小粒咖啡豆]", texts("tv_name").toString());
        phone.click("ll_sales");
        assertEquals("[销量：120, 销量：86]", texts("tv_number").toString());
        phone.click("ll_price");
        assertEquals("[云南小粒咖啡豆, 挂耳咖啡10包]", texts("tv_name").toString());
        phone.click("tv_Cancel");
        assertTrue(phone.current() instanceof MainActivity);

        MineProbe.copyGoods("105", "果", 12);                  // 14 nuts: pages of ten
        phone.clickText("坚果");
        // Ten goods and the footer make 11. The scroll to the end loads the last four, giving 14
        // and the footer, 15. The third scroll finds page 3 empty and the count stays 15.
        assertEquals("[11, 15, 15]", loadAll().toString());   // page 2 adds four, page 3 is empty
        phone.click("ll_price");
        assertEquals("[11, 15, 15]", loadAll().toString());   // a sort starts again from page 1
    }

    private String tabs() {
        List<String> out = new ArrayList<>();
        for (View v : phone.findById("tabLayout")) collectTabs(v, out);
        return out.toString();
    }

    private static void collectTabs(View v, List<String> out) {
        // Only text views with some text are kept, so empty labels and icons inside the tab views
        // add nothing. The depth-first walk keeps the tabs in screen order.
        if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectTabs(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Scrolls the shown grid to its end until no more come: the row counts seen (with the footer). */
    private List<Integer> loadAll() {
        List<Integer> counts = new ArrayList<>();
        // Each round records the count before scrolling to the last position, which asks for the
        // next page. Three rounds cover the most pages these tests seed.
        for (int i = 0; i < 3; i++) {
            RecyclerView grid = (RecyclerView) phone.view("recyclerView_category");
            counts.add(grid.getAdapter().getItemCount());
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        return counts;
    }

    @Test
    public void floorMore_opensTheScreenOnItsTopLevelCategory() {
        login();
        RecyclerView home = (RecyclerView) phone.view("recyclerView_home");
        // Scrolls the home list down to position 8 so the floors list is bound before its children
        // are searched.
        home.scrollToPosition(8);
        phone.settle();
        ViewGroup floors = (ViewGroup) phone.view("special_recyclerView");
        for (int i = 0; i < floors.getChildCount(); i++) {
            View floor = floors.getChildAt(i);
            // Each floor's more button is reached through the floor's own view, and only the floor
            // whose title matches is clicked.
            if ("家居日用".contentEquals(((TextView) floor.findViewById(R.id.tv_title)).getText())) floor.findViewById(R.id.tv_more).performClick();
        }
        phone.settle();
        assertTrue(phone.current() instanceof Category_DetialActivity);
        assertEquals("[食品饮料, 家居日用]", tabs());
        // The tabs are the top-level categories, and the grid shows the four goods of the floor's
        // category.
        assertEquals("[不粘炒锅, 陶瓷碗4只装, 浓缩洗衣液2kg, 抽纸24包]", texts("tv_name").toString());
    }

    @Test
    public void wholesaleMember_seesWholesalePricesInTheGrid() {
        // The member is wholesale only while the tab opens and is set back to 1 in finally, since
        // the member record is shared with later tests. The prices below come from what was loaded
        // at that time.
        StoreProbe.member(MOBILE).addProperty("type", 4);
        try {
            openCategoryTab();
        } finally {
            StoreProbe.member(MOBILE).addProperty("type", 1);
        }
        phone.clickText("咖啡");
        // The first tv_price view holds a label; after it come the two wholesale prices in the
        // grid's default order.
        assertEquals("[价格, 35.00, 26.00]", texts("tv_price").toString());
    }
}
