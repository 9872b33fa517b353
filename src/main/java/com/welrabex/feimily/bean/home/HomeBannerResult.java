/*
 * Code and message around a list of BannerInfo, each an aid, aname, atturl and url string.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class HomeBannerResult {

    public String code;
    public String message;
    public List<BannerInfo> data;

    public static class BannerInfo {

        public String aid;
        public String aname;
        public String atturl;
        public String url;
    }
}
