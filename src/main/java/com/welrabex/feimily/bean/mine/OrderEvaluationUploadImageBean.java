/*
 * Holds a response whose data carries one imageUrl string.
 */
package com.welrabex.feimily.bean.mine;

public class OrderEvaluationUploadImageBean {

    public String code;
    public String message;
    public Data data;

    public static class Data {

        public String imageUrl;
    }
}
