/*
 * A flat response holder whose data is a single string, with a toString for debugging.
 */
package com.welrabex.feimily.bean.mine;

public class WithdrawalBean {

    public boolean successful;
    public String code;
    public Object name;
    public String message;
    public String data;

    /**
     * code, message and data are quoted, while the flag and the Object name go in bare.
     */
    @Override
    public String toString() {
        return "WithdrawalBean{" +
                "successful=" + successful +
                ", code='" + code + '\'' +
                ", name=" + name +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
