/*
 * Holds a response listing money records. Each DataBean has bank details, amounts, a creation time
 * and a status, and prints itself for debugging.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class FundRecordBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String bankCode;
        /**
         * amount and fee are whole numbers, while rebate is a double, so fractional values only
         * fit in rebate.
         */
        public int amount;
        /**
         * payTime and remark are typed Object, so any value type can land in them.
         */
        public Object payTime;
        public double rebate;
        public int fee;
        public String bankName;
        public Object remark;
        public String wd_msg;
        /**
         * createTime is a long number, not a formatted string.
         */
        public long createTime;
        public String name;
        public String id;
        public String account;
        public String memberId;
        public String status;

        /**
         * Strings are quoted, while numbers and the Object fields payTime and remark go in bare.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "bankCode='" + bankCode + '\'' +
                    ", amount=" + amount +
                    ", payTime=" + payTime +
                    ", rebate=" + rebate +
                    ", fee=" + fee +
                    ", bankName='" + bankName + '\'' +
                    ", remark=" + remark +
                    ", wd_msg='" + wd_msg + '\'' +
                    ", createTime=" + createTime +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", account='" + account + '\'' +
                    ", memberId='" + memberId + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
}
