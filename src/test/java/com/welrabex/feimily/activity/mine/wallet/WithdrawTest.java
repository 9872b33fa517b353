/*
 * Drives withdrawal from the wallet: the amount checks and the password step, adding, choosing and
 * deleting bank cards, setting a missing withdrawal password by SMS code, and applying once the
 * last card is gone. wallet(mobile) logs in as the given member and opens the wallet. apply()
 * types an amount and presses apply, after which the test reads the toast or the page that opened.
 * bindCard() adds a card from the withdrawal page through the bank picker. The default member
 * starts with a card and a password; the other members start without a card.
 */
package com.welrabex.feimily.activity.mine.wallet;

import android.support.v7.widget.RecyclerView;

import com.welrabex.feimily.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Withdrawing, the bank cards and the withdrawal password, from the wallet's rows. */
public class WithdrawTest extends AppTest {
    /**
     * The member used by the test that starts with neither a bank card nor a withdrawal password.
     */
    static final String LI = "13900139001";

    void wallet(String mobile) {
        login(mobile);
        phone.click("tab_mine");
        phone.click("tv_mine_wallet");
    }

    void apply(String amount) {
        phone.type("withdrawMoney", amount);
        phone.click("btnApplyWithDraw");
    }

    @Test
    public void withdraw_checksThenPassword_balanceFallsOnTheWallet() {
        wallet(MOBILE);
        phone.click("llWithdraw");
        assertTrue(text("bankRemake").length() >= 16); // the default card
        assertEquals("可用余额 296.30元", text("balance"));
        // The amount checks are met in this sequence: empty, zero, above the balance, then the
        // daily range. 297 is the first whole amount above 296.30. 5 is within the balance but
        // under the minimum of 6 the message names, and 50 passes them all.
        apply("");
        assertEquals("请输入提现金额！", phone.toast());
        apply("0");
        assertEquals("请输入有效金额!", phone.toast());
        apply("297");
        assertEquals("提现金额不能大于余额!", phone.toast());
        apply("5");
        assertEquals("每天提现金额最低不得少于6元，最高不得多于20万元！", phone.toast());
        apply("50");
        assertTrue(phone.current() instanceof VerifyPasswordActivity);
        // The wrong password keeps the verify page open. The member's real one opens the new
        // withdrawal's detail at its first step.
        phone.type("passwordInputView", "111111");
        assertEquals("提现密码错误", phone.toast());
        phone.type("passwordInputView", "123456");
        assertTrue(phone.current() instanceof WithdrawDetailActivity);
        assertEquals("50.00 元", text("tx_money"));
        assertEquals("提交申请", text("operationOne"));
        phone.click("ivBaseBack");
        // Two backs return to the wallet, whose balance has fallen by the amount withdrawn: 296.30
        // - 50 = 246.30.
        phone.click("ivBaseBack");
        assertTrue(phone.current() instanceof MyWalletActivity);
        assertEquals("  ¥246.30", text("tvMyBalance"));
    }

