/*
 * Holds a point response. DataBean pairs an int pointAll with a list of point records, each with
 * member, time, point and status.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyPoint {

    public boolean successful;
    public String code;
    public Object name;
    public Object message;
    public DataBean data;

    public static class DataBean {

        public int pointAll;
        public List<MemberPointListBean> memberPointList;

        public static class MemberPointListBean {

            public String memberId;
            public String time;
            /**
             * id and orderCode are typed Object, so any value type can land in them.
             */
            public Object id;
            public int point;
            public Object orderCode;
            public int status;
        }
    }
}
