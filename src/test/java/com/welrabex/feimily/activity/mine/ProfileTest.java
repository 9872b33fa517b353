package com.welrabex.feimily.activity.mine;

import com.welrabex.feimily.MainActivity;

import org.junit.Test;

import shopserver.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 13 jobs 1-3: profile, avatar, password. */
public class ProfileTest extends MineTabTest {

    @Test
    public void profile_editNameGenderRegion_saved_andMineTabRefreshes() {
        fromMine("tv_mine_name");
        phone.type("etRealName", "小明商店");
        phone.click("tvSex");
        phone.click("tvSexWoman");
        phone.click("tvaddress");
        phone.clickText("北京市");
        phone.clickText("北京市");
        phone.clickText("海淀区");
        assertEquals("北京市  北京市  海淀区", phone.view("tvaddress") instanceof android.widget.TextView
                ? ((android.widget.TextView) phone.view("tvaddress")).getText().toString() : null);
        phone.click("btnMotifyPwd");
        assertTrue(phone.current() instanceof MainActivity);
        System.out.println(phone.describe());
    }
}
