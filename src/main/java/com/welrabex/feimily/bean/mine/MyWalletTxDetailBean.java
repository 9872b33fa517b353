/*
 * Holds a withdrawal detail response. DataBean has text amount, time, type and account, plus a
 * list of HandleProcessBean steps. Both nested types print their contents, and the outer toString
 * relies on the steps' own toString.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyWalletTxDetailBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String amount;
        public String createTime;
        public String remark;
        public String type;
        public String way;
        public String account;
        public List<HandleProcessBean> handleProcess;

        /**
         * Every string is quoted. handleProcess goes through the list's toString, which for
         * standard java.util lists calls HandleProcessBean.toString on each step, and a null list
         * prints null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "amount='" + amount + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", remark='" + remark + '\'' +
                    ", type='" + type + '\'' +
                    ", way='" + way + '\'' +
                    ", account='" + account + '\'' +
                    ", handleProcess=" + handleProcess +
                    '}';
        }

        public static class HandleProcessBean {

            public String id;
            public String eventCode;
            public String eventName;
            /**
             * message and operatorUser are typed Object, so any value type can land in them.
             */
            public Object message;
            public Object operatorUser;
            public String operatorId;
            /**
             * createdTime is a long number, unlike the parent's string createTime.
             */
            public long createdTime;
            public String withdrawalId;

            /**
             * withdrawalId is printed second, right after id, not in declaration order. message,
             * operatorUser and the long createdTime go in bare, while the other fields are quoted.
             */
            @Override
            public String toString() {
                return "HandleProcessBean{" +
                        "id='" + id + '\'' +
                        ", withdrawalId='" + withdrawalId + '\'' +
                        ", eventCode='" + eventCode + '\'' +
                        ", eventName='" + eventName + '\'' +
                        ", message=" + message +
                        ", operatorUser=" + operatorUser +
                        ", operatorId='" + operatorId + '\'' +
                        ", createdTime=" + createdTime +
                        '}';
            }
        }
    }
}
