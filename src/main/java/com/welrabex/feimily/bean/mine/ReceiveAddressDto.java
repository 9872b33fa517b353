/*
 * Holds a response listing addresses. Each has names and ids for four region levels, contact
 * fields and int flags.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class ReceiveAddressDto {

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    public List<DataBean> data;

    public static class DataBean {

        public String provinceId;
        public String city;
        public String county;
        /**
         * isDefault and isInvalid are int flags, not booleans.
         */
        public int isDefault;
        public String town;
        public String contact;
        /**
         * createdTime is typed Object, so any value type can land in it.
         */
        public Object createdTime;
        public String address;
        public String memberId;
        public String province;
        public String id;
        public String mobile;
        public String cityId;
        public String countyId;
        public String townId;
        public int isInvalid;
    }
}
