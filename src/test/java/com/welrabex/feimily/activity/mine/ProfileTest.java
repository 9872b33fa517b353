/*
 * Checks the profile and password screens reached from the Mine tab's name entry, comparing what
 * the UI shows with the member record that StoreProbe holds. The profile tests type into the form,
 * save with btnMotifyPwd, and check the refreshed Mine tab and the stored fields. The password
 * test runs a table of tries through the same save button and checks the toast and the stored pwd
 * after each try.
 */
package com.welrabex.feimily.activity.mine;

import com.google.gson.JsonObject;
import com.welrabex.feimily.MainActivity;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Profile and password. */
public class ProfileTest extends MineTabTest {

    @Test
    public void profile_editNameGenderRegion_saved_andMineTabRefreshes() {
        fromMine("tv_mine_name");
        phone.type("etRealName", "小明商店");
        phone.click("tvSex");
        phone.click("tvSexWoman");
        phone.click("tvaddress");
        // The region picker goes province, city, district. 北京市 is tapped twice because it is both
        // the province and the city.
        phone.clickText("北京市");
        phone.clickText("北京市");
        phone.clickText("海淀区");
        // The screen joins the parts with two spaces, while the server stores them as three
        // fields, compared joined together below.
        assertEquals("北京市  北京市  海淀区", text("tvaddress"));
        phone.click("btnMotifyPwd");
        assertTrue(phone.current() instanceof MainActivity);
        assertEquals("小明商店", text("tv_mine_name"));
        JsonObject m = StoreProbe.member(MOBILE);
        assertEquals("女", m.get("gender").getAsString());
        assertEquals("北京市北京市海淀区", m.get("province").getAsString() + m.get("city").getAsString() + m.get("county").getAsString());
    }

    @Test
    public void profile_savedWithoutPicking_keepsRegion_andLongNameRefused() {
        fromMine("tv_mine_name");
        // The asserts after the save read this same m object, so they see the server's updated
        // fields without a second member() call.
        JsonObject m = StoreProbe.member(MOBILE);
        String region = m.get("province").getAsString() + m.get("city").getAsString() + m.get("county").getAsString();
        // This name is 21 characters, one over the limit the toast states, so the save is refused.
        phone.type("etRealName", "一二三四五六七八九十一二三四五六七八九十一");
        phone.click("btnMotifyPwd");
        assertEquals("请输入20字以内的店铺名称", phone.toast());
        phone.type("etRealName", "小明");
        phone.type("etsign", "你好");
        phone.click("btnMotifyPwd");
        assertEquals("你好", m.get("remark").getAsString());
        assertEquals(region, m.get("province").getAsString() + m.get("city").getAsString() + m.get("county").getAsString());
    }

    @Test
    public void password_checkedThenChanged_andEditScreensClose() {
        fromMine("tv_mine_name");
        phone.click("tvRight");
        // Each row holds the old password, the new one, the confirmation and the expected toast.
        // The first three rows fail, on a wrong old password, a too-short new one and a mismatch.
        // Only the last row succeeds.
        String[][] tries = {{"654321", "abc123", "abc123", "请输入正确的密码！"}, {PASSWORD, "12345", "12345", "请输入6-20位密码，须含字母、数字、符号中的至少两种"},
                {PASSWORD, "abc123", "abc124", "新密码和确认密码不一致"}, {PASSWORD, "abc123", "abc123", "修改密码成功"}};
        for (String[] t : tries) {
            phone.type("et_old_pwd", t[0]);
            phone.type("et_new_pwd", t[1]);
            phone.type("et_ok_pwd", t[2]);
            phone.click("btnMotifyPwd");
            assertEquals(t[3], phone.toast());
            // The stored pwd must keep the seed's value after each refusal, and change only on the
            // successful try.
            assertEquals(t[3].equals("修改密码成功") ? "e99a18c428cb38d5f260853678922e03" : "e10adc3949ba59abbe56e057f20f883e",
                    StoreProbe.member(MOBILE).get("pwd").getAsString());
        }
        assertTrue(phone.current() instanceof MainActivity);
        StoreProbe.member(MOBILE).addProperty("pwd", "e10adc3949ba59abbe56e057f20f883e"); // the other tests log in with 123456
    }
}
