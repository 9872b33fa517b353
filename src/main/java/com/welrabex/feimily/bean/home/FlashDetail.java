/*
 * Holds one item as a DataBean inside the code, message and name wrapper; most ids and counts are
 * ints here, where LimitBuyGoodsInfo keeps them as Strings.
 */
package com.welrabex.feimily.bean.home;

public class FlashDetail {

    public String code;
    public DataBean data;
    public Object message;
    public Object name;
    public boolean successful;

    public static class DataBean {

        public int actId;
        /**
         * addTime is an int while the other times below are longs.
         */
        public int addTime;
        public int areaId;
        public int buyNum;
        public int catId;
        public long endTime;
        public int goodsId;
        public String goodsName;
        public int goodsNum;
        public String imgUrl;
        public int limitNum;
        public int lbId;
        /**
         * Fields typed Object accept any value, so reading them needs a type check or cast.
         */
        public Object lbName;
        public int lbStatus;
        public String lbStatusName;
        public int optId;
        public double originalPrice;
        public double price;
        public Object productId;
        public Object remark;
        public Object remindMeStatus;
        public long startTime;
        public int storeId;
        public long systemTime;
        public String thumbnail;
        public int viewNum;
        public int visualNum;
        public String wapThumbnail;

        public String lbTitle;
    }
}
