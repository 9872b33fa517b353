package com.welrabex.feimily.bean;

public class NewMessge_Code {


    /**
     * code : 200
     * data : {"accessToken":"<ACCESS_TOKEN>","refreshToken":"<REFRESH_TOKEN>","expiryTime":7200000,"failureTime":1564111925000}
     * message : 操作成功
     * name : operateSuccess
     * successful : true
     */

    public String code;
    /**
     * Same envelope as BaseResult, but data is parsed into typed token fields instead of raw text.
     */
    public DataBean data;
    public String message;
    public String name;
    public Object option;
    public boolean successful;


    public static class DataBean {
        /**
         * accessToken : <ACCESS_TOKEN>
         * refreshToken : <REFRESH_TOKEN>
         * expiryTime : 7200000
         * failureTime : 1564111925000
         */

        public String accessToken;
        public String refreshToken;
        public long expiryTime;
        public long failureTime;
    }
}
