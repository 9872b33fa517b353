/*
 * Nested holder for one product's data: DataBean combines favorite state, a GoodsBean, a shipping
 * message, a VideoBean and a GalleryBean list. It has only plain public fields and no logic, so
 * any part left unset stays null, false or zero.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class ProductBanner {

    public String code;
    public DataBean data;
    public Object message;
    public Object name;
    public boolean successful;

    public static class DataBean {

        public boolean favorite;
        public String favoriteId;
        public GoodsBean goods;
        public String shippingMsg;
        public VideoBean video;
        public List<GalleryBean> gallery;

        public static class GoodsBean {

            public int buyNum;
            public int enable_store;
            public int goods_id;
            public String goodsname;
            public int grade;
            public int haveSpec;
            public double maxPrice;
            public double minPrice;
            /**
             * mktprice is a String while price, maxPrice and minPrice are doubles, so it needs
             * parsing before any arithmetic with them.
             */
            public String mktprice;
            public String original;
            public int pack;
            public double price;
            public String productSn;
            public String sn;
            public double weight;
            public String wholesalePrice;
        }

        public static class VideoBean {

            public String code;
            /**
             * create_time and upt_time are ints, unlike the long times in the flash-sale beans.
             */
            public int create_time;
            public int filesize;
            public int id;
            public String img_code;
            public int img_filesize;
            public String img_name;
            public String img_suffix;
            public String img_url;
            public String name;
            public String remark;
            public int status;
            public int storage_address_type;
            public String suffix;
            public int upt_time;
            public String url;
        }

        public static class GalleryBean {

            /**
             * Each gallery entry keeps big, original, small, thumbnail and tiny as separate
             * Strings next to its ids and the isdefault int.
             */
            public String big;
            public int goods_id;
            public int img_id;
            public int isdefault;
            public String original;
            public String small;
            public String thumbnail;
            public String tiny;
        }
    }
}
