// Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize.bean), a share service that can't be had
// here: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ
}
