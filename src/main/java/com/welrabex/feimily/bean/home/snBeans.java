/*
 * Pairs an sn String with an int num that starts at 0.
 */
package com.welrabex.feimily.bean.home;

public class snBeans {
    public String sn;
    public int  num=0;
}