    @Test
    public void bankCards_addChooseAndDelete() {
        wallet(MOBILE);
        phone.click("llWithdraw");
        phone.click("bindBank");
        // ivRight opens the add-card form. Submitting it with no bank chosen is refused first.
        phone.click("ivRight");
        phone.click("btnBankWithDraw");
        assertEquals("请选择银行卡", phone.toast());
        phone.click("chooseBankList");
        phone.clickText("招商银行");
        assertEquals("招商银行", text("listBankName"));
        phone.type("bankUserName", "张明");
        // This number fails the Luhn check digit test (digit sum 59). The next, one higher in its
        // last digit, passes it (sum 60), and only that one is accepted.
        phone.type("bankCard", "6214830123456780");
        phone.click("btnBankWithDraw");
        assertEquals("请输入正确的卡号", phone.toast());
        phone.type("bankCard", "6214830123456781");
        phone.click("btnBankWithDraw");
        assertTrue(ShadowToast.showedToast("添加成功"));
        assertTrue(phone.current() instanceof BindBankActivity);
        RecyclerView cards = (RecyclerView) phone.view("bindBankRecyclerView");
        assertEquals(3, cards.getAdapter().getItemCount()); // two cards and the footer
        cards.getChildAt(1).performLongClick(); // the new card's row
        phone.settle();
        // Cancelling the delete dialog keeps the card, which is then tapped to pick it for
        // withdrawals.
        phone.clickText("取消");
        phone.clickText("招商银行"); // choose it for withdrawals
        assertTrue(phone.current() instanceof WithdrawalActivity);
        assertEquals("招商银行", text("bankName"));
        assertEquals("6214830123456781", text("bankRemake"));
        phone.click("bindBank");
        cards = (RecyclerView) phone.view("bindBankRecyclerView");
        assertEquals("中国工商银行", text("bankTitle", 2)); // the chosen card comes first
        // With the chosen card moved to the top, row 1 now holds the seeded card, and that is the
        // one deleted. The list is left with the chosen card and the footer.
        cards.getChildAt(1).performLongClick();
        phone.settle();
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("招商银行", text("bankTitle", 1));
    }

    @Test
    public void noPassword_promptLeadsToSettingIt_bySmsCode() {
        wallet(LI);
        phone.click("llWithdraw");
        apply("10");
        // With no card, apply stops before any password step. After a card is bound and the user
        // goes back, apply leads to the missing-password dialog instead.
        assertEquals("请先绑定银行卡！", phone.toast());
        bindCard("李红");
        phone.click("ivBaseBack");
        apply("10");
        phone.clickText("确定");
        assertTrue(phone.current() instanceof PhoneMsgActivity);
        assertEquals(LI, text("tvMobile"));
        phone.click("btnMotifyPwd");
        assertEquals("请输入验证码", phone.toast());
        phone.click("tvGetIdentifyCode");
        String code = StoreProbe.smsCode(LI); // the code the server printed to its log
        // The resend countdown starts at 60. After waitFor(2000) it may read 58 or 57, depending
        // on where the ticks fall, so both are accepted.
        assertEquals("60秒后重发", text("tvGetIdentifyCode"));
        phone.waitFor(2000);
        assertTrue(text("tvGetIdentifyCode").matches("5[78]秒后重发"));
        // Picks a wrong code that cannot equal the real one: 000000, or 111111 when the real code
        // is 000000.
        phone.type("etIdentifyCode", "000000".equals(code) ? "111111" : "000000");
        phone.click("btnMotifyPwd");
        assertEquals("验证码错误", phone.toast());
        phone.type("etIdentifyCode", code);
        phone.click("btnMotifyPwd");
        assertTrue(phone.current() instanceof RePasswordActivity);
        phone.type("passwordInputView", "246810");
        assertEquals("修改密码成功", phone.toast());
        assertTrue(phone.current() instanceof WithdrawalActivity);
        apply("10"); // the page re-read the member: the password is now set
        assertTrue(phone.current() instanceof VerifyPasswordActivity);
        phone.type("passwordInputView", "246810");
        assertTrue(phone.current() instanceof WithdrawDetailActivity);
        assertEquals("10.00 元", text("tx_money"));
    }

    private void bindCard(String name) {
        phone.click("bindBank");
        phone.click("ivRight");
        phone.click("chooseBankList");
        phone.clickText("中国银行");
        phone.type("bankUserName", name);
        phone.type("bankCard", "6214830123456781");
        phone.click("btnBankWithDraw");
    }

    @Test
    public void lastCardDeleted_applyAsksForACard() {
        // A third member, given one card here that is then deleted, so its card list ends empty.
        wallet("13900139002");
        phone.click("llWithdraw");
        bindCard("王刚");
        // Long-pressing the only card's title opens the delete dialog. After the delete, apply
        // finds no card again.
        phone.longPress("bankTitle", 1);
        phone.clickText("确定");
        assertTrue(ShadowToast.showedToast("删除成功"));
        phone.click("ivBaseBack");
        apply("10");
        assertEquals("请先绑定银行卡！", phone.toast());
    }
}
