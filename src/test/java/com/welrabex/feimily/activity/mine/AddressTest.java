/*
 * Tests the address book reached from the Mine tab. MineProbe seeds and reads the member's
 * addresses on the test server, so each test compares what the screens show with what was stored.
 * The tests cover a list that loads more when scrolled, the new-address form with its checks and
 * region picker, editing a prefilled address, and setting a default before deleting it through a
 * confirmation dialog.
 */
package com.welrabex.feimily.activity.mine;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member's addresses. */
public class AddressTest extends MineTabTest {

    /**
     * Linear search by contact name, returning the first match or null; callers dereference the
     * result directly, so an address that was never saved fails with a NullPointerException.
     */
    private JsonObject address(String contact) {
        for (JsonObject a : MineProbe.addresses(MOBILE)) {
            if (a.get("contact").getAsString().equals(contact)) return a;
        }
        return null;
    }

    /**
     * Two rounds: the first scroll reaches the last loaded row and triggers the next page, and the
     * second reaches the rows that page added. The list and its count are fetched again each round
     * because the list grows.
     */
    private void scrollToEnd() {
        for (int i = 0; i < 2; i++) {
            RecyclerView list = (RecyclerView) phone.view("my_address_listview");
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            phone.settle();
        }
    }

    @Test
    public void list_loadsMoreAtTheEnd() {
        // Twelve extra addresses make the list long enough that the last copy appears only after
        // loading more.
        MineProbe.copyAddress(MOBILE, 12);
        fromMine("tv_mine_address");
        scrollToEnd();
        assertFalse(phone.findByText("收货人11").isEmpty());
    }

    @Test
    public void add_checksEachField_thenSavesWithPickedRegion() {
        fromMine("tv_mine_address");
        phone.click("tv_new_address");
        // Each row holds a field, a value and the expected toast. Values accumulate, so the checks
        // run name, then phone, then region; a filled name with an empty phone still gets the
        // phone message.
        String[][] steps = {{"etReceiveName", "", "请输入收货人姓名"}, {"etReceiveName", "李四", "请输入正确的手机号"},
                {"etPhoneNum", "1380013", "请输入正确的手机号"}, {"etPhoneNum", "13912345678", "请选择地址"}};
        for (String[] s : steps) {
            phone.type(s[0], s[1]);
            phone.click("tv_save_address");
            assertEquals(s[2], phone.toast());
        }
        // Chooses province, city and district in turn in the region picker.
        phone.click("rlAddress");
        phone.clickText("广东省");
        phone.clickText("广州市");
        phone.clickText("天河区");
        // Spaces alone are refused like an empty detail address.
        phone.type("etDetailAddress", "   ");
        phone.click("tv_save_address");
        assertEquals("请输入详细地址", phone.toast());
        phone.type("etDetailAddress", "体育西路2号");
        phone.click("tv_save_address");
        assertTrue(ShadowToast.showedToast("新增地址成功"));
        assertTrue(phone.current() instanceof MyAddressActivity);
        scrollToEnd();
        assertFalse(phone.findByText("李四").isEmpty());
        JsonObject a = address("李四");
        // The ids of the three picked levels and the district name are joined with spaces so one
        // comparison checks all of them.
        assertEquals("440000 440100 440106 天河区", a.get("provinceId").getAsString() + " " + a.get("cityId").getAsString()
                + " " + a.get("countyId").getAsString() + " " + a.get("county").getAsString());
        assertEquals("体育西路2号", a.get("address").getAsString());
    }

    @Test
    public void edit_prefilled_savesAndKeepsIds() {
        fromMine("tv_mine_address");
        // Opens the first address, expected to be the seeded one at the address asserted just
        // below.
        phone.click("tv_edit_address");
        assertEquals("科技园路1号", text("etDetailAddress"));
        phone.type("etReceiveName", "张明明");
        phone.click("tv_save_address");
        assertTrue(phone.current() instanceof MyAddressActivity);
        assertFalse(phone.findByText("张明明").isEmpty());
        JsonObject a = address("张明明");
        // Only the name changed, so the region ids must be the ones the address already had.
        assertEquals("440000 440300 440305", a.get("provinceId").getAsString() + " " + a.get("cityId").getAsString()
                + " " + a.get("countyId").getAsString());
        assertEquals("科技园路1号", a.get("address").getAsString());
    }

    @Test
    public void setDefault_thenDelete_afterConfirm() {
        // One copy gives the member two addresses.
        MineProbe.copyAddress(MOBILE, 1);
        fromMine("tv_mine_address");
        List<JsonObject> all = MineProbe.addresses(MOBILE);
        JsonObject second = all.get(1);
        // Index 2 is the row for all.get(1), so these indices count rows from 1.
        phone.click("checkbox", 2);
        assertEquals(1, second.get("isDefault").getAsInt());
        assertEquals(0, all.get(0).get("isDefault").getAsInt());
        phone.click("tv_delete_address", 2);
        // Cancelling the dialog must keep the address.
        phone.clickText("取消");
        assertTrue(MineProbe.addresses(MOBILE).contains(second));
        phone.click("tv_delete_address", 2);
        phone.clickText("确定");
        assertFalse(MineProbe.addresses(MOBILE).contains(second));
        assertEquals(all.size() - 1, MineProbe.addresses(MOBILE).size());
    }
}
