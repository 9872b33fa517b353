/*
 * Tests the home tab against the shop server, with each test opening a fresh MainActivity through
 * home() and checking rows, navigation, the message badge, the city list and the update dialog.
 * Rows further down exist only after scrollTo has brought them into view, so every lookup of a
 * lower section comes after a scroll to its position. The version tests change what the server
 * reports before calling home(), and the @After method puts it back.
 */
package com.welrabex.feimily.fragment;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.category.Category_DetialActivity;
import com.welrabex.feimily.activity.category.SearchKeyActivity;
import com.welrabex.feimily.activity.home.LocationList;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;
import com.welrabex.feimily.activity.mine.Messge_Control_Activity;
import com.welrabex.feimily.util.BaseSharedPreferences;
import com.welrabex.feimily.util.EventBusConst;
import com.welrabex.feimily.util.deviceutils.EventCenter;
import com.welrabex.feimily.util.permission.Permissions;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.HomeProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (MainActivity's first page). */
public class HomeTest extends AppTest {

    @After
    public void noNewerVersion() {
        // Puts the server's version back to 1.0.0 and compatible after every test; the first check
        // of the version test shows that this value raises no dialog, so a newer version set by
        // one test cannot open an update dialog in the next.
        HomeProbe.version("1.0.0", true);
    }

    /**
     * Starts a new MainActivity on each call, so the version tests can call it several times to
     * relaunch and see how the dialog behaves on each launch.
     */
    private RecyclerView home() {
        open(MainActivity.class);
        return (RecyclerView) phone.view("recyclerView_home");
    }

    private void scrollTo(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Lets the scroll lay out the rows before the test looks them up by id or text, and lets
        // any page load the scroll starts finish.
        phone.settle();
    }

    @Test
    public void feed_fillsEveryRow_refreshes_andSaysWhenNoMore() {
        RecyclerView rv = home();
        assertEquals("食品饮料", text("tv_name"));                      // category strip
        assertEquals("距离活动结束", text("flash_title"));              // flash teaser
        assertFalse(phone.findByText("每日坚果礼盒").isEmpty());
        scrollTo(rv, 6);
        assertFalse(phone.findByText("热卖推荐").isEmpty());
        assertEquals(4, ((RecyclerView) phone.view("hot_recyclerView")).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) phone.view("brand_recyclerView")).getAdapter().getItemCount());
        scrollTo(rv, 8);
        assertEquals(3, ((RecyclerView) phone.view("special_recyclerView")).getAdapter().getItemCount());   // floors
        // The worked count is 11 + 10 + 1 = 22; the same 22 comes back after the refresh below.
        assertEquals(11 + 10 + 1, rv.getAdapter().getItemCount());      // sections, products, footer

        // Scrolling to the footer, the last row at index 21, asks for the next page; the server
        // has nothing more, so the toast appears.
        scrollTo(rv, rv.getAdapter().getItemCount() - 1);
        assertTrue(ShadowToast.showedToast("没有更多了!"));     // the brand tab, behind, toasts too

        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        // The list is scrolled back to the top before the pull-to-refresh.
        scrollTo(rv, 0);
        phone.refresh(ptr);
        // Refreshing has ended once the first page comes back.
        assertFalse(ptr.isRefreshing());
        // The count is still 22 and not 43, so the refreshed page replaced the list instead of
        // being added to it.
        assertEquals(22, rv.getAdapter().getItemCount());
    }

    @Test
    public void goodsTile_opensDetail_andFloorMore_opensItsCategory() {
        RecyclerView rv = home();
        scrollTo(rv, 12);
        // The tile's image is reached two parents up from its name text, and that image takes the
        // click.
        TextView name = (TextView) phone.findByText("云南小粒咖啡豆").get(0);
        ((View) name.getParent().getParent()).findViewById(com.welrabex.feimily.R.id.iv_image).performClick();
        phone.settle();
        assertTrue(phone.current() instanceof ProductDetailActivity);
        // The detail screen gets the goods id as the "id" extra.
        assertEquals("101", phone.current().getIntent().getStringExtra("id"));
        phone.back();
        scrollTo(rv, 5);
        ((RecyclerView) phone.view("hot_recyclerView")).getChildAt(0).findViewById(com.welrabex.feimily.R.id.iv_image).performClick();
        phone.settle();
        assertEquals("110", phone.current().getIntent().getStringExtra("id"));     // 热卖's first
        phone.back();
        scrollTo(rv, 8);
        // This tv_more sits on the floor row at position 8.
        phone.click("tv_more");
        assertTrue(phone.current() instanceof Category_DetialActivity);
    }

    @Test
    public void searchAndMessages_open_andBadgeShowsStoredCount() {
        home();
        assertTrue(phone.findById("tv_num").isEmpty());   // the chat stand-in counts 0 unread
        // Storing the count alone does not redraw the badge; the UPDATE_MSGNUMBER event posted
        // next is what makes the home tab read it again.
        BaseSharedPreferences.setMsgNum(RuntimeEnvironment.getApplication(), "3");
        EventBus.getDefault().post(new EventCenter(EventBusConst.UPDATE_MSGNUMBER));
        phone.settle();
        assertEquals("3", text("tv_num"));
        phone.click("layout_search");
        assertTrue(phone.current() instanceof SearchKeyActivity);
        phone.back();
        phone.click("iv_im");
        assertTrue(phone.current() instanceof Messge_Control_Activity);
    }

    @Test
    public void city_opensStoreList_whoseRefreshEnds() {
        home();
        assertEquals("定位", text("tv_city"));   // the location stand-in has no position
        phone.click("tv_city");
        assertTrue(phone.current() instanceof LocationList);
        assertEquals("深圳南山店", text("name"));
        // The second match of the same id is the second store's row.
        assertEquals("广州天河店", text("name", 2));   // its image is empty
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void version_newerWithFewerParts_asks() {
        // The server's version has two parts against the three of 1.0.0 and still counts as newer.
        HomeProbe.version("1.1", true);
        home();
        assertEquals("是否更新到最新的1.1?", text("tvNewVersion"));
    }

    @Test
    public void version_newerCompatible_asksOnceADay_incompatible_cannotBeDismissed() {
        home();
        assertTrue(phone.findById("tvUpdate").isEmpty());

        // A compatible version one step higher asks once, and cancelling closes the dialog.
        HomeProbe.version("1.0.1", true);
        home();
        assertEquals("是否更新到最新的1.0.1?", text("tvNewVersion"));
        phone.click("tvCancel");
        assertTrue(phone.findById("tvUpdate").isEmpty());
        // On a relaunch later in the same test, the cancelled version does not ask again.
        home();
        assertTrue(phone.findById("tvUpdate").isEmpty());

        HomeProbe.version("1.0.2", false);
        home();
        // An incompatible version keeps the dialog up even after back is pressed.
        phone.back();
        assertEquals("是否更新到最新的1.0.2?", text("tvNewVersion"));

        // Mounted external storage and the storage permission let the download start when tvUpdate
        // is clicked.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE);
        phone.click("tvUpdate");
        // Waits at most 20 × 200 ms, about 4 seconds, for the first entry under the log tag "AAA".
        for (int i = 0; i < 20 && ShadowLog.getLogsForTag("AAA").isEmpty(); i++) phone.waitFor(200);
        // downloaded from the server, then turned down by the app's signature check: nothing installs
        assertEquals("下载发生异常，请重试4", ShadowLog.getLogsForTag("AAA").get(0).msg);
        assertTrue(phone.current() instanceof MainActivity);
    }
}
