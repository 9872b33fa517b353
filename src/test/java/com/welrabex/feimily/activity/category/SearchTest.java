/*
 * Drives the app's search screens through the shared phone driver: the key screen with its hot
 * keys and history, and the results grid with its sort buttons, paging, refresh and empty state.
 * The helpers read the shown texts in reading order, type and submit a key, and scroll the grid
 * until paging stops. Each test is one ordered story, so later assertions rely on earlier steps.
 * For example, the history check expects exactly the two searches typed before it, newest first.
 * MineProbe can add goods to the server's catalogue before the key screen opens.
 */
package com.welrabex.feimily.activity.category;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search keys and search results. */
public class SearchTest extends AppTest {

    /** Shown texts of the views with this id, top to bottom, left to right. */
    private List<String> texts(String id) {
        List<View> views = phone.findById(id);
        // Sorting by screen y and then x puts a two-column grid in reading order: left then right
        // within a row, rows top to bottom. List.sort is stable, so views at the same spot keep
        // their tree order.
        views.sort(Comparator.comparingInt((View v) -> location(v)[1]).thenComparingInt(v -> location(v)[0]));
        List<String> out = new ArrayList<>();
        // Every view with the id is cast to TextView, so a non-text view with that id throws
        // ClassCastException.
        for (View v : views) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static int[] location(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    /** Scrolls the results to their end until no more come: the row counts seen (with the footer). */
    private List<Integer> loadAll() {
        List<Integer> counts = new ArrayList<>();
        // Each pass records the count before scrolling, so the list shows growth page by page. In
        // [11, 21, 23, 23], the first page is 10 rows plus the footer, and the repeated 23 shows a
        // last request that added nothing.
        for (int i = 0; i < 4; i++) {
            RecyclerView grid = (RecyclerView) phone.view("product_listRecycler");
            counts.add(grid.getAdapter().getItemCount());
            // Scrolling to the last adapter position, the footer, starts the next page load.
            // settle lets that load finish before the next count is read.
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        return counts;
    }

    /** Types the key on the key screen and presses the keyboard's search key. */
    private void search(String key) {
        phone.type("etSearchKey", key);
        phone.enter("etSearchKey");
    }

    @Test
    public void searchKeys_hotKeysHistoryNewestFirstAndClear() {
        open(SearchKeyActivity.class);
        assertEquals("[咖啡, 坚果, 洗衣液]", texts("tv_hot").toString());
        // A hot-key tap searches at once and opens the results screen. The empty history asserted
        // just below shows that such taps are not recorded.
        phone.clickText("坚果");
        assertTrue(phone.current() instanceof SearchActivity);
        assertEquals("[每日坚果礼盒]", texts("tv_name").toString());

        phone.click("etSearchKey");
        assertTrue(phone.current() instanceof SearchKeyActivity);
        assertTrue(phone.findById("tv_historySearch").isEmpty());
        search("咖啡");
        assertEquals("[云南小粒咖啡豆, 挂耳咖啡10包]", texts("tv_name").toString());
        phone.click("etSearchKey");
        search("饼干");
        assertEquals("[苏打饼干]", texts("tv_name").toString());
        phone.click("etSearchKey");
        // 饼干 was searched after 咖啡, so it is listed first.
        assertEquals("[饼干, 咖啡]", texts("tv_historySearch").toString());

        List<View> rows = phone.findById("tv_historySearch");
        // Clicks the history row whose text is 咖啡. The driver's click index is 1-based, hence i +
        // 1.
        for (int i = 0; i < rows.size(); i++) if ("咖啡".contentEquals(((TextView) rows.get(i)).getText())) phone.click("tv_historySearch", i + 1);
        assertEquals("咖啡", text("etSearchKey"));
        phone.click("etSearchKey");
        phone.click("ll_ClearKey");
        assertTrue(phone.findById("tv_historySearch").isEmpty());
        // Cancelling and reopening the key screen shows that the clear outlives the screen.
        phone.click("tv_Cancel");
        open(SearchKeyActivity.class);
        assertTrue(phone.findById("tv_historySearch").isEmpty());
    }

    @Test
    public void searchResults_sortLoadMoreOpenAndNoData() {
        // Adds 12 copies of goods 101 whose names start with 豆, as 豆0 shows, so an empty-key
        // search spans several pages.
        MineProbe.copyGoods("101", "豆", 12);
        open(SearchKeyActivity.class);
        // An empty key lists all goods.
        search("");
        assertEquals("[云南小粒咖啡豆, 豆0]", texts("tv_name").subList(0, 2).toString());
        phone.click("ll_sales");
        assertEquals("[抽纸24包, 苏打饼干]", texts("tv_name").subList(0, 2).toString());
        // The first tap on price sorts one way and the second tap at 101 reverses it.
        phone.click("ll_price");
        assertEquals("[不粘炒锅, 普洱熟茶饼]", texts("tv_name").subList(0, 2).toString());
        phone.click("ll_price");
        assertEquals("[苏打饼干, 夏威夷果]", texts("tv_name").subList(0, 2).toString());
        // 综合 brings back the default order first seen at 96.
        phone.click("ll_comprehensive");
        assertEquals("[云南小粒咖啡豆, 豆0]", texts("tv_name").subList(0, 2).toString());

        assertEquals("[11, 21, 23, 23]", loadAll().toString());
        assertTrue(ShadowToast.showedToast("已加载所有数据！"));
        phone.click("ll_sales");
        // Changing the sort restarts at page one, so paging yields the same counts again.
        assertEquals("[11, 21, 23, 23]", loadAll().toString());
        RecyclerView grid = (RecyclerView) phone.view("product_listRecycler");

        grid.scrollToPosition(0);
        phone.settle();
        phone.click("iv_image");
        assertTrue(phone.current() instanceof ProductDetailActivity);
        assertEquals("抽纸24包", text("tvProTitle"));
        phone.back();
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("Freshlayout");
        // The refresh reloads page one under the sales sort chosen at 108, as the next assertion
        // checks.
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
        assertEquals("[抽纸24包, 苏打饼干]", texts("tv_name").subList(0, 2).toString());   // page 1, sort kept
        assertEquals("[11, 21, 23, 23]", loadAll().toString());

        phone.click("etSearchKey");
        search("不存在的商品");
        assertTrue(phone.view("ll_NoData").isShown());
        // With no match the grid is gone from the view tree, not just hidden.
        assertTrue(phone.findById("product_listRecycler").isEmpty());
    }

    @Test
    public void wholesaleMember_seesWholesalePricesInResults() {
        login(WHOLESALE);
        open(SearchKeyActivity.class);
        search("咖啡");
        assertEquals("[35.00, 26.00]", texts("tv_price_pre").toString());
        // subList(1, 3) skips the first tv_price view and checks the next two.
        assertEquals("[39.90, 29.90]", texts("tv_price").subList(1, 3).toString());
    }
}
