/*
 * Response wrapper with String data and a toString.
 */
package com.welrabex.feimily.bean.login;

public class Messge_Code {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public String data;

    @Override
    public String toString() {
        // code and message are wrapped in single quotes but name and data are not, e.g.
        // successful=true, code='ok', name=null, message='hi', data=x.
        return "Messge_Code{" +
                "successful=" + successful +
                ", code='" + code + '\'' +
                ", name=" + name +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
