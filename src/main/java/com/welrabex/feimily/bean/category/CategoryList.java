/*
 * Paged goods list response; page numbers and counts arrive as strings here.
 */
package com.welrabex.feimily.bean.category;

import java.io.Serializable;
import java.util.List;

public class CategoryList {
    public String message;
    public String code;
    public CategoryListData data;

    public static class CategoryListData {
        public String pageNo;
        public String pageSize;
        public String totalCount;
        public String totalPageCount;
        public List<CategoryItemInfo> dataList;
    }

    /**
     * Serializable, so these items can be written into a Parcel list, as
     * ClassifyInfo.writeToParcel does with writeList.
     */
    public static class CategoryItemInfo implements Serializable {
        public double price;
        public String original;
        public String goods_id;
        public double mktprice;
        public String sn;
        public String goodsname;
        public String small;
        public int enable_store;
        public int buyNum;
        public String grade;
        public String wholesalePrice;
    }
}
