/*
 * Holds a response listing saved goods. Each entry has ids, prices, store fields and a local check
 * flag.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyCollection {

    public String code;
    public String message;
    public List<CollectionInfo> data;

    public static class CollectionInfo {

        public int catId;
        public int typeId;
        /**
         * price is a double, while mktprice is text, so the two need different handling when
         * compared.
         */
        public double price;
        public int buyNum;
        public String goodsType;
        public int goodsId;
        public String name;
        public int favoriteId;
        public String mktprice;
        public String original;
        public int storeId;
        public String storeName;
        public String marketEnable;
        public int brandId;
        public int storeCatId;
        /**
         * isChecked is the only boolean on an entry, and it starts false on each new instance.
         */
        public boolean isChecked;
    }
}
