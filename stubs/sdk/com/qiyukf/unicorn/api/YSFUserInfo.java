// Stand-in for Qiyu Unicorn's YSFUserInfo (com.qiyukf.unicorn.api), a customer-service chat that
// can't be had here: who the member is, as the service would be told.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
