/*
 * Holds a response listing packages, each with a name, an image and a double rebate.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class My_BackCode_Right {

    public String code;
    public String name;
    public String message;
    public boolean successful;
    public List<DataBean> data;

    public static class DataBean {

        public String packageName;
        public String imageUrl;
        public double rebate;
    }
}
