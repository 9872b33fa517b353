/*
 * Drives the app through the screens reached from an order row after purchase: the logistics view
 * of a shipped order, an after-sales request and its listing, and the evaluation form with photos.
 * Each test logs in through orders(), taps the Mine tab and one order-state entry, then acts on a
 * row's buttons. It checks both what the screens show and, through MineProbe, what the shop server
 * stored. The evaluation test hands a gallery image back to the app as an activity result, and
 * takes the second goods' photo through phone.answerCamera().
 */
package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.welrabex.feimily.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs after an order: logistics, evaluation, after-sales, from the order list. */
public class OrderAfterTest extends AppTest {

    /**
     * Every test starts here. The entry id names a Mine-tab order entry, so it decides which order
     * state the list opens on before any row button is tapped.
     */
    void orders(String mobile, String entry) {
        login(mobile);
        phone.click("tab_mine");
        phone.click(entry);
    }

    @Test
    public void logisticsOfAShippedOrder_carrierNumberStateAndSteps() {
        // In the to-receive list, the row's tv_cancle button opens the logistics screen, not a
        // cancel.
        orders(MOBILE, "tv_mine_unreceived");
        phone.click("tv_cancle");
        assertTrue(phone.current() instanceof LogInfo_Activity);
        assertEquals("顺丰速运:", text("kd_name"));
        assertTrue(text("kd_code").startsWith("SF"));
        assertEquals("物流跟踪：在途中", text("stats"));
        // The first tracking step is the last row of loInfo_tv, so it is read from the end with
        // index 0.
        assertEquals("商家已发货，快递员已揽收", textFromEnd("loInfo_tv", 0));
    }

    /**
     * Counts back from the last match: fromEnd 0 is the last view with that id, and 1 is the one
     * before it. An index past the number of matches throws.
     */
    String textFromEnd(String id, int fromEnd) {
        java.util.List<android.view.View> all = phone.findById(id);
        return ((TextView) all.get(all.size() - 1 - fromEnd)).getText().toString();
    }

    @Test
    public void afterSales_applied_listedAndShown() {
        // The second member's to-ship list, where the row's tv_cancle button opens the after-sales
        // form.
        orders("13900139001", "tv_mine_unshipped");
        phone.click("tv_cancle");
        assertTrue(phone.current() instanceof Returns_Activity);
        ((Spinner) phone.view("sp_case")).setSelection(1);
        phone.settle();
        phone.type("et_question", "坚果受潮");
        // Sp_case item 1 gives the reason text that the detail screen later shows ahead of the
        // typed question, joined by a full-width comma.
        phone.click("tv_commit");
        assertTrue(phone.current() instanceof CommitSucess_Activity);
        phone.click("ivBaseBack");
        assertEquals("售后中", text("tv_cancle")); // the list reloaded
        phone.click("ivBaseBack");
        // The after-sales entry can lie below the visible part of the Mine tab, and phone.click
        // needs it in sight.
        android.view.View row = phone.current().findViewById(com.welrabex.feimily.R.id.tv_mine_after_sales);
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolls to it
        phone.settle();
        phone.click("tv_mine_after_sales");
        assertTrue(phone.current() instanceof AfterSales_Activity);
        assertEquals("待审核", text("afterSales_state"));
        // In the after-sales list, iv_icon opens the detail of the request just made.
        phone.click("iv_icon");
        assertTrue(phone.current() instanceof AfterSalesDetail_Activity);
        assertEquals("申请退款原因:  商品质量有问题，坚果受潮", text("afterSalesY"));
        assertEquals("￥178.00", text("apply_alltotal"));
        phone.click("ivBaseBack");
        assertTrue(phone.current() instanceof AfterSales_Activity);
    }

    @Test
    public void evaluate_gradeFlowersRemarkAndAPhoto_postedAndListed() throws Exception {
        // The first goods gets three flowers, a remark and a gallery photo. The second gets a
        // camera photo and two flowers. The server's stored grades are then checked per goods id.
        orders(MOBILE, "tv_mine_unevaluated");
        phone.click("tv_nowpay");
        assertTrue(phone.current() instanceof OrderEvaluationActivity);
        // Next, child 2 of flowersViewOne, the third flower, gives goods 104 the grade 3 that
        // MineProbe reads back at the end.
        phone.click("evaluation_gradeContent");
        ((ViewGroup) phone.view("flowersViewOne")).getChildAt(2).performClick();
        phone.type("evaluation_remark", "坚果很新鲜");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.tap(((ViewGroup) ((ViewGroup) phone.view("rv_image")).getChildAt(0)).getChildAt(0)); // the add-photo tile
        phone.clickText("从相册中选择");
        // The picked image is a 40 by 40 PNG filled with rgb(30, 160, 60). Its colour lets the
        // final check recognise the thumbnail even after the app re-encodes it: red below 60,
        // green above 140, blue below 90.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.rgb(30, 160, 60));
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery choice started an ACTION_GET_CONTENT request. Robolectric runs no other app,
        // so the test hands the file's URI back itself as that request's RESULT_OK result.
        ShadowActivity.IntentForResult pick = shadowOf(phone.current()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(phone.current()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        phone.settle();
        phone.answerCamera();    // the second goods: a photo from the camera, and a tap on its second flower
        // Index 2 takes the second rv_image match, which is the second goods' photo row.
        phone.tap(((ViewGroup) ((ViewGroup) phone.view("rv_image", 2)).getChildAt(0)).getChildAt(0));
        phone.clickText("拍照");
        // This second flower is stored as storeDescCredit 2 under goods 106, as checked below.
        phone.tap(((ViewGroup) phone.view("flowersViewOne", 2)).getChildAt(1));
        phone.click("tvRight");
        // Posting can take more than one settle. The loop waits up to 20 rounds for
        // MyEvaluateActivity, and the next assert fails if it never appears.
        for (int i = 0; i < 20 && !(phone.current() instanceof MyEvaluateActivity); i++) phone.settle();
        assertTrue(phone.current() instanceof MyEvaluateActivity);
        assertEquals("每日坚果礼盒", text("tv_content_title"));
        assertEquals("中评", text("flowersView"));
        assertEquals("坚果很新鲜", text("tvCommentDes"));
        assertEquals(1, ((ViewGroup) phone.view("comment_Hrecycler")).getChildCount()); // the photo, the one sent
        int seen = shownColour("iv_iconT", 1);    // re-encoded by the app on upload
        assertTrue(Color.red(seen) < 60 && Color.green(seen) > 140 && Color.blue(seen) < 90);
        // Grades are read back from the server per goods id, with the flower count held as a
        // string.
        assertEquals("3", MineProbe.lastReview("104").get("storeDescCredit").getAsString());   // three flowers
        assertEquals("2", MineProbe.lastReview("106").get("storeDescCredit").getAsString());
        seen = shownColour("iv_iconT", 2);    // the camera's teal
        assertTrue(Color.red(seen) < 90 && Color.green(seen) > 120 && Color.blue(seen) > 130);
    }
}
