/*
 * Plain holder with public fields and no behaviour: code, message and name wrap a list of
 * LimitBuyGoodsInfo entries. LimitBuyResult.LimitBuyInfo reuses this entry type for its goods
 * list, so changing a field here changes both shapes.
 */
package com.welrabex.feimily.bean.flashsale;

import java.util.List;

public class LimitBuyGoodsResult {

    public String code;
    public String message;
    public String name;
    public List<LimitBuyGoodsInfo> data;

    public static class LimitBuyGoodsInfo {
        public String actId;
        public String areaId;
        /**
         * buyNum is an int while limitNum below is a String, so comparing the two needs a parse
         * first.
         */
        public int buyNum;
        public String catId;
        public String goodsId;
        public String goodsName;
        public int goodsNum;
        public String redImg;
        public String greenImg;
        public String thumbnail;
        public long endTime;
        public long startTime;
        //剩余时间
        public long left;
        public String lbStatus;
        public long lastTime;
        public String limitNum;
        public String lbId;
        public String lbName;
        public String lbStatusName;
        public long systemTime;
        public String lbTitle;
        public String storeId;
        public String imgUrl;
        public double price;
        public double originalPrice;
        public String productId;
        public String remindMeStatus;
        public String wapThumbnail;
        public String addTime;
        public String optId;
        public String remark;
        public String viewNum;
        public String visualNum;

    }
}
