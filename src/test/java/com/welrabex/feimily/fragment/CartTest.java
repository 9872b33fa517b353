/*
 * Checks the shopping cart screen and the cart tab against the cart lines StoreProbe reads and
 * writes on the server. emptyCart() clears the member's cart before every test. Each test seeds
 * its lines with cartLine before login, so the tab shows them on its first load. Lines changed
 * after loading are only seen after a pull-to-refresh. rows() counts data rows by dropping the
 * footer, and typeQuantity() edits a line's count through its dialog. Quantity, selection and
 * deletion are checked both on screen and in the stored lines.
 */
package com.welrabex.feimily.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.activity.cart.CartActivity;
import com.welrabex.feimily.activity.home.flash_sale.Flash_DetailActivity;
import com.welrabex.feimily.activity.home.productdetail.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;
import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** View, quantity, select, delete and favorite, open a product. */
public class CartTest extends AppTest {

    @Before
    public void emptyCart() {
        // Runs before each test, so lines seeded by one test never reach the next.
        StoreProbe.cartLines(MOBILE, 0);
    }

    private int rows() {
        return ((RecyclerView) phone.view("product_listRecycler")).getAdapter().getItemCount() - 1;
    }

    /** Opens the row's quantity dialog, types over the number it shows and confirms. */
    private void typeQuantity(String shown, String number) {
        phone.click("tv_number");
        EditText typed = null;
        // The row's own number label shows the same text as the dialog's field, so only EditText
        // views are kept; the last one found is the one typed into.
        for (View v : phone.findByText(shown)) typed = v instanceof EditText ? (EditText) v : typed;
        typed.setText(number);
        phone.clickText("确认");
    }

    @Test
    public void viewCart_linesTotalsEmptyView_loadMoreAddsNoDoubles() {
        open(CartActivity.class);
        // Opened on its own with an empty cart, the screen shows the no-data layout, and its
        // button leaves the cart screen.
        assertEquals(View.VISIBLE, phone.view("viewNoDataLayout").getVisibility());
        phone.click("btn_nodata");
        assertTrue(phone.current() == null || !(phone.current() instanceof CartActivity));

        StoreProbe.cartLine(MOBILE, "G101-1", 2, 0);
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        login();
        phone.click("tab_cart");
        assertEquals(2, rows());
        assertEquals("云南小粒咖啡豆", text("tv_name", 1));
        assertEquals("2", text("tv_number", 1));
        // ￥109.70 is two of the first goods at 39.90 plus one G102 at 29.90. (3) counts pieces,
        // not the two lines.
        assertEquals("￥109.70", text("tvTotalPri"));
        assertEquals("(3)", text("tvTotalXPro"));

        StoreProbe.cartLine(MOBILE, "G103-1", 1, 0);
        PtrFrameLayout ptr = (PtrFrameLayout) phone.view("ptrFrameLayout");
        // The third line was added on the server after loading, so only the pull-to-refresh brings
        // it in.
        phone.refresh(ptr);
        assertFalse(ptr.isRefreshing());
        assertEquals(3, rows());
        StoreProbe.cartLines(MOBILE, 0);
        // With the server cart cleared, a second refresh must bring back the empty layout and a
        // zero count.
        phone.refresh(ptr);
        assertTrue(phone.view("viewNoDataLayout").isShown());
        assertEquals("(0)", text("tvTotalXPro"));
    }

    @Test
    public void emptyCartOnTab_strollButtonShowsHome() {
        login();
        phone.click("tab_cart");
        // On the tab, the empty cart's button switches the main pager to its first page instead of
        // opening a screen.
        phone.click("btn_nodata");
        assertEquals(0, ((android.support.v4.view.ViewPager) phone.view("home_viewPager")).getCurrentItem());
    }

    @Test
    public void quantity_plusMinusTyped_savedOnServer_notBelowOne() {
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        login();
        phone.click("tab_cart");
        phone.click("iv_reduce");
        // At 1 the minus button is refused with a toast, and the count stays 1.
        assertEquals("亲，不能再减少了哦！", phone.toast());
        assertEquals("1", text("tv_number"));
        phone.click("iv_add");
        assertEquals("2", text("tv_number"));
        assertEquals("2", text("cartNum"));                       // the badge follows
        assertEquals(2, StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("num").getAsInt());
        // 29.90 a piece: 2 give 59.80, and typing 5 later gives 149.50.
        assertEquals("￥59.80", text("tvTotalPri"));
        phone.click("iv_reduce");
        assertEquals(1, StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("num").getAsInt());
        // The field is found by the count it shows, so the first argument must match the line's
        // current number. Typing 0 is not accepted, and the line stays at 1.
        typeQuantity("1", "0");
        assertEquals("1", text("tv_number"));
        typeQuantity("1", "5");
        assertEquals("5", text("tv_number"));
        assertEquals(5, StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("num").getAsInt());
        assertEquals("￥149.50", text("tvTotalPri"));
    }

