/*
 * Holds an order detail response. DataBean holds amounts, shipping fields, status and a list of
 * ProductViewListBean lines. ReceiptBean is declared alongside but not referenced by DataBean.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class OrderDtail {

    public String code;
    public boolean successful;
    public Object name;
    public Object message;
    public DataBean data;

    public static class DataBean {

        public int invoiceType;
        public int parentId;
        public double needPayMoney;
        public String paymentName;
        public double orderAmount;
        public String shipAddr;
        public String shipMobile;
        public double goodsAmount;
        /**
         * createTime is a double here, not a long or a string.
         */
        public double createTime;
        public String shipName;
        public double weight;
        public String shippingArea;
        public int orderId;
        public String sn;
        public int status;
        public double shippingAmount;
        public int isRefund;
        public String remark;
        public List<ProductViewListBean> productViewList;

        public static class ProductViewListBean {

            public double mktprice;
            public String image;
            public int activityId;
            public int weight;
            public int goodsId;
            /**
             * speclist is typed Object, so any value type can land in it.
             */
            public Object speclist;
            public int num;
            public String addon;
            public String name;
            public double price;
            public String sn;
            public int marketEnable;
        }
//发票详情
        public static class ReceiptBean {

            /**
             * No field of DataBean is of type ReceiptBean, so a receipt has to be held separately.
             * addTime is a long.
             */
            public long addTime;
            public String content;
            public int id;
            public int orderId;
            public int status;
            public String title;
        }
    }
}
