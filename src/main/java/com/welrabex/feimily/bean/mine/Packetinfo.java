/*
 * Holds a wallet response. DataBean has an int walletId, text money fields and an int day, and
 * prints itself for debugging.
 */
package com.welrabex.feimily.bean.mine;

public class Packetinfo {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public int walletId;
        public String balance;
        public String rebate;
        public String historyBonus;
        public String todayBonus;
        public int day;

        /**
         * The ints walletId and day go in bare, and the text fields are quoted, so a null text
         * field prints as 'null'.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "walletId=" + walletId +
                    ", balance='" + balance + '\'' +
                    ", rebate='" + rebate + '\'' +
                    ", historyBonus='" + historyBonus + '\'' +
                    ", todayBonus='" + todayBonus + '\'' +
                    ", day=" + day +
                    '}';
        }
    }
}
