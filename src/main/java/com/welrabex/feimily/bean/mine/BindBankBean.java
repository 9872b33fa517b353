/*
 * Holds a response listing bound accounts. Each DataBean carries account, holder name, bank name,
 * id and image, and can print itself for debugging.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class BindBankBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String account;
        public String name;
        public String bankName;
        public String id;
        public String bankImg;

        /**
         * Every field is wrapped in single quotes, so a null field prints as 'null' and looks the
         * same as the text null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "account='" + account + '\'' +
                    ", name='" + name + '\'' +
                    ", bankName='" + bankName + '\'' +
                    ", id='" + id + '\'' +
                    ", bankImg='" + bankImg + '\'' +
                    '}';
        }
    }
}
