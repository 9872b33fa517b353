/*
 * Response wrapper whose data is an int rather than a String.
 */
package com.welrabex.feimily.bean.login;

public class LoginBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public int data;

}
