package com.welrabex.feimily.activity.mine.points;

import com.welrabex.feimily.AppTest;

import org.junit.Test;

public class PointsExploreTest extends AppTest {
    @Test
    public void explore() {
        login();
        phone.click("tab_mine");
        phone.click("tv_mine_points");
        System.out.println(phone.describe());
        phone.click("tab_category");
        System.out.println(phone.describe());
        phone.click("tab_cart");
        System.out.println(phone.describe());
        phone.click("tab_mine");
        System.out.println(phone.describe());
    }
}
