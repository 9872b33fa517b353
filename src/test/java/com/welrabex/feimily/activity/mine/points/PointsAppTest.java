package com.welrabex.feimily.activity.mine.points;

import android.view.View;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.R;
import com.welrabex.feimily.util.DateTools;

/** The points mall as the Mine tab opens it, and the steps its tests share. */
abstract class PointsAppTest extends AppTest {

    /** Logs in, taps the Mine tab, then the points entry. */
    void openMall() {
        openMall(MOBILE);
    }

    void openMall(String mobile) {
        login(mobile);
        // The login thread's first request can outlast settle(): wait on for the main screen.
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.waitFor(500);
        phone.click("tab_mine");
        phone.click("tv_mine_points");
    }

    /** Taps a bottom tab of the mall; ends the pager's page animation, which only drawing runs. */
    void tab(String id) {
        phone.click(id);
        endPageAnimation();
    }

    void endPageAnimation() {
        View pager = phone.current().findViewById(R.id.home_viewPager);
        pager.computeScroll();
        pager.computeScroll();
        phone.settle();
    }

    /**
     * Taps a view whose handler drops a tap that comes within 1.5 s of wall-clock time after the last
     * one (DateTools.isFastDoubleClick). A user's taps come later than that; the driver's time is not
     * the wall clock, so the guard's memory of the last tap is cleared first.
     */
    void later(String id) {
        try {
            java.lang.reflect.Field last = DateTools.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        phone.click(id);
    }

    /** On the points search screen: types the words and presses the keyboard's search key. */
    void search(String words) {
        phone.type("etSearchKey", words);
        phone.enter("etSearchKey");
    }

    /** From the goods tab: opens goods n (1 = first), adds num of its first spec to the points cart, and goes back. */
    void addToCart(int n, int num) {
        phone.click("iv_image", n + 2); // after the two category tabs' images
        later("tv_add_to_car");
        for (int i = 0; i < num; i++) phone.click("iv_add");
        later("tv_ok");
        phone.back();
    }
}
