/*
 * Paged search response; unlike CategoryList, the page fields are ints here.
 */
package com.welrabex.feimily.bean.category;

import java.util.List;

public class SearchResult {
    public String code;
    public DataBean data;
    public String message;

    public static class DataBean {
        public int pageNo;
        public int pageSize;
        public int totalCount;
        public int totalPageCount;
        public List<DataListBean> dataList;

        /**
         * Same goods fields as CategoryList.CategoryItemInfo, except that grade is an int here
         * rather than a string.
         */
        public static class DataListBean {
            public int buyNum;
            public int grade;
            public int enable_store;
            public String goods_id;
            public String goodsname;
            public double mktprice;
            public String original;
            public double price;
            public String small;
            public String sn;
            public String wholesalePrice;
        }
    }
}
