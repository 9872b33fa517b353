/*
 * Plain data holder for a payment-list response: status fields wrap a DataBean, which holds an
 * order amount string and a list of ListBean payment entries.
 */
package com.welrabex.feimily.bean.pay;

import java.util.List;

public class PayList {

    public DataBean data;
    public boolean successful;
    public String code;
    public Object name;
    public Object message;

    public static class DataBean {

        public String isAfterPay;
        public String orderAmount;
        public List<ListBean> list;

        public static class ListBean {

            public String biref;
            public int id;
            public int isOnline;
            public String name;
            public Object payFee;
            public String payImg;
            public String type;
            public String config;
        }
    }
}
