/*
 * Response holding a string code, a success flag and the cart item count in data.cartItemNum.
 */
package com.welrabex.feimily.bean.cart;

public class CartNumber {

    /**
     * code : 200
     * successful : true
     * data : {"cartItemNum":2}
     */

    public String code;
    public boolean successful;
    public DataBean data;

    public static class DataBean {
        /**
         * cartItemNum : 2
         */

        public int cartItemNum;
    }
}
