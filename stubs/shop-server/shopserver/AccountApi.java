// Stand-in for the app's shop backend: sign-in, SMS codes, registration and the member's passwords.
package shopserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/** Tokens, SMS codes, register, invite codes, login / pay passwords, user info, market id. */
final class AccountApi {
    static final String GUEST = "GUEST_ACCOUNT_PLACEHOLDER", GUEST_PWD = "GUEST_PASSWD_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_MS = 7200000L;

    private AccountApi() {
    }

    static void register() {
        ShopServer.route("/authapi/v1.0/tokens", AccountApi::token);
        ShopServer.route("/member_ship/account/getMemberId", r -> {
            JsonObject m = r.member() != null ? r.member() : ShopServer.store.member(r.get("mobile"));
            return m == null ? Reply.fail("用户不存在") : Reply.ok(m.get("mobile"));
        });
        ShopServer.route("/member_ship/account/findUserInfo", AccountApi::userInfo);
        ShopServer.route("/member_ship/account/sendSmsCode", AccountApi::sendSmsCode);
        ShopServer.route("/authapi/v1.0/smscodes", AccountApi::checkSmsCode);
        ShopServer.route("/member_ship/account/register", AccountApi::registerMember);
        ShopServer.route("/member_ship/account/verifyInviteCode", r ->
                ShopServer.store.memberByInvite(r.get("inviteCode", "")) == null ? Reply.fail("邀请码不存在") : Reply.ok());
        ShopServer.route("/userapi/v1.0/users/*/resetpw", AccountApi::resetPassword);
        ShopServer.route("/userapi/v1.0/users/*/signature", r -> {
            JsonObject m = ShopServer.store.member(r.vars.get(0));
            if (m == null || r.get("password", "").length() != 32) {
                return Reply.fail(m == null ? "用户不存在" : "密码格式不正确");
            }
            m.addProperty("pwd", r.get("password").toLowerCase());
            return Reply.ok(null, "修改成功");
        });
        ShopServer.route("/authapi/v1.0/paypws", AccountApi::payPassword);
        ShopServer.route("/member_ship/account/withdraw/sendmessages", r -> {
            JsonObject m = r.member();
            return m == null ? Reply.fail("请先登录") : sendCode(m.get("mobile").getAsString());
        });
        ShopServer.route("/member_ship/account/withdraw/verify", r -> {
            JsonObject m = r.member();
            return m != null && r.get("code", "").equals(ShopServer.store.smsCodes.get(m.get("mobile").getAsString()))
                    ? Reply.ok() : Reply.fail("验证码错误");
        });
        ShopServer.route("/member_ship/account/getRegistrationCode", r -> {
            JsonObject m = r.member(), d = new JsonObject();
            if (m == null) {
                return Reply.fail("请先登录");
            }
            d.add("inviteCode", m.get("inviteCode"));
            return Reply.ok(d);
        });
        ShopServer.route("/member_ship/account/getMyPoint", r -> {
            JsonObject m = r.member(), d = new JsonObject();
            if (m == null) {
                return Reply.fail("请先登录");
            }
            com.google.gson.JsonArray all = new com.google.gson.JsonArray();
            if (m.has("pointList")) {
                m.getAsJsonArray("pointList").forEach(e -> all.add(e));
            }
            d.add("pointAll", m.get("points"));
            d.add("memberPointList", Reply.slice(all, r.getInt("pageNo", 1), r.getInt("pageSize", 10)));
            return Reply.ok(d);
        });
        ShopServer.route("/member_ship/account/marketId", r -> {
            JsonObject m = r.member();
            return Reply.ok(m != null && m.has("marketId") ? m.get("marketId")
                    : ShopServer.store.seed.getAsJsonArray("markets").get(0).getAsJsonObject().get("id"));
        });
    }

