/*
 * Plain response holder with a string status code, an int result, a message, raw data text and a
 * success flag.
 */
package com.welrabex.feimily.bean;

public class BaseResult {
    /**
     * This is a String, so compare code to it with equals.
     */
    public static final String SUCCESS_CODE = "200";

    /**
     * code : 200
     * data : {"accessToken":"<ACCESS_TOKEN>","refreshToken":"<REFRESH_TOKEN>","expiryTime":7200000,"failureTime":1564111925000}
     * message : 操作成功
     * successful : true
     */

    public String code;
    public int result;
    public String message;
    public String data;
    public boolean successful;

}
