/*
 * Wraps a DataBean holding have_spec as an int and defaultSpec as a String.
 */
package com.welrabex.feimily.bean.home;

public class NomsDefault {

    public String code;
    public DataBean data;
    public Object message;
    public Object name;
    public boolean successful;

    public static class DataBean {
        public int have_spec;
        public String defaultSpec;

    }
}
