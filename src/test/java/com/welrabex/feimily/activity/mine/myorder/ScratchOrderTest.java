package com.welrabex.feimily.activity.mine.myorder;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.login.LoginActivity;
import org.junit.Test;

public class ScratchOrderTest extends AppTest {
    void p(String s) { System.out.println("#### " + s + "\n" + phone.describe()); }
    @Test
    public void explore() {
        open(LoginActivity.class);
        phone.type("etPhone", "13900139001");
        phone.type("etPwd", PASSWORD);
        phone.click("btnLogin");
        phone.click("tab_mine");
        phone.click("tv_mine_unpaid");
        phone.click("tv_Product_detail");
        p("detail");
        phone.click("tv_right");
        p("pay");
        phone.back();
        phone.back();
        phone.clickText("待发货");
        phone.click("tv_nowpay");
        p("remind1");
        phone.click("tv_nowpay");
        p("remind2");
        phone.click("tv_cancle");
        p("returns");
        phone.click("tv_commit");
        p("commit");
        login();
        phone.click("tab_mine");
        phone.click("tv_mine_unreceived");
        p("unreceived");
        phone.click("tv_cancle");
        p("loginfo");
        phone.back();
        phone.clickText("待评价");
        phone.click("tv_nowpay");
        p("evaluate");
    }
}
