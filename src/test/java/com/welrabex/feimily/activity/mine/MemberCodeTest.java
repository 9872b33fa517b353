/*
 * Tests the member's invite code screen and the profit list, both reached from the Mine tab. The
 * code test checks that the code shown, the clipboard copy and the decoded QR bitmap all agree,
 * and that tapping the QR opens a zoomed view that back or a tap closes. The profit test seeds
 * extra goods through MineProbe, checks a row's name and rebate, loads more on scroll and filters
 * by a search key.
 */
package com.welrabex.feimily.activity.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** My invite code and QR, my profit. */
public class MemberCodeTest extends MineTabTest {

    @Test
    public void inviteCode_shown_copied_qrDrawnFromIt_andZooms() {
        fromMine("tv_mine_code");
        assertEquals("SHOP01", text("tv_codeone"));
        phone.click("tv_copy");
        assertEquals("复制成功", phone.toast());
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SHOP01", cm.getText().toString());
        // Decoding the drawn bitmap proves the QR encodes the invite code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) phone.view("iv_code")).getDrawable()).getBitmap();
        assertEquals("SHOP01", QRCodeDecoder.syncDecodeQRCode(qr));
        phone.click("iv_code");
        // assertSame: the zoomed view shows the very same Bitmap object, not a redrawn one.
        assertSame(qr, ((BitmapDrawable) ((ImageView) phone.view("my_team_photoView")).getDrawable()).getBitmap());
        phone.back();
        // Back closes only the zoomed view and leaves the code screen.
        assertTrue(phone.findById("my_team_photoView").isEmpty());
        assertTrue(phone.current() instanceof MyCodeActivity);
        phone.click("iv_code");
        phone.click("my_team_photoView");
        // Tapping the zoomed image also closes it and shows the QR again.
        assertEquals(View.VISIBLE, phone.view("iv_code").getVisibility());
        assertTrue(phone.findById("my_team_photoView").isEmpty());
    }

    @Test
    public void profit_packagesWithRebate_loadMore_andSearchByName() {
        // Twelve numbered copies of product 102; the last, numbered 11, shows only after loading
        // more.
        MineProbe.copyGoods("102", "咖啡礼包", 12);
        fromMine("tv_mine_back_code");
        assertEquals("每日坚果礼盒", text("tv_name", 4));
        // The rebate appears as a percentage with two decimals.
        assertEquals("10.11%", text("tv_code", 4));
        for (int i = 0; i < 2; i++) {
            RecyclerView rv = (RecyclerView) phone.view("recyclerView");
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            phone.settle();
        }
        assertFalse(phone.findByText("咖啡礼包11").isEmpty());
        phone.type("etSearchKey", "坚果");
        // Enter runs the search, which leaves a single row.
        phone.enter("etSearchKey");
        assertEquals(1, phone.findById("tv_name").size());
        assertEquals("每日坚果礼盒", text("tv_name"));
    }
}
