/*
 * Response wrapper whose data is a single String, with message and name typed Object.
 */
package com.welrabex.feimily.bean.home;

public class ImageDtail  {

    public String code;
    public String data;
    public Object message;
    public Object name;
    public boolean successful;
}
