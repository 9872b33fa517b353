package com.welrabex.feimily.bean.cart;

public class CheckOutAddress {


    /**
     * successful : true
     * code : 200
     * name : null
     * message : 没有收货地址
     * data : {"id":null,"memberId":null,"contact":null,"mobile":null,"address":null,"provinceId":null,"province":null,"townId":null,"town":null,"isDefault":0,"createdTime":null,"cityId":null,"city":null,"countyId":null,"county":null,"isInvalid":0}
     */

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    /**
     * When no address exists, successful can still be true. The empty address then shows as null
     * fields inside data, not as a failed response.
     */
    public DataBean data;

    public static class DataBean {
        /**
         * id : null
         * memberId : null
         * contact : null
         * mobile : null
         * address : null
         * provinceId : null
         * province : null
         * townId : null
         * town : null
         * isDefault : 0
         * createdTime : null
         * cityId : null
         * city : null
         * countyId : null
         * county : null
         * isInvalid : 0
         */

        public String id;
        public String memberId;
        public String contact;
        public String mobile;
        public String address;
        public String provinceId;
        public String province;
        public String townId;
        public String town;
        /**
         * Ints default to 0 when the key is missing or null, unlike the string fields, which stay
         * null.
         */
        public int isDefault;
        public Object createdTime;
        public String cityId;
        public String city;
        public String countyId;
        public String county;
        public int isInvalid;
    }
}
