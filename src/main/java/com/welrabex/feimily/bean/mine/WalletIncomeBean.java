/*
 * Holds an income list response. DataBean has a text monthCount and a list of entries, each with
 * text money, time, week, face, title and bonusId.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class WalletIncomeBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public DataBean data;

    public static class DataBean {

        public String monthCount;
        public List<DataListBean> dataList;

        public static class DataListBean {

            public String money;
            public String time;
            public String week;
            public String face;
            public String title;
            public String bonusId;

            /**
             * Fields print in a different order from their declaration, starting with face, and
             * every field is quoted.
             */
            @Override
            public String toString() {
                return "DataListBean{" +
                        "face='" + face + '\'' +
                        ", week='" + week + '\'' +
                        ", money='" + money + '\'' +
                        ", bounsId='" + bonusId + '\'' +
                        ", time='" + time + '\'' +
                        ", title='" + title + '\'' +
                        '}';
            }
        }
    }
}
