/*
 * Checks the wallet screens reached from the Mine tab against the seeded rebates and withdrawal.
 * wallet() logs in, waits for the main screen and opens the wallet. rows() turns an adapter's
 * count into a count of data rows. Each test then reads the figures, or follows one list into its
 * detail page and on to a further page.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.support.v7.widget.RecyclerView;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.activity.mine.LogInfo_Activity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The wallet's figures, income and withdrawal records (MyWalletActivity from the Mine tab).
 * The seed member earns rebates on three orders of his team: 27.80 (ten days ago, arrived),
 * 19.00 (two days ago) and 18.00 (today); his seed balance 368.50 less a withdrawal of 100.
 */
public class WalletTest extends AppTest {

    void wallet() {
        login();
        // The login may take several settles to land, so up to 20 are run until MainActivity is on
        // top; the tab clicks below need it.
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        phone.click("tab_mine");
        phone.click("tv_mine_wallet");
        assertTrue(phone.current() instanceof MyWalletActivity);
    }

    int rows(String list) {
        // Drops the footer row that the adapters count, so the result is the number of records
        // shown.
        return ((RecyclerView) phone.view(list)).getAdapter().getItemCount() - 1;
    }

    @Test
    public void wallet_showsBalanceAndTotals() {
        wallet();
        // 296.30 is the seed balance 368.50 less the 100 withdrawn, plus the 27.80 rebate that has
        // arrived. The 19.00 and 18.00 rebates make the 37.00 not yet arrived, and all three make
        // the 64.80 history.
        assertEquals("  ¥296.30", text("tvMyBalance"));
        assertEquals("  ¥37.00", text("tvNoArrivalMoney"));
        assertEquals("18.00", text("tvTodayIncome"));
        assertEquals("64.80", text("tvHistoryIncome"));
        assertEquals("您的每笔返利，订单付款7天后才会到账", text("tvNote"));
        // The password row opens the SMS page for the logged-in member's mobile.
        phone.click("llRePwd");
        assertTrue(phone.current() instanceof PhoneMsgActivity);
        assertEquals(MOBILE, text("tvMobile"));
    }

    @Test
    public void todaysIncome_rowOpensItsDetail_andItsLogistics() {
        wallet();
        phone.click("llTodayIncome");
        assertEquals("当日总收入: 18.00元", text("history_allMoney"));
        assertEquals(1, rows("history_recyclerView")); // and it stays after the empty next page
        assertEquals("李小红的订单返利", text("history_detail_content"));
        // Tapping the amount opens that rebate's order detail, with its goods, quantity 2, the
        // 18.00 rebate and a logistics link.
        phone.click("history_money");
        assertTrue(phone.current() instanceof IncomeDtail_Acitvity);
        assertEquals("每日坚果礼盒", text("productName"));
        assertEquals("数量:  2", text("productAmount"));
        assertEquals("18.00", text("productBouns"));
        assertEquals("待发货", text("status"));
        phone.click("look_Info");
        assertTrue(phone.current() instanceof LogInfo_Activity);
    }

    @Test
    public void monthlyIncome_monthPickedFromThePopup() {
        wallet();
        phone.click("llIncomeLayout");
        assertEquals("本月", text("history_date"));
        // The three rebates of the last ten days fall in this month and the one before.
        int thisMonth = rows("history_recyclerView");
        // The total is parsed by dropping everything but digits and the dot, so a label such as
        // 当日总收入: 18.00元 gives 18.00.
        double sum = Double.parseDouble(text("history_allMoney").replaceAll("[^0-9.]", ""));
        phone.click("ivRight");
        // The label of the popup's second option is kept before its row is tapped; the page header
        // must then show that same label.
        String last = text("twoTime");
        phone.click("ll_home");
        assertEquals(last, text("history_date"));
        // Last month may have no rebates. Then the list view is absent and counts as zero rows.
        int lastMonth = phone.findById("history_recyclerView").isEmpty() ? 0 : rows("history_recyclerView");
        sum += Double.parseDouble(text("history_allMoney").replaceAll("[^0-9.]", ""));
        assertTrue(thisMonth >= 1);
        // Which month each rebate falls in depends on the day the test runs, so only the sums are
        // fixed: 3 rows and 27.80 + 19.00 + 18.00 = 64.80.
        assertEquals(3, thisMonth + lastMonth);
        assertEquals(64.80, sum, 0.001);
    }

    @Test
    public void withdrawalRecords_recordOpensItsProgress() {
        wallet();
        phone.click("tvRight");
        assertTrue(phone.current() instanceof FundRecordActivity);
        assertEquals(1, rows("wallet_fundrecord_recyclerView"));
        assertEquals("100.00", text("history_money"));
        assertEquals("已到账", text("fundrecordState"));
        phone.click("history_money");
        assertTrue(phone.current() instanceof WithdrawDetailActivity);
        assertEquals("中国工商银行 (3445)", text("tx_way"));
        assertEquals("100.00 元", text("tx_money"));
        assertEquals("已到账", text("tx_allOperation"));
        // The withdrawal's progress lists three steps.
        assertEquals(3, phone.findById("operationOne").size());
    }
}
