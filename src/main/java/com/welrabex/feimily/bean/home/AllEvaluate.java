/*
 * Nested holder for a paged list of evaluations: DataBean carries pageNo, pageSize and totals next
 * to dataList, and each DataListBean entry holds its own list of CommentGalleryListBean images.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class AllEvaluate {

    public String code;
    public DataBean data;
    public String message;
    public String name;
    public boolean successful;

    public static class DataBean {

        public int pageNo;
        public int pageSize;
        public int totalCount;
        public int totalPageCount;
        public List<DataListBean> dataList;

        public static class DataListBean {

            public int comment_id;
            public String content;
            /**
             * dateLine is a long here, while ProductEvaluate.CommentListBean keeps the same field
             * as an int.
             */
            public long dateLine;
            public String face;
            public int goods_id;
            public int grade;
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
