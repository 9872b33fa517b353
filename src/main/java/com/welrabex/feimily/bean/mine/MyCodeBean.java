/*
 * Holds a response whose data carries a single inviteCode string.
 */
package com.welrabex.feimily.bean.mine;

public class MyCodeBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String inviteCode;
    }
}
