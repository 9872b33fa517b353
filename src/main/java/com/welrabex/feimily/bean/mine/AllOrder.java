/*
 * Holds an order list response. Data is a list of DataBean orders, each with amounts, status
 * codes, names and a productlist of ProductlistBean lines. Every field is public and mutable, with
 * no checks.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class AllOrder {

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    public List<DataBean> data;

    public static class DataBean {

        public double shippingAmount;
        public String sn;
        public int status;
        public int orderId;
        public String statusName;
        public int parentId;
        public double orderAmount;
        /**
         * tvCancle is public and also has a getter and a setter. Both routes read and write the
         * same field, so a value set one way is seen the other way.
         */
        public String tvCancle;

        public String getTvCancle() {
            return tvCancle;
        }

        public void setTvCancle(String tvCancle) {
            this.tvCancle = tvCancle;
        }

        public String payStatusName;
        public int productCount;
        /**
         * isRefund is an int flag, while productCount counts the order's lines as a separate
         * value.
         */
        public int isRefund;
        public List<ProductlistBean> productlist;

        public static class ProductlistBean {

            public int goodsId;
            public String name;
            public double price;
            public String image;
            public int num;
            public String addon;
            public double mktprice;
            public int weight;
            public String sn;
            public String speclist;
        }
    }
}
