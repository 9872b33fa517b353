// Stand-in for Qiyu Unicorn's ProductDetail (com.qiyukf.unicorn.api), a customer-service chat that
// can't be had here: the goods a chat is about. The Builder fills the instance create() returned,
// even after create().
package com.qiyukf.unicorn.api;

public class ProductDetail {
    String title;
    String desc;
    String note;
    String picture;
    String url;
    int show;
    boolean alwaysSend;

    public static class Builder {
        private final ProductDetail detail = new ProductDetail();

        public Builder setTitle(String title) {
            detail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            detail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            detail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            detail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            detail.url = url;
            return this;
        }

        public Builder setShow(int show) {
            detail.show = show;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            detail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail create() {
            return detail;
        }
    }
}
