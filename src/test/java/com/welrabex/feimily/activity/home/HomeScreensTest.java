/*
 * Walks from the home tab into the screens it opens: an advert row to its topic page, banner pages
 * to a topic or the flash sale, the category strip to a category tab, and brands from both the
 * brand tab and the home brand row. Most tests start through home(), which opens MainActivity
 * afresh. tapInRow scrolls a RecyclerView so the wanted row is bound before tapping inside it. The
 * refresh helpers pull to refresh and check that the spinner has stopped. Names are read in
 * view-tree order, which the expected lists depend on.
 */
package com.welrabex.feimily.activity.home;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.activity.home.flash_sale.FlashSale_ActivityTest;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The screens the home tab opens. */
public class HomeScreensTest extends AppTest {

    private RecyclerView home() {
        open(MainActivity.class);
        return (RecyclerView) phone.view("recyclerView_home");
    }

    /** Taps the view with that id inside the home row at position. */
    private void tapInRow(RecyclerView rv, int position, int id) {
        // Scrolling first matters: findViewHolderForAdapterPosition returns null for a position
        // that is not laid out, and the chained call would then throw NullPointerException.
        rv.scrollToPosition(position);
        phone.settle();
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        phone.settle();
    }

    private void refresh() {
        refresh((PtrFrameLayout) phone.view("ptrFrameLayout"));
    }

    private void refresh(PtrFrameLayout ptr) {
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Unlike SearchTest, this keeps view-tree order with no positional sort, which suits
        // single-column lists.
        for (View v : phone.findById("tv_name")) out.add(((TextView) v).getText().toString());
        return out;
    }

    @Test
    public void advert_opensItsSubject_refreshEnds_loadMore_andTileOpensDetail() {
        // Home row 3 is an advert that opens its topic.
        tapInRow(home(), 3, R.id.iv_image);
        assertTrue(phone.current() instanceof TopicActivity);
        assertEquals("健康零食", text("tvTitle"));
        assertEquals("[每日坚果礼盒, 夏威夷果, 苏打饼干]", names().toString());
        refresh();
        RecyclerView rv = (RecyclerView) phone.view("recyclerView");
        // Scrolling to the last item, the footer, asks for the next page. Its empty answer brings
        // the toast checked next.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        phone.settle();
        assertEquals("已加载所有数据!", phone.toast());
        tapInRow(rv, 1, R.id.iv_image);
        assertTrue(phone.current() instanceof ProductDetailActivity);
        assertEquals("104", phone.current().getIntent().getStringExtra("id"));
    }

    @Test
    public void banners_openTheRunningFlashSaleOrTheirSubject() {
        home();
        ViewPager pages = (ViewPager) ((ViewGroup) phone.view("banner")).getChildAt(0);
        pages.setCurrentItem(1, false);                      // a finger swipe, before the banner turns by itself
        phone.click("banner");                               // a subject's banner
        assertTrue(phone.current() instanceof TopicActivity);
        assertEquals("咖啡时光", text("tvTitle"));
        phone.back();
        pages.setCurrentItem(0, false);
        phone.click("banner");                               // aid 26: the flash sale
        assertTrue(phone.current() instanceof FlashSale_ActivityTest);
        assertEquals("1", phone.current().getIntent().getStringExtra("actId"));
    }

    @Test
    public void categoryStrip_opensItsTab_withGoodsFromPageOne() {
        home();
        phone.click("tv_name", 2);                           // 家居日用
        assertTrue(phone.current() instanceof ClassifyDetialActivity);
        assertTrue(names().contains("不粘炒锅"));
        assertFalse(names().contains("每日坚果礼盒"));
        // The category list's pull-to-refresh layout is two parents up from the list itself.
        refresh((PtrFrameLayout) phone.view("recyclerView_category").getParent().getParent());
        assertTrue(names().contains("不粘炒锅"));
    }

    @Test
    public void brands_tabListsThem_brandSortsItsGoods_andHomeRowOpensPages() {
        open(MainActivity.class);
        phone.click("tab_brand");
        phone.waitFor(1000);                                 // Robolectric draws no frames: let the
        phone.view("home_viewPager").computeScroll();        // pager's smooth scroll run, draw one
        phone.settle();
        // The adapter count includes one footer, so 4 items means 3 brands.
        assertEquals(3, ((RecyclerView) phone.view("recyclerView_brand")).getAdapter().getItemCount() - 1);
        assertTrue(ShadowToast.showedToast("已加载所有数据!"));   // page 2 is empty
        phone.click("iv_image", 1);
        assertTrue(phone.current() instanceof BrandActivity);
        // Sales order first. The first tap on price then sorts one way and the second tap reverses
        // it.
        phone.click("ll_sales");
        assertEquals("[云南小粒咖啡豆, 挂耳咖啡10包, 普洱熟茶饼]", names().toString());
        phone.click("ll_price");
        assertEquals("[挂耳咖啡10包, 云南小粒咖啡豆, 普洱熟茶饼]", names().toString());
        phone.click("ll_price");
        assertEquals("[普洱熟茶饼, 云南小粒咖啡豆, 挂耳咖啡10包]", names().toString());
        // The refresh keeps the chosen price order.
        refresh();
        assertEquals("[普洱熟茶饼, 云南小粒咖啡豆, 挂耳咖啡10包]", names().toString());
        phone.click("ll_comprehensive");
        assertEquals("[云南小粒咖啡豆, 挂耳咖啡10包, 普洱熟茶饼]", names().toString());
        tapInRow((RecyclerView) phone.view("recyclerView"), 0, R.id.iv_image);
        assertTrue(phone.current() instanceof ProductDetailActivity);
        assertEquals("101", phone.current().getIntent().getStringExtra("id"));

        RecyclerView rv = home();
        // Home row 6 holds the horizontal brand strip. Child 1 is its second brand, and that index
        // arrives as the position extra.
        rv.scrollToPosition(6);
        phone.settle();
        ((RecyclerView) phone.view("brand_recyclerView")).getChildAt(1).findViewById(R.id.iv_image).performClick();
        phone.settle();
        assertTrue(phone.current() instanceof BrandDetailActivity);
        assertEquals(1, phone.current().getIntent().getIntExtra("position", -1));
        assertEquals(2, ((android.support.design.widget.TabLayout) phone.view("tableLayout")).getTabCount());
        // Tabbing to the chosen brand's goods is shown by 夏威夷果 being listed.
        assertTrue(names().contains("夏威夷果"));              // 好食坊's goods
    }
}
