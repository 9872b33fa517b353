/*
 * Response holder for a sale item: status fields (message, code, successful flag) wrapping a
 * DataBean with time values, prices, image URL, goods name and activity id.
 */
package com.welrabex.feimily.activity.home;

public class HomeSale {

    public String message;
    public String code;
    public Object name;
    public boolean successful;
    public DataBean data;

    public static class DataBean {

        public long startTime;
        public long endTime;
        public long left;
        public long lastTime;
        public double price;
        public String imgUrl;
        public String goodsName;
        public String actId;
        public double originalPrice;
        public long systemTime;
    }
}
