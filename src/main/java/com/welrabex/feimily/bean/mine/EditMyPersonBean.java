/*
 * Holds a profile response whose DataBean carries identity, contact, region and address fields.
 * Every field is public and mutable, and the toString is meant for debugging.
 */
package com.welrabex.feimily.bean.mine;

public class EditMyPersonBean {

    public String code;
    public boolean successful;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String id;
        public int type;
        public String typeRoleName;
        public String name;
        public String mobile;
        public String mail;
        public String gender;
        public String province;
        public String city;
        public String county;
        public String town;
        public String address;
        public String portraitUrl;
        public String remark;
        public String realname;
        public String modify;

        /**
         * Only id, typeRoleName, name and mobile are quoted. From mail onward, values are joined
         * bare, so an empty string prints as nothing. realname and modify are left out of the
         * string.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", type=" + type +
                    ", typeRoleName='" + typeRoleName + '\'' +
                    ", name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", mail=" + mail +
                    ", gender=" + gender +
                    ", province=" + province +
                    ", city=" + city +
                    ", county=" + county +
                    ", town=" + town +
                    ", address=" + address +
                    ", portraitUrl=" + portraitUrl +
                    ", remark=" + remark +
                    '}';
        }
    }
}
