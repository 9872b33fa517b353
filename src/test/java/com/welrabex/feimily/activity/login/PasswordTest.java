/*
 * Walks the forgot-password and reset flow, plus the show/hide and clear buttons on the login
 * fields. The reset test asks for an SMS code, reads it back from StoreProbe and first sends a
 * different code to see it refused. It then sets a new password and confirms that only the new one
 * signs in. The other tests check that a malformed phone or code is refused before anything is
 * asked of the server.
 */
package com.welrabex.feimily.activity.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;

import org.junit.Test;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Forgot password, reset password, show/hide and clear on the login screen. */
public class PasswordTest extends AppTest {

    /**
     * Casts the view found by id; an id naming anything other than an EditText throws
     * ClassCastException.
     */
    private EditText field(String id) {
        return (EditText) phone.view(id);
    }

    @Test
    public void forgotAndReset_newPasswordSignsIn_oldOneFails() {
        open(LoginActivity.class);
        phone.type("etPhone", MOBILE);
        phone.click("tvForGetPwd");
        assertTrue(phone.current() instanceof ForgetPwdActivity);
        // The phone typed on the login screen is carried into the forgot-password screen.
        assertEquals(MOBILE, field("etPhone").getText().toString());
        phone.click("tvGetIdentifyCode");
        String code = StoreProbe.smsCode(MOBILE);
        // Always a six-digit code that differs from the real one: 111111 if the real code is
        // 000000, otherwise 000000.
        phone.type("etIdentifyCode", code.equals("000000") ? "111111" : "000000");
        phone.click("btnMotifyPwd");
        assertEquals("验证码错误", phone.toast());
        assertTrue(phone.current() instanceof ForgetPwdActivity);
        phone.type("etIdentifyCode", code);
        phone.click("btnMotifyPwd");
        assertTrue(phone.current() instanceof Reset_PasswordActivity);

        // Two characters fall short of the 6-20 rule, so the screen refuses and stays open.
        phone.type("et_pwd", "12");
        phone.click("btnMotifyPwd");
        assertEquals("请输入6-20位密码，须含字母、数字、符号中的至少两种", phone.toast());
        assertTrue(phone.current() instanceof Reset_PasswordActivity);
        // Six characters mixing letters and digits meet the rule.
        phone.type("et_pwd", "abc789");
        phone.click("btnMotifyPwd");
        assertEquals("重置成功", phone.toast());
        assertTrue(phone.current() instanceof LoginActivity);

        // The old password must now fail, which shows the reset replaced it on the server.
        phone.type("etPwd", PASSWORD);
        phone.click("btnLogin");
        assertEquals("账号或密码错误", phone.toast());
        phone.type("etPwd", "abc789");
        phone.click("btnLogin");
        assertTrue(phone.current() instanceof MainActivity);
    }

    @Test
    public void forgot_checksPhoneAndCodeBeforeAsking() {
        open(ForgetPwdActivity.class);
        // Seven digits cannot be a phone number, so the screen refuses it itself.
        phone.type("etPhone", "1380013");
        phone.click("tvGetIdentifyCode");
        assertEquals("请输入正确的手机号", phone.toast());
        // A well-formed number with no member, so the refusal comes from the server.
        phone.type("etPhone", "13700000009");
        phone.click("tvGetIdentifyCode");
        assertEquals("该手机号未注册", phone.toast());
        phone.type("etIdentifyCode", "123");
        phone.click("btnMotifyPwd");
        // The short code is reported in the tvTip text view, not as a toast.
        assertEquals("请输入正确的验证码", text("tvTip"));
    }

    @Test
    public void login_showHidePassword_andClearFields() {
        open(LoginActivity.class);
        phone.type("etPhone", MOBILE);
        phone.type("etPwd", PASSWORD);
        phone.click("rl_look");
        // Each tap of rl_look toggles between visible (HideReturns) and masked (Password) text.
        assertTrue(field("etPwd").getTransformationMethod() instanceof HideReturnsTransformationMethod);
        phone.click("rl_look");
        assertTrue(field("etPwd").getTransformationMethod() instanceof PasswordTransformationMethod);
        phone.click("rl_pwd_delete");
        assertEquals("", field("etPwd").getText().toString());
        // Typed again so the clear button has text to remove.
        phone.type("etPhone", MOBILE);
        phone.click("rl_phone_delete");
        assertEquals("", field("etPhone").getText().toString());
    }
}
