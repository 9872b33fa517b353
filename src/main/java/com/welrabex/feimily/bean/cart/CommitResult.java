/*
 * Order submit response with a string code, an int result, a message, and the new order's id and
 * amount due.
 */
package com.welrabex.feimily.bean.cart;

public class CommitResult {

    /**
     * result : 200
     * data : {"order_id":2,"needpaymoney":0.02}
     * message : 操作成功
     */

    public String code;
    public int result;
    public DataBean data;
    public String message;

    public static class DataBean {
        /**
         * order_id : 2
         * needpaymoney : 0.02
         */

        public int order_id;
        public double needpaymoney;
    }
}
