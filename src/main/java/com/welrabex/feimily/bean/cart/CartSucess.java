/*
 * Response holding one cart item's details in data, together with a string code, a message and a
 * success flag.
 */
package com.welrabex.feimily.bean.cart;

public class CartSucess {


    /**
     * code : 200
     * data : {"specs":"[]","itemtype":1,"pack":0,"sessionId":"e6c3b959dc2e4b03a605f95f6ef42e68","weight":0,"storeId":1,"original":"256G/斑马线黄","isCheck":1,"goodsId":1,"marketEnable":1,"num":2,"price":149.99,"goodsImagePath":"","productId":1,"enableStore":0,"store":0,"id":1,"name":"小米xxx","mktprice":"0.00","sn":"xm1234567890","addon":"[]","buyType":0}
     * message : 操作成功
     * successful : true
     */

    public String code;
    public DataBean data;
    public String message;
    public boolean successful;

    /**
     * Unlike CartList.CartItemInfo, itemtype, storeId, goodsId, productId and buyType are ints
     * here, and there are no wholesale or timing fields, so the two types cannot stand in for each
     * other.
     */
    public static class DataBean {
        /**
         * specs : []
         * itemtype : 1
         * pack : 0
         * sessionId : e6c3b959dc2e4b03a605f95f6ef42e68
         * weight : 0
         * storeId : 1
         * original : 256G/斑马线黄
         * isCheck : 1
         * goodsId : 1
         * marketEnable : 1
         * num : 2
         * price : 149.99
         * goodsImagePath :
         * productId : 1
         * enableStore : 0
         * store : 0
         * id : 1
         * name : 小米xxx
         * mktprice : 0.00
         * sn : xm1234567890
         * addon : []
         * buyType : 0
         */

        public String specs;
        public int itemtype;
        public int pack;
        public String sessionId;
        public double weight;
        public int storeId;
        public String original;
        public int isCheck;
        public int goodsId;
        public int marketEnable;
        public int num;
        /**
         * Held as a double such as 149.99; for exact cents, go through Double.toString as
         * CartItemInfo.unitCents does.
         */
        public double price;
        public String goodsImagePath;
        public int productId;
        public int enableStore;
        public int store;
        public int id;
        public String name;
        /**
         * Text, such as "0.00", while price is a number.
         */
        public String mktprice;
        public String sn;
        public String addon;
        public int buyType;
    }
}
