/*
 * Same code, message and name wrapper as LimitBuyGoodsResult, but each LimitBuyInfo entry carries
 * its own goods list typed with LimitBuyGoodsResult.LimitBuyGoodsInfo.
 */
package com.welrabex.feimily.bean.flashsale;

import java.util.List;

public class LimitBuyResult {

    public String code;
    public String message;
    public String name;
    public List<LimitBuyInfo> data;

    public static class LimitBuyInfo {

        public String actId;
        public String actName;
        public String actStatus;
        public long endTime;
        /**
         * goodsNum is a String here, unlike the int goodsNum of each goods entry.
         */
        public String goodsNum;
        public String joinEndTime;
        public String remindTime;
        public long startTime;
        public long systemTime;
        public String optId;
        public String actTagId;
        public String addTime;
        public List<LimitBuyGoodsResult.LimitBuyGoodsInfo> goods;
        public int index;
    }
}
