/*
 * Holds a response whose DataBean carries four int counts.
 */
package com.welrabex.feimily.bean.mine;

public class OrderCountBean {

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    public DataBean data;

    public static class DataBean {

        /**
         * Each count starts at 0 on a new instance until it is assigned.
         */
        public int unShippedCount;
        public int unReveivedCount;
        public int unPaidCount;
        public int unEvaluatedCount;
    }
}
