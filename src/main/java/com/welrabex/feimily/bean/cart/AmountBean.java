/*
 * Discount summary: total amount, message text and an int type.
 */
package com.welrabex.feimily.bean.cart;

public class AmountBean {
    public double amount; //合计优惠的总金额
    public String message; //优惠信息
    public int type;


}
