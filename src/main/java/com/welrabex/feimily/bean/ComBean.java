/*
 * Generic response holder whose name and data are typed Object, so readers must check or cast data
 * themselves; toString prints every field on one line.
 */
package com.welrabex.feimily.bean;

/**
 * 通用的网络请求bean
 */
public class ComBean {
    /**
     * successful : true
     * code : 200
     * name : null
     * message : 获取成功
     * data : [{"id":1,"memberId":1,"goodsId":1,"name":"神游飞机","sn":"商品编号","num":1,"itemtype":1,"price":0.01,"addon":"团购","specs":"128g磁盘","isCheck":1,"marketEnable":1,"enableStore":0,"store":1,"original":"光荣荒原","mktprice":"原价","buyType":"1","sessionId":1,"productId":1的id,"weight":可无,"storeId":库存id可无,"goodsImagePath":"url必填","pack":填空"可为空"}]
     */

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public Object data;

    @Override
    public String toString() {
        // code and message are wrapped in quotes but the other fields are not; a null field prints
        // as null.
        return "ComBean{" +
            "successful=" + successful +
            ", code='" + code + '\'' +
            ", name=" + name +
            ", message='" + message + '\'' +
            ", data=" + data +
            '}';
    }
}
