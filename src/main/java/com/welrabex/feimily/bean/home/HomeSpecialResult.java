/*
 * Code and message around a list of GoodsData sections, each with catId, id, sort and title plus
 * its own goodsList of GoodsInfo.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class HomeSpecialResult {

    public String code;
    public String message;
    public List<GoodsData> data;

    public static class GoodsData {

        public String catId;
        public String id;
        public String sort;
        public String title;
        public List<GoodsInfo> goodsList;
    }

    public static class GoodsInfo {

        public String buyNum;
        public String goodsId;
        public String goodsName;
        /**
         * mktPrice and price are doubles, but the two extra prices below are Strings.
         */
        public double mktPrice;
        public String original;
        public double price;
        public String small;
        public String wholesalePrice;  //批发价
        public String surprisePrice;  //惊奇价
    }
}
