/*
 * Holds a response listing comments. Each DataBean has text, a long dateline, status strings,
 * goods fields and a list of CommentGallerysBean images. DataBean has a toString for debugging,
 * and the gallery entries print through the list.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyEvaluateBean {

    public String code;
    public boolean successful;
    public Object name;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public int commentId;
        public String content;
        /**
         * dateline is a long number, while replytime is a string.
         */
        public long dateline;
        public int marketEnable;
        public int disabled;
        /**
         * reply is typed Object, so any value type can land in it.
         */
        public Object reply;
        public String replytime;
        public String status;
        public String type;
        public String replystatus;
        public String grade;
        public String isTop;
        public String goodsId;
        public String name;
        public String thumbnail;
        public List<CommentGallerysBean> commentGallerys;

        /**
         * dateline, marketEnable and disabled are numbers but are wrapped in quotes, and commentId
         * is not. CommentGallerysBean has no toString, so each gallery entry prints in Object's
         * default class-and-hash form.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "commentId=" + commentId +
                    ", content='" + content + '\'' +
                    ", dateline='" + dateline + '\'' +
                    ", marketEnable='" + marketEnable + '\'' +
                    ", disabled='" + disabled + '\'' +
                    ", reply=" + reply +
                    ", replytime='" + replytime + '\'' +
                    ", status='" + status + '\'' +
                    ", type='" + type + '\'' +
                    ", replystatus='" + replystatus + '\'' +
                    ", grade='" + grade + '\'' +
                    ", isTop='" + isTop + '\'' +
                    ", goodsId='" + goodsId + '\'' +
                    ", name='" + name + '\'' +
                    ", thumbnail='" + thumbnail + '\'' +
                    ", commentGallerys=" + commentGallerys +
                    '}';
        }

        public static class CommentGallerysBean {

            /**
             * Each gallery entry carries its own int commentId, next to imgId and sort.
             */
            public int commentId;
            public String original;
            public int imgId;
            public int sort;
        }
    }
}
