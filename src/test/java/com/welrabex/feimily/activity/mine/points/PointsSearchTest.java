package com.welrabex.feimily.activity.mine.points;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;

/** Issue 11, the points search: a second search starts again from page 1, so its load more asks for page 2. */
public class PointsSearchTest extends PointsAppTest {

    private int results() {
        return ((RecyclerView) phone.view("recycler")).getAdapter().getItemCount();
    }

    @Test
    public void secondSearch_loadsMoreFromPage2() {
        MineProbe.copyGoods("201", "积分礼", 11);            // 13 points goods match, 10 a page
        openMall();
        phone.click("tv_search");
        search("积分");
        int firstPage = results();
        RecyclerView grid = (RecyclerView) phone.view("recycler");
        grid.scrollToPosition(firstPage - 1);
        phone.settle();
        assertEquals(firstPage + 3, results());
        search("积分");      // the grid stays at its end, so its footer asks for page 2 at once
        assertEquals(firstPage + 3, results());
    }
}
