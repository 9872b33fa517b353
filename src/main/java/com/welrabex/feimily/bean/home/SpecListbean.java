/*
 * Wraps a DataBean for a goods item with its id, image, name, price range and sn, plus a
 * productlist of ProductlistBean entries.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class SpecListbean {

    public String code;
    public DataBean data;
    public Object message;
    public Object name;
    public boolean successful;

    public static class DataBean {

        public int goods_id;
        public String goods_image;
        public String goods_name;
        public double maxPrice;
        public double minPrice;
        public String sn;
        public List<ProductlistBean> productlist;

        public static class ProductlistBean {

            public int count;
            public int enableStore;
            public int number;
            public int pack;
            public int product_id;
            public double product_price;
            /**
             * product_spec is a single String here, where SpecListResult.ProductInfo keeps a list
             * of spec values.
             */
            public String product_spec;
            public String sn;
            public double weight;
            public String wholesale_price;
        }
    }
}
