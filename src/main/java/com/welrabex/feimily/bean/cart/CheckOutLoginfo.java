package com.welrabex.feimily.bean.cart;

import java.util.List;

public class CheckOutLoginfo {

    /**
     * successful : true
     * code : 200
     * name : null
     * message : 获取成功
     * data : [{"type_id":1的id,"name":"顺丰快递","min_price":0.0,"base_weight":0.0,"base_price":12,"unit_price":6.0,"free_shipping":"不包邮！！！"}]
     */

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    public List<DataBean> data;
    /**
     * Fields are camelCase while the sample keys are snake_case (type_id, min_price), so they fill
     * only if the parser maps between the two.
     */
    public static class DataBean {
        /**
         * type_id : 1的id
         * name : 顺丰快递
         * min_price : 0.0
         * base_weight : 0.0
         * base_price : 12
         * unit_price : 6.0
         * free_shipping : 不包邮！！！
         */

        public int id;
        public String name;
        public double minPrice;
        public double baseWeight;
        public double basePrice;
        public double unitPrice;
        public String freeShipping;
        public String msg;
        public  int typeId ;
    }
}
