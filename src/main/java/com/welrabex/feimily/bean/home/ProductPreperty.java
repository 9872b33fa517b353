/*
 * Wraps a list of DataBean entries, each one an attrName and attrValue String pair.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class ProductPreperty {

    public String code;
    public Object message;
    public Object name;
    public boolean successful;
    public List<DataBean> data;
    public static class DataBean {

        public String attrName;
        public String attrValue;
    }
}
