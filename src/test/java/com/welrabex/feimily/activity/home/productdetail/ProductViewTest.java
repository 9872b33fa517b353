/*
 * Tests viewing a product without logging in: the facts on its first page, tab changes by tap,
 * swipe and pull, the detail tab's HTML, attributes and picture, the gallery and review pictures
 * in the image pager, video playback and its release, and the review filters with load-more and
 * refresh. openProduct opens the page with an empty Token. drag turns fractional positions into a
 * sequence of touch events sent to the window root, so parents can intercept the gesture as they
 * would a real finger.
 */
package com.welrabex.feimily.activity.home.productdetail;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.mine.ImagePagerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View a product, its detail tab, pictures, video and reviews (no login needed). */
public class ProductViewTest extends AppTest {

    private void openProduct(String id) {
        open(ProductDetailActivity.class, new Intent().putExtra("id", id).putExtra("Token", ""));
    }

    /** A finger drag across view v, from (fx0,fy0) to (fx1,fy1) given as fractions of its size. */
    private void drag(View v, float fx0, float fy0, float fx1, float fy1) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Fractions are measured from the view's window position. For a 1000 px wide view at x 0,
        // fx0 0.9 gives x0 = 900.
        float x0 = at[0] + v.getWidth() * fx0, y0 = at[1] + v.getHeight() * fy0;
        float x1 = at[0] + v.getWidth() * fx1, y1 = at[1] + v.getHeight() * fy1;
        long t = SystemClock.uptimeMillis();
        View root = v.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves 20 ms apart cover the path in even steps, and the up comes at 220 ms.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x1, y1, 0));
        phone.settle();
    }

    @Test
    public void product_showsItsFacts_andTabsFollowTapsSwipesAndPull() {
        openProduct("101");
        assertEquals("云南小粒咖啡豆", text("tvProTitle"));
        assertEquals("商品编号:G101", text("tvProNo"));
        assertEquals("39.9", text("tv_price_big"));
        assertEquals("—￥69.9", text("tv_price_small"));
        assertEquals("￥59.0", text("tv_mktprice"));
        assertEquals("重量(含包装)：0.5kg", text("tv_Weight"));
        assertEquals("库存: 140", text("tvRepertory"));
        assertEquals("销量:120", text("tvHotSaleNum"));
        assertEquals("满99元包邮", text("tv_freight"));
        // The gallery indicator is split over two views, left and right, read here as "1/3".
        assertEquals("1/3", text("left") + text("right"));
        assertEquals("500g", text("tv_norms"));

        phone.click("ll_detail");
        assertEquals(1, ((ViewPager) phone.view("viewPager")).getCurrentItem());
        assertTrue(phone.view("tv_detail_down").isShown());
        // A right-to-left swipe moves from page 1 to page 2, the reviews.
        drag(phone.view("viewPager"), 0.9f, 0.5f, 0.1f, 0.5f);
        assertEquals(2, ((ViewPager) phone.view("viewPager")).getCurrentItem());
        assertTrue(phone.view("tv_evaluate_down").isShown());

        phone.click("ll_product");
        // The first page must be scrolled to its end before the drag layout accepts a pull up to
        // the second page.
        phone.view("scrollViewFirst").scrollTo(0, 100000);
        drag(phone.view("dragLayout"), 0.5f, 0.5f, 0.5f, 0.05f);
        assertEquals("图文详情", text("tv_detail"));
        assertTrue(phone.findById("ll_product").isEmpty());
        // Dragging down on the second page returns to the first, which brings back ll_product.
        drag(phone.view("flSecond"), 0.5f, 0.3f, 0.5f, 0.9f);
        assertEquals("详情", text("tv_detail"));
        assertTrue(phone.view("ll_product").isShown());
    }

    @Test
    public void detailTab_showsHtmlInfoAttributesAndPromisePicture() {
        openProduct("101");
        phone.click("ll_detail");
        WebView info = (WebView) phone.view("ll_webView").findViewById(com.welrabex.feimily.R.id.webview);
        // The WebView shadow records the last loadDataWithBaseURL call, so its HTML can be
        // searched.
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("云南高原小粒咖啡，中度烘焙。"));
        phone.click("ll_property");
        assertEquals("产地:", text("attrName"));
        assertEquals("云南", text("attrValue"));
        phone.click("ll_merchant");
        assertEquals("http://files.mall.example/promise.jpg", shadowOf((WebView) phone.view("ScrollView")
                .findViewById(com.welrabex.feimily.R.id.Business_webview)).getLastLoadedUrl());
    }

    @Test
    public void galleryAndReviewPictures_openTheImagePagerOnThatPicture() {
        openProduct("101");
        ((ViewPager) phone.view("video_viewpager")).setCurrentItem(1);
        phone.settle();
        phone.click("iv_Picture");
        assertTrue(phone.current() instanceof ImagePagerActivity);
        assertEquals("2/3", text("tv_indicator"));
        ((ViewPager) phone.view("vp_image")).setCurrentItem(2);
        phone.settle();
        assertEquals("3/3", text("tv_indicator"));
        phone.back();

        phone.click("ll_evaluate");
        phone.click("iv_iconT");
        assertTrue(phone.current() instanceof ImagePagerActivity);
        assertEquals("1/1", text("tv_indicator"));
    }

    @Test
    public void video_comesFirstInTheGallery_andIsReleasedOnTabChangeAndBack() {
        openProduct("102");
        JCVideoPlayer player = (JCVideoPlayer) phone.view("videoPlayer");
        // Goods 102 has a video, which takes the gallery's first page.
        assertTrue(player.url.endsWith("/video/g102.mp4"));
        assertTrue(phone.view("tv_video").isShown());
        phone.click("videoPlayer");
        // JCVideoPlayer.playing is static, so it shows which player runs across screens.
        assertSame(player, JCVideoPlayer.playing);
        phone.click("ll_evaluate");
        // Changing tabs releases the player, and at 828 so does leaving the page.
        assertNull(JCVideoPlayer.playing);

        phone.click("ll_product");
        phone.click("videoPlayer");
        phone.back();
        assertNull(JCVideoPlayer.playing);
    }

    @Test
    public void reviews_previewCountsThenFiltersAndLoadMore() {
        openProduct("101");
        assertEquals("商品评价(2)", text("tv_product_Evaluate"));
        assertEquals("100%", text("tv_right_good"));
        phone.view("scrollViewFirst").scrollTo(0, 100000);
        phone.settle();
        phone.click("tv_lookall");
        assertEquals(2, ((ViewPager) phone.view("viewPager")).getCurrentItem());
        assertEquals(2, phone.findById("tv_username").size());

        phone.click("ll_centro");
        // No review falls under the middle filter.
        assertEquals("此商品暂无评价！", text("tvNoData"));
        phone.click("ll_good");
        assertEquals(2, phone.findById("tv_username").size());
        // The good filter's single page leaves nothing more to load, hence the toast.
        assertTrue(ShadowToast.showedToast("已加载所有数据！"));

        MineProbe.review(MOBILE, 101, "新的好评", 1700000000L);
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
        // After MineProbe adds a review, the refresh reloads the list and shows 3 reviewers.
        assertEquals(3, phone.findById("tv_username").size());
    }
}
