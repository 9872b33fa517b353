/*
 * Public-field holders for a detail response. The outer type carries status fields and text data,
 * and Bean groups a record's text price, times and an ItemInfo list.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class AfterSalesDetailBean {

    public String code;
    public boolean successful;
    public String message;
    public String data;

    public static class Bean {

        public String sn;
        public String status_name;
        public String price;
        public String comment;
        public String order_time;
        public String refund_time;
        public List<ItemInfo> items;
    }
    public static class ItemInfo{

        /**
         * The count is kept as text here, not as a number.
         */
        public String num;
        public String image;
    }
}
