package com.welrabex.feimily.bean.home;

import java.util.List;

public class HomeProductResult {

    public String code;
    public ProductData data;
    public String message;

    public static class ProductData {

        public int pageNo;
        public int pageSize;
        /**
         * totalCount and totalPageCount are Strings, unlike pageNo and pageSize, so parse them
         * before any paging arithmetic.
         */
        public String totalCount;
        public String totalPageCount;
        public List<ProductInfo> dataList;
    }

    /**
     * Also the goods element type inside HomeBrandResult.BrandInfo, so it is carried through that
     * Parcel: Serializable, for Parcel.writeList.
     */
    public static class ProductInfo implements java.io.Serializable {
        public String enable_store;
        public String goods_id;
        public String goodsname;
        public String grade;
        public double mktprice;
        public String original;
        public double price;
        public String small;
        public String sn;

        public String buyNum;    //购买件数
        public String wholesalePrice;  //批发价
    }
}
