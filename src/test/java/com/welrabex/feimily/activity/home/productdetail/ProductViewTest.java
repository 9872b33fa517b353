package com.welrabex.feimily.activity.home.productdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.util.DateTools;

import org.junit.Test;

public class ProductViewTest extends AppTest {

    void draw() {
        android.view.View d = phone.current().getWindow().getDecorView();
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        phone.settle();
    }

    @Test
    public void exploreCategory() {
        login();
        phone.click("tab_category");
        System.out.println(phone.describe());
        phone.clickText("家居日用");
        System.out.println(phone.describe());
        phone.clickText("锅具");
        System.out.println(phone.describe());
        phone.click("ll_price");
        System.out.println(phone.describe());
    }

    @Test
    public void exploreBuy() {
        login();
        com.welrabex.feimily.util.JumpToUtil.jumpToNew_ProductDetailActivity(phone.current(), "101");
        phone.settle();
        phone.click("ll_attion");
        System.out.println("FAV toast=" + phone.toast());
        phone.waitFor(1600);
        phone.click("tv_add_to_car");
        System.out.println(phone.describe());
        phone.click("iv_add");
        phone.click("iv_add");
        phone.waitFor(1600);
        phone.click("tv_ok");
        System.out.println(phone.describe());
        phone.click("iv_more");
        System.out.println(phone.describe());
        phone.click("ll_share");
        System.out.println(phone.describe());
    }
}