    /** POST {mobile, password}: the seed member, a registered one or the guest gets a token. */
    private static Object token(Req r) {
        Store s = ShopServer.store;
        String mobile = r.get("mobile", r.get("username", "")), pwd = r.get("password", "");
        String who;
        if (GUEST.equals(mobile) && GUEST_PWD.equals(pwd)) {
            who = "";
        } else {
            JsonObject m = s.member(mobile);
            if (m == null || !Store.md5(pwd).equals(m.get("pwd").getAsString())) {
                return Reply.fail("账号或密码错误");
            }
            who = m.get("mobile").getAsString();
        }
        JsonObject claims = new JsonObject();
        claims.addProperty("memberId", who);
        claims.addProperty("secret", Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36));
        claims.addProperty("iat", System.currentTimeMillis());
        String token = Base64.getEncoder().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        s.tokens.put(token, who);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", token);
        data.addProperty("refreshToken", Store.md5(token));
        data.addProperty("expiryTime", TOKEN_MS);
        data.addProperty("failureTime", System.currentTimeMillis() + TOKEN_MS);
        JsonObject o = Reply.ok(data);
        o.addProperty("name", "operateSuccess");
        return o;
    }

    private static Object userInfo(Req r) {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("用户不存在");
        }
        JsonObject d = m.deepCopy();
        d.remove("pwd");
        d.remove("payPwd");
        d.remove("pointList");
        return Reply.ok(d);
    }

    /** mode 1: register (the mobile must be new); mode 2: reset (it must be a member's). */
    private static Object sendSmsCode(Req r) {
        String mobile = r.get("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        boolean known = ShopServer.store.member(mobile) != null;
        if ("1".equals(r.get("mode")) && known) {
            return Reply.fail("该手机号已注册");
        }
        if ("2".equals(r.get("mode")) && !known) {
            return Reply.fail("该手机号未注册");
        }
        return sendCode(mobile);
    }

    /**
     * The code is only stored and written to the server log; no text message is sent, whereas a
     * live backend must deliver it to the phone, since the reply does not carry it.
     */
    private static Object sendCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        ShopServer.store.smsCodes.put(mobile, code);
        ShopServer.store.lastSms = code;
        ShopServer.log("SMS code for " + mobile + ": " + code);
        return Reply.ok(null, "验证码已发送");
    }

    private static boolean codeOk(String mobile, String code) {
        return code != null && code.equals(ShopServer.store.smsCodes.get(mobile));
    }

    /** GET ?code=&type=&mobile=&remove=: checks the last code sent; remove=true uses it up. */
    private static Object checkSmsCode(Req r) {
        String mobile = r.get("mobile", "");
        if (!codeOk(mobile, r.get("code"))) {
            return Reply.fail("验证码错误");
        }
        if ("true".equals(r.get("remove"))) {
            ShopServer.store.smsCodes.remove(mobile);
        }
        return Reply.ok();
    }

    /** GET ?mobile=&password=&verifyCode=&inviteCode= ("null" or empty: no inviter). */
    private static Object registerMember(Req r) {
        Store s = ShopServer.store;
        String mobile = r.get("mobile", ""), pwd = r.get("password", ""), invite = r.get("inviteCode", "");
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        if (s.member(mobile) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!codeOk(mobile, r.get("verifyCode"))) {
            return Reply.fail("验证码错误");
        }
        if (pwd.length() < 6) {
            return Reply.fail("密码至少6位");
        }
        JsonObject inviter = "null".equals(invite) || invite.isEmpty() ? null : s.memberByInvite(invite);
        if (inviter == null && !"null".equals(invite) && !invite.isEmpty()) {
            return Reply.fail("邀请码不存在");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(s.nextId()));
        m.addProperty("mobile", mobile);
        m.addProperty("pwd", Store.md5(pwd));
        m.addProperty("name", mobile.substring(0, 3) + "****" + mobile.substring(7));
        m.addProperty("type", 0);
        m.addProperty("typeRoleName", "普通会员");
        m.addProperty("inviteCode", Long.toString(Long.parseLong(m.get("id").getAsString()) * 7919 + 100000, 36).toUpperCase());
        m.addProperty("points", 0);
        m.addProperty("balance", 0);
        if (inviter != null) {
            m.addProperty("parentId", inviter.get("id").getAsString());
        }
        s.members.add(m);
        s.smsCodes.remove(mobile);
        return Reply.ok(new JsonPrimitive(m.get("id").getAsString()), "注册成功");
    }

    /** PUT users/{mobile}/resetpw {code, password (MD5), mobile, appId}. */
    private static Object resetPassword(Req r) {
        String mobile = r.vars.get(0);
        JsonObject m = ShopServer.store.member(mobile);
        if (m == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!codeOk(mobile, r.get("code"))) {
            return Reply.fail("验证码错误");
        }
        if (r.get("password", "").length() != 32) {
            return Reply.fail("密码格式不正确");
        }
        m.addProperty("pwd", r.get("password").toLowerCase());
        ShopServer.store.smsCodes.remove(mobile);
        return Reply.ok(null, "重置成功");
    }

    /**
     * GET ?pw=RSA(6 digits + token secret) checks the pay password; POST {code, password} sets it
     * (code: the last withdraw SMS code).
     */
    private static Object payPassword(Req r) throws Exception {
        JsonObject m = r.member();
        if (m == null) {
            return Reply.fail("请先登录");
        }
        boolean set = "POST".equals(r.method);
        String pwd = payPin(r, set ? r.get("password") : r.get("pw"));
        if (pwd == null) {
            return Reply.fail("密码格式不正确");
        }
        if (set) {
            if (!codeOk(m.get("mobile").getAsString(), r.get("code"))) {
                return Reply.fail("验证码错误");
            }
            m.addProperty("payPwd", pwd);
            ShopServer.store.smsCodes.remove(m.get("mobile").getAsString());
            return Reply.ok(null, "设置成功");
        }
        if (!m.has("payPwd")) {
            return Reply.fail("请先设置提现密码");
        }
        return pwd.equals(m.get("payPwd").getAsString()) ? Reply.ok() : Reply.fail("提现密码错误");
    }

    /** The 6 digits in RSA(digits + secret of the caller's token), or null. */
    static String payPin(Req r, String cipher) {
        try {
            byte[] key = Base64.getMimeDecoder().decode(Files.readString(Paths.get("stubs/shop-server/rsa-private.txt")));
            PrivateKey pk = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, pk);
            String plain = new String(c.doFinal(Base64.getMimeDecoder().decode(cipher)), StandardCharsets.UTF_8);
            String secret = ShopServer.parseObject(new String(Base64.getDecoder().decode(r.token), StandardCharsets.UTF_8))
                    .get("secret").getAsString();
            return plain.length() == 6 + secret.length() && plain.endsWith(secret) && plain.matches("\\d{6}.*")
                    ? plain.substring(0, 6) : null;
        } catch (Exception e) {
            ShopServer.log("pay password: " + e);
            return null;
        }
    }
}
