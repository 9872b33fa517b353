/*
 * Final nested types describe a goods item: SpecListData holds a productlist of ProductInfo and a
 * specList of SpecInfo. Products list their values as ProductSpecValueInfo with camelCase names,
 * while specs list their options as SpecValueInfo with snake_case names.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public final class SpecListResult {

    public String code;
    public SpecListData data;
    public String message;

    public static final class SpecListData {

        public String goods_id;
        public String goods_image;
        public int position;
        public String sn;
        public List<ProductInfo> productlist;
        public List<SpecInfo> specList;
    }

    public static final class ProductInfo {

        public int enableStore;
        public int is_pack;
        public int product_id;
        public double product_price;
        public String sn;
        public List<ProductSpecValueInfo> product_spec;
    }

    public static final class ProductSpecValueInfo {

        public int specId;
        public int specValId;
        public String specValue;
    }

    public static final class SpecInfo {

        public int spec_id;
        public String spec_name;
        public List<SpecValueInfo> spec_value;
    }

    public static final class SpecValueInfo {

        public int spec_id;
        public String spec_value;
        public int spec_value_id;

        /**
         * This is the one field here that links to another of these types: a SpecValueInfo can
         * carry a ProductInfo next to its ids, and it stays null until set.
         */
        public ProductInfo productInfo;
    }
}
