/*
 * Holds a bank list response whose data is a list of name and code pairs, with a toString for
 * debugging.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class BankListNewBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public List<DataBean> data;

    /**
     * Quotes code and message but prints name and data bare. DataBean has no toString of its own,
     * so each entry prints in Object's default class-and-hash form.
     */
    @Override
    public String toString() {
        return "BankListNewBean{" +
                "successful=" + successful +
                ", code='" + code + '\'' +
                ", name=" + name +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean {

        public String bankName;
        public String bankCode;
    }
}
