/*
 * Encrypts a string with a built-in RSA public key and returns the result as Base64. The key and
 * cipher are rebuilt on every call, and every failure propagates to the caller.
 */
package com.welrabex.feimily.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密: encrypts with the server's public key (RSA/ECB/PKCS1Padding), Base64 without line
 * breaks. The server holds the matching private key.
 */
public class RSAUtil {

    /**
     * Base64 of an X.509-encoded public key, which is the form X509EncodedKeySpec expects.
     */
    private static final String PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAufNeuiGf2O0haMm21G09Zw/tdI9aRb/a" +
            "Mk9CFs/ZYIByNyOkQ4rGbKogQ19HaX1/EQxYS/QvT4YRpaxcXhoVB+h6ESW2fP1c9lYPY/n4body" +
            "QlJjGvbYf3zn+PugDA08zK+laMM/qhfwBXxwbU9eeAEuiW6iGh9d44ol5SviX/h2PJbXUD1osUq6" +
            "sUSe8mm6mTjDKF1S7M51U6CaNbrT4KkkB2nLNKTjKNuL1XmsAVbYK+2U6Eok0iHXZWdobiZ/q5UQ" +
            "6qXAPHteieS3busI13rezjF4oabRP/i01Ms3IW7rCsUw6Uutj/is0xMNsJ3z7qmUNGetYcmLzMl+" +
            "TRUBEQIDAQAB";

    public static String encrypt(String data) throws Exception {
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding limits the UTF-8 input to the key's byte length minus 11; longer
        // input makes doFinal throw.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the whole output on one line, with no line breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
