package com.welrabex.feimily.bean;

import java.util.List;

public class LocationBean {


    /**
     * successful : true
     * code : 200
     * name : null
     * message : 获取成功
     * data : [{"marketId":3,"name":"","contacts":"","phone":"","address":"","code":"ZY0201006","longitude":"","latitude":"","image":""}]
     */

    public boolean successful;
    public String code;
    public Object name;
    /**
     * message is Object because the sample gives no value to fix its type.
     */
    public Object message;
    public List<DataBean> data;



    public static class DataBean {
        /**
         * marketId : 3
         * name :
         * contacts :
         * phone :
         * address :
         * code : ZY0201006
         * longitude :
         * latitude :
         * image :
         */

        public int marketId;
        public String name;
        public String contacts;
        public String phone;
        public String address;
        public String code;
        public String image;
        /**
         * Coordinates arrive as strings and may be empty, as in the sample, so parse and check
         * them before any numeric use.
         */
        public String longitude;
        public String latitude;



    }
}
