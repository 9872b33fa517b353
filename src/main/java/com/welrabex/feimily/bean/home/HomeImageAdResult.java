/*
 * Same shape as HomeBannerResult: code and message around a list of ImageAdInfo with aid, aname,
 * atturl and url strings.
 */
package com.welrabex.feimily.bean.home;

import java.util.List;

public class HomeImageAdResult {

    public String code;
    public String message;
    public List<ImageAdInfo> data;

    public static class ImageAdInfo {

        public String aid;
        public String aname;
        public String atturl;
        public String url;
    }
}
