/*
 * Holds a response with code, message and a list of catId and name pairs.
 */
package com.welrabex.feimily.bean.mine;

import java.util.List;

public class MyBackCode_Left {

    public String code;
    public String message;
    public List<Data> data;

    public static class Data {

        public String catId;
        public String name;
    }
}
