/*
 * Covers the ways into registration and the register screen itself. An invite code is entered
 * either on InviteCodeActivity or on ScanCodeActivity; a known code opens RegisterActivity with
 * the code in its INVITE_CODE extra, while an unknown one raises a toast and the screen stays. The
 * registration test runs the SMS countdown with phone.waitFor, reads the sent code from StoreProbe
 * and checks that the new member is linked under the inviter. The validation test walks each check
 * in turn and confirms no member was created.
 */
package com.welrabex.feimily.activity.login;

import android.app.Activity;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;
import com.welrabex.feimily.util.BaseSharedPreferences;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Invite code, scan, register, agreement and privacy policy. */
public class SignUpTest extends AppTest {
    /**
     * The number the registration test signs up; its SMS code and member record are read back
     * through StoreProbe.
     */
    private static final String NEW_MOBILE = "13700000001";

    @Test
    public void inviteCode_fromLoginsRegisterLink_knownCodeOpensRegister_otherwiseMessage() {
        open(LoginActivity.class);
        // The register link opens ScanCodeActivity first, as the next test checks, and
        // scan_code_input there leads to typing the code.
        phone.click("tvRegisterNow");
        phone.click("scan_code_input");
        assertTrue(phone.current() instanceof InviteCodeActivity);
        phone.click("invite_code_next_step");
        // An empty code is caught on screen and shown in invite_code_tip rather than as a toast.
        assertEquals("邀请码不能为空", text("invite_code_tip"));
        phone.type("invite_code_et", "NOPE99");
        phone.click("invite_code_next_step");
        assertEquals("邀请码不存在", phone.toast());
        assertTrue(phone.current() instanceof InviteCodeActivity);
        phone.type("invite_code_et", "SHOP01");
        phone.click("invite_code_next_step");
        assertTrue(phone.current() instanceof RegisterActivity);
        // The code reaches the register screen as the intent extra keyed by
        // RegisterActivity.INVITE_CODE.
        assertEquals("SHOP01", phone.current().getIntent().getStringExtra(RegisterActivity.INVITE_CODE));
    }

    @Test
    public void scanCode_fromLoginAndFromInviteCode_decodedCodeOpensRegister() {
        open(LoginActivity.class);
        phone.click("tvRegisterNow");
        assertTrue(phone.current() instanceof ScanCodeActivity);
        phone.type("scan_code_et", "NOPE99");
        phone.click("scan_code_ok");
        assertEquals("邀请码不存在", phone.toast());
        assertTrue(phone.current() instanceof ScanCodeActivity);
        phone.click("scan_code_input");
        // CAMERA is granted before ivRight is tapped so no permission prompt appears; afterwards
        // the current screen is again a ScanCodeActivity.
        org.robolectric.Shadows.shadowOf(phone.current().getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        phone.click("ivRight");
        assertTrue(phone.current() instanceof ScanCodeActivity);
        phone.type("scan_code_et", "SHOP02");
        phone.click("scan_code_ok");
        assertTrue(phone.current() instanceof RegisterActivity);
        assertEquals("SHOP02", phone.current().getIntent().getStringExtra(RegisterActivity.INVITE_CODE));
    }

    @Test
    public void register_withSmsCode_signsInAndKeepsUserInfo() {
        open(RegisterActivity.class, new android.content.Intent().putExtra(RegisterActivity.INVITE_CODE, "SHOP01"));
        phone.type("etPhone", NEW_MOBILE);
        phone.click("tvGetIdentifyCode");
        // Once a code is requested, the button shows a countdown ending in the seconds character
        // and is disabled.
        assertTrue(text("tvGetIdentifyCode").endsWith("秒"));
        assertFalse(phone.view("tvGetIdentifyCode").isEnabled());
        // Advances 60000 ms of simulated time so the countdown runs out and the button resets.
        phone.waitFor(60000);
        assertEquals("获取验证码", text("tvGetIdentifyCode"));
        assertTrue(phone.view("tvGetIdentifyCode").isEnabled());
        phone.type("etPwd", "abc123");
        phone.type("etIdentifyCode", StoreProbe.smsCode(NEW_MOBILE));
        phone.click("btnRegister");
        Activity main = phone.current();
        assertTrue(main instanceof MainActivity);
        assertEquals(NEW_MOBILE, BaseSharedPreferences.getMId(main));
        String id = StoreProbe.member(NEW_MOBILE).get("id").getAsString();
        assertEquals(id, BaseSharedPreferences.getUserId(main));
        // 1001 is the userId LoginTest expects for MOBILE, whose invite code MemberCodeTest shows
        // is SHOP01, so the new member sits under the inviter.
        assertEquals("1001", StoreProbe.member(NEW_MOBILE).get("parentId").getAsString());
    }

    @Test
    public void register_eachCheckShowsItsMessage_andRegistersNobody() {
        open(RegisterActivity.class);
        phone.type("etPhone", "1370000");
        phone.click("tvGetIdentifyCode");
        assertEquals("请输入正确的手机号", phone.toast());
        // No SMS code exists for the short number, so no request was sent for it.
        assertNull(StoreProbe.smsCode("1370000"));
        phone.click("btnRegister");
        assertEquals("请输入正确的手机号", phone.toast());
        phone.type("etPhone", "13700000002");
        phone.type("etPwd", "123");
        phone.click("btnRegister");
        assertEquals("请输入6-20位密码，须含字母、数字、符号中的至少两种", phone.toast());
        phone.type("etPwd", "abc123");
        phone.type("etIdentifyCode", "12345");
        phone.click("btnRegister");
        assertEquals("请输入正确的验证码", phone.toast());
        phone.type("etIdentifyCode", "123456");
        // This tap unticks the agreement box, so the box starts ticked; registering is then
        // refused.
        phone.click("registerCheckBox");
        phone.click("btnRegister");
        assertEquals("请选择协议同意", phone.toast());
        // Every check so far failed, so no member may exist for the number.
        assertNull(StoreProbe.member("13700000002"));
        assertTrue(phone.current() instanceof RegisterActivity);
        // Ticked again; no code was requested for this number, so the server refuses 123456 even
        // though its format passes.
        phone.click("registerCheckBox");
        phone.click("btnRegister");
        assertEquals("验证码错误", phone.toast());
    }

    @Test
    public void agreementAndPrivacy_openFromRegister() {
        open(RegisterActivity.class);
        phone.click("registerAgreement");
        assertTrue(phone.current() instanceof RegisterAgreementActivity);
        assertEquals("用户协议", text("tvTitle"));
        assertTrue(text("tvAgreement").startsWith("欢迎使用本商城"));
        // Back returns to the register screen; both documents use the same screen with a different
        // title and text.
        phone.click("ivBaseBack");
        phone.click("registerPrivacy");
        assertEquals("隐私政策", text("tvTitle"));
        assertTrue(text("tvAgreement").startsWith("我们仅为提供服务"));
    }
}
