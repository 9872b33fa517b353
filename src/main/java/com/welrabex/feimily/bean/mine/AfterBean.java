/*
 * Plain public-field holders: a response with code, message and text data, plus Bean, whose items
 * list holds ItemInfo entries. AfterBean itself has no field of type Bean.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class AfterBean {

    public String code;
    public String message;
    public String data;

    public static class Bean {

        public String id;
        public String sn;
        public String order_id;
        public int num;
        public String created_time;
        public String status_name;
        public List<ItemInfo> items;
    }
    public static class ItemInfo{

        public String small;
        public String order_id;
    }
}
