/*
 * Wraps a DataBean giving commentCount, goodCommentRate as a String, and a commentList whose
 * entries each carry a gallery list, like AllEvaluate but without paging.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class ProductEvaluate {

    public String code;
    public DataBean data;
    public Object message;
    public Object name;
    public boolean successful;
    public static class DataBean {

       public int commentCount;
       public String goodCommentRate;
       public List<CommentListBean> commentList;

        public static class CommentListBean {

            /**
             * buyTime, face and levelname are Object, so they hold whatever value is put there and
             * need a cast to use.
             */
            public Object buyTime;
            public int comment_id;
            public String content;
            public int dateLine;
            public Object face;
            public int goods_id;
            public int grade;
            public Object levelname;
            public String member_id;
            public String name;
            public List<CommentGalleryListBean> commentGalleryList;

            public static class CommentGalleryListBean {

                public int comment_id;
                public String img_id;
                public String original;
                public String sort;
            }
        }
    }
}
