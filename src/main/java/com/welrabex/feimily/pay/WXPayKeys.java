/*
 * Holds only string constants for WeChat pay result codes and has no behaviour of its own.
 */
package com.welrabex.feimily.pay;

public class WXPayKeys {
    //wechat pay callback err code
    public static final String CALL_BACK_ERR_CODE_SUCCESS = "0";
    public static final String CALL_BACK_ERR_CODE_ERROR = "-1";
    public static final String CALL_BACK_ERR_CODE_CANCEL = "-2";
}
