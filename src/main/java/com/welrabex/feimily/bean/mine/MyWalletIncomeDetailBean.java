/*
 * Holds an income detail response. DataBean has a double money, order and shipping fields, and a
 * list of package lines, each with a spec, a double price, an int count and a text money.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyWalletIncomeDetailBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public double money;
        public int orderId;
        public String orderCode;
        public double productAmount;
        public String createdTime;
        public String shipName;
        public String shipMobile;
        public String shipAddress;
        public String shipMsg;
        public List<MemberBonusDetailListBean> memberBonusDetailList;

        public static class MemberBonusDetailListBean {

            public String packageName;
            public String spec;
            /**
             * Within one line, price is a double but money is text, so both cannot be used in
             * arithmetic without converting money.
             */
            public double price;
            public int count;
            public String imageUrl;
            public String money;
        }
    }
}
