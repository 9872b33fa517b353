/*
 * Holds a response whose DataBean carries a password-set flag, a text balance and a list of linked
 * accounts. Both nested types print their contents for debugging, and the outer type relies on
 * them when logged.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class InitBankBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        /**
         * Starts false on a new instance until it is assigned.
         */
        public boolean isSetPassword;
        public String balance;
        public List<BankListBean> bankList;

        /**
         * bankList goes through the list's own toString, which for standard java.util lists calls
         * BankListBean.toString on each entry. A null list prints null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "isSetPassword=" + isSetPassword +
                    ", balance='" + balance + '\'' +
                    ", bankList=" + bankList +
                    '}';
        }

        public static class BankListBean {

            public String id;
            public String name;
            public String bankName;
            public String bankCode;
            public String account;
            public String bankImg;

            @Override
            public String toString() {
                return "BankListBean{" +
                        "id='" + id + '\'' +
                        ", name='" + name + '\'' +
                        ", bankName='" + bankName + '\'' +
                        ", bankCode='" + bankCode + '\'' +
                        ", account='" + account + '\'' +
                        ", bankImg='" + bankImg + '\'' +
                        '}';
            }
        }
    }
}
