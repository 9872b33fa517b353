package com.welrabex.feimily.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;

import org.junit.Test;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Back to top: it shows once a second page of 50 goods has come in, so the shop here has 55. */
public class HomeBackToTopTest extends AppTest {

    @Test
    public void backToTop_showsAfterTheSecondPage_andScrollsUp() {
        MineProbe.copyGoods("101", "豆", 45);
        open(MainActivity.class);
        RecyclerView rv = (RecyclerView) phone.view("recyclerView_home");
        for (int i = 0; i < 2; i++) {       // the second page comes in, then the list scrolls on
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        assertEquals(11 + 55 + 1, rv.getAdapter().getItemCount());      // sections, both pages, footer
        assertEquals(1, phone.findById("back_head").size());
        phone.click("back_head");
        assertEquals(0, ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(phone.findById("back_head").isEmpty());
    }
}
