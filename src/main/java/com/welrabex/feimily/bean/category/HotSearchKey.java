/*
 * Response with a list of hot search words, each with an id, a sort value and a url.
 */
package com.welrabex.feimily.bean.category;

import java.util.List;

public class HotSearchKey {


    /**
     * code : 200
     * message : 操作成功
     * data : [{"id":3,"hot_searchword":"牛牛","sort":0,"url":""},{"id":4,"hot_searchword":"尖嘴猴","sort":0,"url":""},{"id":5,"hot_searchword":"食蚁兽","sort":0,"url":""}]
     */

    public String code;
    public Object message;
    public List<DataBean> data;



    public static class DataBean {
        /**
         * id : 3
         * hot_searchword : 牛牛
         * sort : 0
         * url :
         */

        public int id;
        /**
         * The name keeps the snake_case form of the hot_searchword key.
         */
        public String hot_searchword;
        public int sort;
        public String url;
    }
}
