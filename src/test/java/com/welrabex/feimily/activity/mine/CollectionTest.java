/*
 * Tests the favorites list and the member's reviews, reached from the Mine tab. MineProbe seeds
 * favorites and reviews on the test server, and StoreProbe reads back which favorites remain. The
 * tests cover loading more on scroll, opening a product and the toast for one taken off sale,
 * cancelling a favorite by long press or by ticking rows in edit mode, and a review list that
 * shows the newest entries first.
 */
package com.welrabex.feimily.activity.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;

import org.junit.Test;


import shopserver.StoreProbe;
import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Favorites and my reviews. */
public class CollectionTest extends MineTabTest {

    /**
     * Two rounds, as in AddressTest: the first scroll triggers the next page and the second
     * reaches it; the view is fetched again each round.
     */
    private void scrollToEnd(String list) {
        for (int i = 0; i < 2; i++) {
            RecyclerView rv = (RecyclerView) phone.view(list);
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            phone.settle();
        }
    }

    @Test
    public void favorites_loadMore_openGoods_offShelfToasts() {
        // Eleven favorites, ids 101 to 111.
        for (int id = 101; id <= 111; id++) MineProbe.favorite(MOBILE, id + "");
        fromMine("tv_mine_collection");
        scrollToEnd("recyclerView");
        phone.clickText("云南小粒咖啡豆");
        assertTrue(phone.current() instanceof ProductDetailActivity);
        // The detail screen receives the product id as the "id" string extra.
        assertEquals("101", phone.current().getIntent().getStringExtra("id"));
        phone.back();
        ((RecyclerView) phone.view("recyclerView")).scrollToPosition(0);
        phone.settle();
        phone.clickText("经典曲奇(已下架)");
        assertEquals("此商品已下架！", phone.toast());
        assertTrue(phone.current() instanceof MyCollectionActivity);
    }

    @Test
    public void favorites_cancelOneByLongPress_andTickedOnesInEditMode() {
        MineProbe.favorite(MOBILE, "104");
        fromMine("tv_mine_collection");
        View row = phone.findByText("每日坚果礼盒").get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performLongClick();
        phone.settle();
        phone.clickText("确定");
        assertFalse(StoreProbe.favorites(MOBILE).contains("104"));
        assertTrue(phone.findByText("每日坚果礼盒").isEmpty());
        // The favorites left after the long-press cancel, the baseline for the edit-mode delete.
        int left = StoreProbe.favorites(MOBILE).size();
        phone.click("tvRight");
        // Deleting in edit mode with nothing ticked gives a prompt instead.
        phone.click("tv_delete");
        assertEquals("请选择要取消收藏的商品", phone.toast());
        // The name on the first row, counted from 1, which must disappear once that row is ticked
        // and deleted.
        String first = text("tv_Product_detail", 1);
        phone.click("item_check", 1);
        phone.click("item_check", 2);
        phone.click("tv_delete");
        assertEquals(left - 2, StoreProbe.favorites(MOBILE).size());
        assertEquals(left - 2, phone.findById("item_check").size());
        assertTrue(phone.findByText(first).isEmpty());
    }

    @Test
    public void reviews_listLoadsMore() {
        // Twelve reviews over products 101 to 110 (i % 10) with times one day (86400 s) apart. The
        // newest, review 11, shows at once; the oldest, review 0, only after loading more, so the
        // list runs newest first.
        for (int i = 0; i < 12; i++) MineProbe.review(MOBILE, 101 + i % 10, "评价" + i, 1700000000L + i * 86400);
        fromMine("tv_mine_evaluate");
        assertFalse(phone.findByText("评价11").isEmpty());
        scrollToEnd("comment_recycler");
        assertFalse(phone.findByText("评价0").isEmpty());
        assertFalse(phone.findByText("好评").isEmpty());
    }
}