    @Test
    public void quantity_typedForALineGoneFromServer_keepsTheOldCount() {
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        login();
        phone.click("tab_cart");
        StoreProbe.cartLines(MOBILE, 0);                      // removed from another device
        typeQuantity("1", "3");
        // The server refuses a count for a line it no longer has, and the row keeps its old
        // number.
        assertEquals("购物车中没有该商品", phone.toast());
        assertEquals("1", text("tv_number"));
    }

    @Test
    public void select_rowsAndAll_totalFollows_allReachesServer() {
        StoreProbe.cartLine(MOBILE, "G101-1", 2, 0);
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        login();
        phone.click("tab_cart");
        // Lines start selected (the total was 109.70 with no taps), so this tap clears the first
        // line and leaves only the single 29.90 piece.
        phone.click("checkBox", 1);
        assertEquals("￥29.90", text("tvTotalPri"));
        assertEquals("(1)", text("tvTotalXPro"));
        // The select-all box toggles: the first tap selects both lines again and the second clears
        // both. The cleared state is stored on the server as isCheck 0 on each line.
        phone.click("cb_All_check");
        assertEquals("￥109.70", text("tvTotalPri"));
        phone.click("cb_All_check");
        assertEquals("￥0.00", text("tvTotalPri"));
        assertEquals(0, StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("isCheck").getAsInt());
        assertEquals(0, StoreProbe.cart(MOBILE).get(1).getAsJsonObject().get("isCheck").getAsInt());
    }

    @Test
    public void delete_longPressAndEditMode_favoriteSelected() {
        StoreProbe.cartLine(MOBILE, "G101-1", 1, 0);
        StoreProbe.cartLine(MOBILE, "G102-1", 1, 0);
        StoreProbe.cartLine(MOBILE, "G103-1", 1, 0);
        login();
        phone.click("tab_cart");
        ((RecyclerView) phone.view("product_listRecycler")).getChildAt(0).performLongClick();
        phone.settle();
        phone.clickText("确定");
        assertEquals(2, rows());
        assertEquals(2, StoreProbe.cart(MOBILE).size());
        assertEquals("2", text("cartNum"));
        // tvRight switches to edit mode, where the favorite and delete buttons act on the selected
        // lines. After the checkBox 2 tap, only goods 102 is favorited and its line is the one
        // deleted, leaving G103-1.
        phone.click("tvRight");
        phone.click("checkBox", 2);
        phone.click("tv_addfavorite");
        assertEquals("添加成功!", phone.toast());
        assertTrue(StoreProbe.favorites(MOBILE).contains("102"));
        assertTrue(!StoreProbe.favorites(MOBILE).contains("103"));
        phone.click("tv_delete");
        assertEquals(1, StoreProbe.cart(MOBILE).size());
        assertEquals("G103-1", StoreProbe.cart(MOBILE).get(0).getAsJsonObject().get("sn").getAsString());
        // Selecting all in edit mode and deleting empties the server cart and brings back the
        // no-data layout.
        phone.click("cb_delete_check");
        phone.click("tv_delete");
        assertEquals(0, StoreProbe.cart(MOBILE).size());
        assertEquals(View.VISIBLE, phone.view("viewNoDataLayout").getVisibility());
    }

    @Test
    public void openProduct_fromLine_flashLineOpensFlashDetail() {
        StoreProbe.cartLine(MOBILE, "G101-1", 1, 0);
        StoreProbe.cartLine(MOBILE, "G104-1", 1, 1);
        login();
        phone.click("tab_cart");
        // The first row opens the normal product page with its goods id. The G104 line, seeded
        // with 1 as its last argument, opens the flash-sale page instead.
        phone.click("iv_image", 1);
        assertTrue(phone.current() instanceof ProductDetailActivity);
        assertEquals("101", phone.current().getIntent().getStringExtra("id"));
        // The product page's cart button opens a separate CartActivity above it, and that screen's
        // back button returns to the product page.
        phone.click("tv_car");
        assertTrue(phone.current() instanceof CartActivity);
        assertEquals(2, rows());
        phone.click("ivBaseBack");
        assertTrue(phone.current() instanceof ProductDetailActivity);
        phone.back();
        phone.click("iv_image", 2);
        assertTrue(phone.current() instanceof Flash_DetailActivity);
    }
}
