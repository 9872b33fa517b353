/*
 * Holds a response listing region entries. Each has an id, a parentId and an int grade, so entries
 * can be chained by parentId.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyAddrP {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        /**
         * sn, code, alias and isInvalid are typed Object, so any value type can land in them.
         */
        public Object sn;
        public String parentId;
        public int grade;
        public Object code;
        public String name;
        public Object alias;
        public Object isInvalid;

        /**
         * Quotes only the String fields id, parentId and name. The int grade and the Object fields
         * go in bare.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "id='" + id + '\'' +
                    ", sn=" + sn +
                    ", parentId='" + parentId + '\'' +
                    ", grade=" + grade +
                    ", code=" + code +
                    ", name='" + name + '\'' +
                    ", alias=" + alias +
                    ", isInvalid=" + isInvalid +
                    '}';
        }
    }
}
