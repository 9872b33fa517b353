/*
 * Holds a tracking response. DataBeanX carries a name, a number and an InfoBean, and InfoBean
 * holds status strings and a list of timed entries.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class LogInfoBean {

    public String code;
    public boolean successful;
    public Object name;
    public Object message;
    public DataBeanX data;

    public static class DataBeanX {

        public String logiName;
        public String logiNum;
        public InfoBean info;

        public static class InfoBean {

            public String com;
            public String nu;
            public String status;
            public String message;
            public String state;
            public String condition;
            public String ischeck;
            /**
             * This data shares its name with the outer field but is a list of the innermost
             * DataBean, not a DataBeanX.
             */
            public List<DataBean> data;

            public static class DataBean {

                /**
                 * Each entry pairs a context text with two time strings, time and ftime.
                 */
                public String context;
                public String time;
                public String ftime;
            }
        }
    }
}
