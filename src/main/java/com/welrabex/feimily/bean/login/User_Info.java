/*
 * Same fields as Messge_Code, with data as a String.
 */
package com.welrabex.feimily.bean.login;

public class User_Info {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public String data;

    @Override
    public String toString() {
        // Unlike in Messge_Code, data is single-quoted here; name stays unquoted, so name=null
        // prints bare.
        return "User_Info{" +
                "successful=" + successful +
                ", code='" + code + '\'' +
                ", name=" + name +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
