/*
 * A flat holder with a success flag, a message, text data and a numeric code.
 */
package com.welrabex.feimily.bean.mine;

public class AfterSalesBean {

    public boolean successful;
    public String message;
    public String data;
    public int code;
}
