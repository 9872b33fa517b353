package com.welrabex.feimily.bean.login;

/**
 * 版本更新
 * result : 1
 * message : 成功
 * data : {"update":false,"title":"发现新版本","message":"修复已知问题","version":"1.0.0","url":"http://apks.shop.example/ydshop.apk","compatible":true}
 */
public class VersionBean {

    private int result;
    private String message;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * update: the running version must not be used any more; compatible: a newer version
         * still works with this one.
         */
        private boolean update;
        private String title;
        private String message;
        private String version;
        private String url;
        private boolean compatible;

        public boolean isUpdate() {
            return update;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCompatible() {
            return compatible;
        }
    }
}
